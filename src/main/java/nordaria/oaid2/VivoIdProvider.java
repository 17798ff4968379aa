/*
 * Points ProviderIdProvider at a fixed authority with the path IdentifierId/OAID.
 */
package nordaria.oaid2;

public class VivoIdProvider extends ProviderIdProvider {
	public VivoIdProvider() {
		super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
	}
}
