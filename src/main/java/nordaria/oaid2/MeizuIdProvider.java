/*
 * Points ProviderIdProvider at a fixed authority with an empty path, so the query URI ends in a
 * slash.
 */
package nordaria.oaid2;

public class MeizuIdProvider extends ProviderIdProvider {
	public MeizuIdProvider() {
		super("com.meizu.flyme.openidsdk", "");
	}
}
