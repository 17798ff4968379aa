/*
 * Loads a native library on construction; a link failure is printed, not thrown.
 */
package nordaria.nativeload;

public class NativeLibLoader {
	public NativeLibLoader(String libName){
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
