/*
 * Mutable holder of five public string fields, with no behaviour of its own.
 */
package nordaria.privacy;

public class PrivacyEntry {


    public String name;
    public String url;
    public String title;
    public String suffix;
    public String midText;
}
