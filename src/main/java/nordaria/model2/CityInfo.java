package nordaria.model2;

import java.util.Map;

/**
 * One custom analytics event, stored in tab_event: label is the sub id, params the extras as JSON,
 * extentData the free text, netMode the network type and session the session's start.
 */
public class CityInfo {
    public int id;
    public int module;
    public String uid;
    public int netMode;
    public long time;
    public long session;
    public String label;
    public String params;
    public String extentData;
    public Map<String, String> extras;
}
