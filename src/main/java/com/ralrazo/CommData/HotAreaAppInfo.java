/*
 * Describes a jump target (package, class, action, app name, intent URI and type) that round-trips
 * through a flat JSON object keyed by the HOT_AREA_CONFIG_* names. The no-arg constructor fills
 * every field with an empty string and sets the type to activity. The string constructor reads
 * each key back, and toJsonString writes all six out under the same keys.
 */
package com.ralrazo.CommData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Title: </p>
 * <p>Description: 内容跳转用的应用信息,可以从String构造，也可以转成String</p>
 */
public class HotAreaAppInfo {
	private String packageName;
	private String className;
	private String action;
	private String appName;
	private String intentUri;
	private String type;
	
	public final static String HOT_AREA_CONFIG_PACKAGE_NAME = "packagename";
	public final static String HOT_AREA_CONFIG_CLASS_NAME = "classname";
	public final static String HOT_AREA_CONFIG_ACTION_NAME = "action";
	public final static String HOT_AREA_CONFIG_APP_NAME = "appname";
	public final static String HOT_AREA_CONFIG_INTENT_URI = "intenturi";
	public final static String HOT_AREA_CONFIG_TYPE = "type";
	
	public final static String HOT_AREA_TYPE_NONE = "none";
	public final static String HOT_AREA_TYPE_ACTICITY = "activity";
	public final static String HOT_AREA_TYPE_BROADCASTRECEIVER = "broadcastreceiver";
	
	public String getAction() {
		return action;
	}
	public String getAppName() {
		return appName;
	}
	public String getClassName() {
		return className;
	}
	public String getIntentUri() {
		return intentUri;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getType() {
		return type;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setIntentUri(String action) {
		this.intentUri = action;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public HotAreaAppInfo setType(String type) {
		this.type = type;
		return this;
	}
	
	public HotAreaAppInfo(){
		packageName = "";
		className = "";
		action = "";
		appName = "";
		intentUri = "";
		type = HOT_AREA_TYPE_ACTICITY;
	}
	/**
	 * A null string leaves every field null, with no fallback to the no-arg defaults.
	 */
	public HotAreaAppInfo(String jsonString){
		if(jsonString != null){
			try{
			    
				// getString throws on the first missing key, so fields read before it keep their
				// values and the rest stay null.
				JSONObject obj = new JSONObject(jsonString);
				packageName = obj.getString(HOT_AREA_CONFIG_PACKAGE_NAME);
				className = obj.getString(HOT_AREA_CONFIG_CLASS_NAME);
				action = obj.getString(HOT_AREA_CONFIG_ACTION_NAME);
				appName = obj.getString(HOT_AREA_CONFIG_APP_NAME);
				intentUri = obj.getString(HOT_AREA_CONFIG_INTENT_URI);
				type = obj.getString(HOT_AREA_CONFIG_TYPE);
			}catch(JSONException exp){
				exp.printStackTrace();
			}
		}
	}
	
    /**
     * Returns null only when building the JSON throws; org.json's put with a null value drops that
     * key, so reading such output back fails on it.
     */
    public String toJsonString() {
    	
        try {
        	JSONObject obj = new JSONObject();
        	obj.put(HOT_AREA_CONFIG_PACKAGE_NAME, packageName);
        	obj.put(HOT_AREA_CONFIG_CLASS_NAME, className);
        	obj.put(HOT_AREA_CONFIG_ACTION_NAME, action);
        	obj.put(HOT_AREA_CONFIG_APP_NAME, appName);
        	obj.put(HOT_AREA_CONFIG_INTENT_URI, intentUri);
        	obj.put(HOT_AREA_CONFIG_TYPE, type);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return null;
    }
}
