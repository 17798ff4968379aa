/*
 * Reads device facts: the telephony identifiers, a dotted Android version name, and whether the
 * active network is Wi-Fi. The identifier getters turn a null from TelephonyManager into an empty
 * string, so callers always get text back. HttpUtil calls isNetworkAvailable to decide whether
 * requests go through the system default proxy.
 */
package nordaria.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	
	/**
	 * @param context
	 * @return actual imei or empty string
	 */
        public static String getDeviceId(Context context) {
        	// getDeviceId and getSubscriberId need the READ_PHONE_STATE permission; without it the
        	// platform throws SecurityException, which these two getters do not catch.
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	String imei = tm.getDeviceId();
        	if (imei == null) imei = "";
        	return imei;
        }

        /**
         * 
         * @param context
         * @return imsi or empty string
         */
        public static String getSubscriberId(Context context) {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	String imsi = tm.getSubscriberId();
        	if (imsi == null) imsi = "";
        	return imsi;       	
        }
        
        /**
         * 
         * @return sdk name, such as 1.5,eg. 
         */
        public static String getSdkVersionName()
        {
        	final String eclair_0 = "2.0";
            final String eclair_01 = "2.0.1";
            final String eclair_mr1 = "2.1";
            final String froyo = "2.2";
            final String gingerbread = "2.3";
            final String gingerbread_1 = "2.3.3";
            final String honeycomb = "3.0";
            final String honeycomb_1 = "3.1";
            final String honeycomb_2 = "3.2";
            final String ice_cream_sandwich = "4.0";
            final String ice_cream_sandwich_1 = "4.0.3";
            final String jelly_bean = "4.1";
            // froyo is the fallback. It is kept if parsing the SDK string throws, and for any
            // level at or below JELLY_BEAN that no case matches, such as FROYO itself (level 8).
            String versionName = froyo;
            try {
            	// Build.VERSION.SDK is the API level as a string, e.g. "7" for ECLAIR_MR1, which
            	// maps to 2.1.
            	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            	switch(sdkVersion){
            		case android.os.Build.VERSION_CODES.CUPCAKE:
            			versionName = "1.5";
            			break;
            		case android.os.Build.VERSION_CODES.DONUT:
            			versionName = "1.6";
            			break;
            		case android.os.Build.VERSION_CODES.ECLAIR:
            			versionName = eclair_0;
            			break;
            		case android.os.Build.VERSION_CODES.ECLAIR_0_1:
            			versionName = eclair_01;
            			break;
            		case android.os.Build.VERSION_CODES.ECLAIR_MR1:
            			versionName = eclair_mr1;
            			break;
            		case android.os.Build.VERSION_CODES.GINGERBREAD:
            			versionName = gingerbread;
            			break;
            		case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
            			versionName = gingerbread_1;
            			break;
            		case android.os.Build.VERSION_CODES.HONEYCOMB:
            			versionName = honeycomb;
            			break;
            		case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
            			versionName = honeycomb_1;
            			break;
            		case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
            			versionName = honeycomb_2;
            			break;
            		case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            			versionName = ice_cream_sandwich;
            			break;
            		case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            			versionName = ice_cream_sandwich_1;
            			break;
            		case android.os.Build.VERSION_CODES.JELLY_BEAN:
            			versionName = jelly_bean;
            			break;
            		default:
            			// Above JELLY_BEAN (16), the platform's own RELEASE string is returned as
            			// is, rather than a mapped value.
            			if (sdkVersion > android.os.Build.VERSION_CODES.JELLY_BEAN) versionName = Build.VERSION.RELEASE;
            			break;
            	}
            } catch (Exception e) {
            }            
            return versionName;
        }
   
        /**
         * Returns true only when the active network exists, is available and is of type Wi-Fi. A
         * connected mobile network, a null context or a thrown exception all give false.
         */
        public static boolean isNetworkAvailable(Context context)
        {
        	try{
        		if(context == null)
        		{
        			return false;
        		}
        		else
        		{
        			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        			// This makes a missing or unavailable active network return false before its
        			// type is read.
        			if(cm != null && (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()))
        			{
        				return false;
        			}
		        	int netType = cm.getActiveNetworkInfo().getType();
		        	if(netType == ConnectivityManager.TYPE_WIFI)
		        	{	        		
		        		return true;
		        	}
		        	else
		        	{
		        		return false;
		        	}
        		}

        	}catch(Exception e)
        	{
        		// Any exception from the lookup, for example a SecurityException when
        		// network-state access is not granted, is logged and reported as false.
        		e.printStackTrace();
        		return false;
        	}
        }
                      
}
