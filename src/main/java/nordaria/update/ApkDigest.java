/*
 * Computes the MD5 of an installed package's APK, or of any file on disk, as a 32-character
 * lowercase hex string. packageMd5 resolves the package's source APK path through the
 * PackageManager and passes it to fileMd5, which streams the file through the digest; an unknown
 * package, a path that is not a regular file or a read failure gives null.
 */
package nordaria.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkDigest {

	public static String packageMd5(Context context, String package_name) {
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager()
			        .getApplicationInfo(package_name, 0);
			if (appInfo == null) {
				return null;
			}
			File par_file;
			String src_apk;

			par_file = new File(appInfo.sourceDir);
			src_apk = par_file.getAbsolutePath();
			return fileMd5(src_apk);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
	}

	public static String fileMd5(String src_apk) {
		File target_file = new File(src_apk);
		if (!target_file.isFile()) {
			return null;
		}
		int len = 0;
		byte[] buffer = new byte[1024];
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(target_file);
			
			// The file is read in 1 KB chunks, and only the len bytes actually read are added to
			// the digest, so a short final read adds no leftover buffer bytes.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the 16 digest bytes a non-negative number, and %032x left-pads with
		// zeros, so a digest whose leading bytes are zero still gives 32 hex digits.
		BigInteger bi = new BigInteger(1,digest.digest());
		return String.format("%032x", bi);		
	}

}
