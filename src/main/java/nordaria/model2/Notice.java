package nordaria.model2;

/**
 * One start-up (login) record, stored in tab_login: time, text the user id, priority the network
 * type and done whether it was a reinstall.
 */
public class Notice {
    public long time;
    public String text;
    public int priority;
    public boolean done;
}
