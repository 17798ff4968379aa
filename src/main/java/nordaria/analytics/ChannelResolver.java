/*
 * Finds the distribution channel from two sources: a chl element in the NdChannelId.xml asset and
 * the channel.ini file in app-private storage. resolveChannel reads both and prefers a non-blank
 * asset value. When the two differ, it overwrites channel.ini with the trimmed asset value, so the
 * file follows the asset. getChannel and fetchChannel only delegate to it. Reads swallow their
 * errors and yield null or an empty string, so the result can be null or blank when neither source
 * has a value.
 */
package nordaria.analytics;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelResolver {
	/**
	 * Whitespace-only strings count as blank too.
	 */
	public static boolean isBlank(String val){
		if(val == null)
			return true;
		if("".equals(val.trim())){
			return true;
		}
		return false;
	}
	
	// prefers the channel bundled in assets and mirrors it into channel.ini
	public static String resolveChannel(Context context){
		String assetChl = readAssetChannel(context);
		String fileChl = readFileChannel(context);
		String ret = isBlank(assetChl) ? fileChl : assetChl;
		// Writing only on a difference keeps channel.ini from being rewritten on every call once
		// it already matches.
		if(!isBlank(assetChl) && !assetChl.equals(fileChl)){
			saveChannel(context, assetChl.trim());
		}
		return ret; 
	}

	public static String readAssetChannel(Context context){
		InputStream stream = null;
		String ret = null;
		try {
			stream = context.getAssets().open("NdChannelId.xml");
			ret = parseXmlChannel(stream);
		} catch (Exception e) {
			ret =null;
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

    public static String readFileChannel(Context context){
        FileInputStream stream = null;
        String ret = null;
        try {
            stream = context.openFileInput("channel.ini");
            ret = readChannelFromStream(stream);
        } catch (Exception e) {
            ret = null;
        }finally{
            if(stream != null){
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
	
	/**
	 * Reads a single chunk of at most 256 bytes, decoded with the platform default charset, so
	 * longer content is cut off. On an empty file read returns -1, the String constructor throws,
	 * and the initial "" is returned.
	 */
	public static String readChannelFromStream(InputStream inStream) {
		byte[] buffer = new byte[256];
		String ret = "";
		try {
			int len = inStream.read(buffer);
			ret = new String(buffer, 0, len);
			ret = ret.trim();
		} catch (Exception ex) {
		}
		return ret;
	}
		
	/**
	 * Returns the trimmed text of the first element named chl, matched case-insensitively. Returns
	 * "" when there is no such element or the XML fails to parse.
	 */
	public static String parseXmlChannel(InputStream inputStream) {
		String channelName = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new BufferedReader(new InputStreamReader(
					inputStream)));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("chl".equalsIgnoreCase(xmlPullParser.getName())) {
						channelName = xmlPullParser.nextText();
						return channelName.trim();
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return channelName;
	}
	
	public static String getChannel(Context context){
        return fetchChannel(context);
	}

    public static String fetchChannel(Context context){
        return resolveChannel(context);
    }
	
	/**
	 * MODE_PRIVATE replaces any existing file content. The bytes use the platform default charset,
	 * and write failures are silently ignored.
	 */
	public static void saveChannel(Context context, String ch){
		FileOutputStream stream = null;
		try {
			stream = context.openFileOutput("channel.ini", Context.MODE_PRIVATE);
			stream.write(ch.getBytes());
			stream.flush();
		} catch (Exception e) {
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
