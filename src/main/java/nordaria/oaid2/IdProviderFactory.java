package nordaria.oaid2;

/**
 * Picks the id provider for a device maker; makers without one give null.
 */
public class IdProviderFactory {

    public static IdProvider create(String manufacturer) {
        if (manufacturer == null) {
            return null;
        }
        switch (manufacturer.toUpperCase()) {
            case "XIAOMI":
            case "REDMI":
            case "BLACKSHARK":
                return new ReflectionIdProvider();
            case "MEIZU":
                return new MeizuIdProvider();
            case "VIVO":
                return new VivoIdProvider();
            case "OPPO":
            case "ONEPLUS":
            case "REALME":
                return new ServiceIdProvider("com.heytap.openid", "com.heytap.openid.IdentifyService",
                        "action.com.heytap.openid.OPEN_ID_SERVICE", "OUID");
            default:
                return null;
        }
    }
}
