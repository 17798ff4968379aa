package nordaria.model2;

import java.util.Map;

/**
 * One custom analytics event, stored in tab_event: status is the event id, mode the module, url
 * the sub id (label column), title the extras as JSON, summary the free text, name the user id,
 * level the network type, startTime the time and endTime the session.
 */
public class CityInfo {
    public int status;
    public int mode;
    public String name;
    public int level;
    public long startTime;
    public long endTime;
    public String url;
    public String title;
    public String summary;
    public Map<String, String> extras;
}
