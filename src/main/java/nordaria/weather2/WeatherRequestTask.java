/*
 * Runs one GET request off the UI thread with AsyncTask and delivers the parsed JSON to a callback
 * on the UI thread. The constructor appends the common parameters to the URL once. doInBackground
 * either hands the URL to an optional RequestHandler or calls WeatherApi.requestUrl, then trims
 * and parses the body. onPostExecute passes the success flag and the JSON, which is null on
 * failure, to the callback. success is written in the background and read in onPostExecute, which
 * AsyncTask runs only after doInBackground has returned.
 */
package nordaria.weather2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class WeatherRequestTask extends AsyncTask<Void, Void, JSONObject>{
    public String url = null;
    public Context context = null;

    public ResponseCallback callback = null;
    /**
     * Must be set before startRequest; when set, it replaces the default GET entirely and its
     * return value becomes success.
     */
    public RequestHandler requestHandler = null;
    public boolean success = false;

    /**
     * The callback interface will be invoked in main thread(UI thread).
     */
    public static interface ResponseCallback {
        public void onResult(boolean success, JSONObject json);
    }

    /**
     * The callback interface will be invoked in background thread (NOT UI thread).
     */
    public static interface RequestHandler {
        /**
         * doInBackground passes null for postParams; the handler fills response and returns
         * whether the request succeeded.
         */
        public boolean handle(WeatherApi client, String url, HashMap<String, String> postParams, StringBuffer response);
    }

    public WeatherRequestTask(Context context, String url) {
        this.context = context;
        // Common parameters are added here, on the caller's thread, so url already carries them
        // when a handler receives it.
        UrlBuilder builder = new UrlBuilder(url);
        HttpToolKit.addCommonParams(builder);
        this.url = builder.toString();
    }

    public static WeatherRequestTask create(Context context, String url) {
        return new WeatherRequestTask(context, url);
    }

    @Override
    public JSONObject doInBackground(Void... arg0) {
        try{
            WeatherApi client = new WeatherApi(context);

            StringBuffer buffer = new StringBuffer();
            if (requestHandler != null) {
                success = requestHandler.handle(client, url, null, buffer);
            } else {
                success = client.requestUrl(url, buffer);
            }

            // A failed request returns null without parsing, so the callback receives false and a
            // null json.
            if (!success) {
                return null;
            }

            String responseResult = buffer.toString();
            if (responseResult != null) {
                // trim removes the line separator appended after each line; an empty body makes
                // JSONObject throw, and the catch turns that into success=false.
                responseResult = responseResult.trim();
            }
            JSONObject json = new JSONObject(responseResult);
            return json;
        } catch(Exception e){
            // Keeps success consistent with the null result after any request or parse exception.
            success = false;
            Log.d("91Weather", "error in network communication(Url " + url + ")");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Invoked in UI(main) thread.
     */
    public void startRequest(ResponseCallback callback) {
        this.callback = callback;
        // An AsyncTask can be executed only once, so a second startRequest on the same task throws
        // IllegalStateException.
        this.execute();
    }

    @Override
    public void onPostExecute(JSONObject json) {
        // Without a callback the result is dropped.
        if (callback != null) {
            callback.onResult(success, json);
        }
    }
}
