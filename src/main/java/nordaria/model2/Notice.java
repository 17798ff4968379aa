package nordaria.model2;

/**
 * One start-up (login) record, stored in tab_login: netMode is the network type.
 */
public class Notice {
    public long time;
    public String uid;
    public int netMode;
    public boolean reinstall;
}
