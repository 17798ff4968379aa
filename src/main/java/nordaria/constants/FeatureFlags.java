/*
 * Mutable static switches, and both testMode and loggingEnabled start as false.
 */
package nordaria.constants;

public class FeatureFlags {
    public static boolean testMode;
    public static boolean loggingEnabled = false;
}
