package nordaria.model2;

/**
 * One counted event, stored in tab_eventacc: count is the event id, state the module, label the
 * label, startTime the first time and endTime the day's count.
 */
public class Record {
    public int count;
    public int state;
    public String label;
    public long startTime;
    public long endTime;
}
