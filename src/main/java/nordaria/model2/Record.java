package nordaria.model2;

/**
 * One counted event, stored in tab_eventacc: startTime is the first time and acc the day's count.
 */
public class Record {
    public int id;
    public int module;
    public String label;
    public long startTime;
    public long acc;
}
