/*
 * Sends HTTP requests with Apache HttpClient and returns the body as text, or downloads a response
 * body to a file while reporting progress to Handlers. postForm builds a form-encoded POST and
 * hands it to execute2. execute2 applies 15-second connect and read timeouts, a fixed user agent,
 * the system default proxy when the active network is not Wi-Fi, and a gzip request; readBody then
 * decodes the reply. postJson wraps this and parses the text as a JSON object, while download sets
 * up the same parameters itself for a GET.
 */
package nordaria.update;

import android.content.Context;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
	public static String postForm(String _url,String params,Context _ctx) throws IOException{

	    // Only spaces are escaped, e.g. "a b" becomes "a%20b". params must already be
	    // form-encoded, since it is sent unchanged as the body.
	    _url = _url.replaceAll(" ","%20");
		
		HttpPost httpRequest = new HttpPost(_url);
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
		//input the data to record
		StringEntity tmp = new StringEntity(params);
		// StringEntity(String) uses its default charset, ISO-8859-1, so params should hold only
		// characters in that set, as form-encoded text does.
		httpRequest.setEntity(tmp);
		return execute2(_url, httpRequest, _ctx);
	}
	

	/**
	 * Executes the request with timeouts, user agent, a proxy when not on Wi-Fi and gzip encoding.
	 * @param url request url (not used)
	 * @param httpMethod request to execute
	 * @param _ctx CTX
	 * @return response body text
	 */
	public static String execute2(String url, HttpRequestBase httpMethod,Context _ctx) throws IOException
	{					
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		HttpProtocolParams.setUserAgent(httpParameters, "com.dragon.android.pandaspace");
				
		//judge proxy
		if(!DeviceInfo.isNetworkAvailable(_ctx))
		{
			// The platform default proxy is used only when the active network is not Wi-Fi
			// (including when there is none) and a non-empty proxy host is configured. On Wi-Fi
			// the connection goes direct.
			String proxyHost = Proxy.getDefaultHost();
			if(proxyHost != null && !proxyHost.equals(""))
			{					
				//http host
				HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
				httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);  
			}
		}
		
		httpMethod.setParams(httpParameters); //设置本次连接的（代理，超时等）参数
		// gzip is only requested. readBody decompresses only when the reply's Content-Encoding
		// says gzip, so an uncompressed reply is read too.
		httpMethod.addHeader("Accept-Encoding", "gzip");	

        // A throwaway default client supplies its params and scheme registry, so the client that
        // sends the request can run on a thread-safe connection manager with the same settings.
        DefaultHttpClient dHttpClient = new DefaultHttpClient();  
        ClientConnectionManager clientConnectionManager = dHttpClient.getConnectionManager();  
        HttpParams httpParams = dHttpClient.getParams();  
        SchemeRegistry schemeRegistry = clientConnectionManager.getSchemeRegistry();  
		DefaultHttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry),httpParams);

		try {
		HttpResponse httpResponse = httpClient.execute(httpMethod);
		
		String json = null;
		//get the response 
		json = readBody(httpResponse);
			
		return json;
		} finally {
			// Both connection managers are shut down in finally, whether execute or reading
			// returns or throws. The body has already been read into a String by then.
			httpClient.getConnectionManager().shutdown();
			clientConnectionManager.shutdown();
		}
	}
	
	//从HttpResponse获取文本结果   	
    public static String readBody(HttpResponse httpResponse) throws IOException
    {	
    	Header header = null;
    	InputStream instream = null;
    	GZIPInputStream gzin = null;
    	InputStreamReader reader = null;
		BufferedReader buffReader = null;

		// Only a Content-Encoding of gzip, matched case-insensitively, takes the manual path. Any
		// other reply goes to EntityUtils, which decodes with the entity's charset or ISO-8859-1
		// if none is given.
		header = httpResponse.getFirstHeader("Content-Encoding");
		if (header != null && header.getValue().equalsIgnoreCase("gzip")) { 
			instream = httpResponse.getEntity().getContent();
    		gzin = new GZIPInputStream(instream);   		
    		reader = new InputStreamReader(gzin);   		
    		buffReader = new BufferedReader(reader);   		
    		StringBuffer sb = new StringBuffer();   		
    		String line;
    		// readLine drops line terminators, so a multi-line body comes back joined without
    		// newlines, e.g. "a\nb" becomes "ab".
    		while ((line = buffReader.readLine()) != null) {   		
    			sb.append(line);   		
    		}   
	
    		buffReader.close();
    		reader.close();
    		gzin.close();
    		instream.close();

    		return sb.toString();
		}
		
		return EntityUtils.toString(httpResponse.getEntity());
    }
    
    public static JSONObject postJson(Context _ctx, String _url, String submitData) {
    	JSONObject json = null;
    	// Any failure, whether network, I/O or a body that is not a JSON object, is logged and
    	// leaves json null, so callers must check for null.
    	try {
    		String jsonStr = postForm(_url, submitData, _ctx);
    		json = new JSONObject(jsonStr);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return json;
    }
    
    
    /**
     * Returns true only after a 200 response body has been fully written to filePath. handler gets
     * what 0 with obj percent, then what 1 when done, or what 2 on failure. detailHandler gets
     * what 0 with the total length, what 1 with arg1 bytes read and arg2 total, and what 2 when
     * done.
     */
    public static boolean download(Context context, String url,String filePath,Handler handler,Handler detailHandler)
    {
    	HttpGet httpget = null;
    	FileOutputStream fos = null;
        InputStream is = null;
    	DefaultHttpClient httpclient = null;
        
    	try {            
            
            httpget = new HttpGet(url);
            // Wait after 15 second
            HttpParams httpParameter = new BasicHttpParams();
    		// Set the timeout in milliseconds until a connection is established.
    		// The default value is zero, that means the timeout is not used.
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameter, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) 
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameter, timeoutSocket);
            HttpProtocolParams.setUserAgent(httpParameter, "com.dragon.android.pandaspace");
            
            // Same proxy rule as execute2: the default proxy is used only off Wi-Fi and only if a
            // host is configured.
            if(!DeviceInfo.isNetworkAvailable(context))
    		{
    			String proxyHost = Proxy.getDefaultHost();
    			if(proxyHost != null && !proxyHost.equals(""))
    			{
            		//http host
            		HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
            		httpParameter.setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);  
    			}
    		}           	    	
            httpget.setParams(httpParameter);
    	              
            // Execute the request
            HttpResponse response;
            httpclient = new DefaultHttpClient();
            response = httpclient.execute(httpget);
            // Examine the response status
            
            if(200 == response.getStatusLine().getStatusCode())
            {
            	HttpEntity entity = response.getEntity();
                if (entity != null) {
                	is = entity.getContent();
                	fos = new FileOutputStream(filePath);
                	long length = entity.getContentLength();
                	// A zero Content-Length returns false from inside the try. finally still
                	// closes the streams, but the what 2 failure message at the end is skipped.
                	if(length == 0L)
                	{
                		return false;
                	}
                	if(detailHandler != null)
                	{
                		Message msgDetail = Message.obtain();
        	    		msgDetail.what = 0;
        	    		// The length is sent as a boxed Long in obj, while the later per-chunk
        	    		// messages carry it as int in arg2.
        	    		msgDetail.obj = length;
        	    		detailHandler.sendMessage(msgDetail);
                	}
                	
                	int delta = 0;
                	int percent = 0;
                	byte[] tmp = new byte[1204];		
                	int mLen = 0;	
                	while((mLen = is.read(tmp)) != -1){
                		delta += mLen;
                		fos.write(tmp, 0, mLen);
                		// report progress only after more than 5 percent or at the end
                		if((((long) delta * 100/ length) - percent >5) || (delta == length))
                		{
                			// Progress is recomputed only once it has risen by more than 5 points
                			// since the last report, or at the final byte. With length 1000,
                			// reports fire at the first chunk reaching 60 bytes (6%), then 120
                			// (12%), and so on up to 1000 (100%). The long cast keeps delta*100
                			// from overflowing int on large files.
                			percent = (int) ((long) delta * 100 / length);
                			
                    		if(handler!=null)
                    		{
                				Message msg = Message.obtain();
                				msg.what = 0;
                				msg.obj = percent;
                				handler.sendMessage(msg);
                			}
                    		if(detailHandler != null)
                        	{
                        		Message msgDetail = Message.obtain();
                	    		msgDetail.what = 1;
                	    		msgDetail.arg1 = delta;
                	    		msgDetail.arg2 = (int) length;
                	    		detailHandler.sendMessage(msgDetail);
                        	}
                		}
                	}
                	
            		if(handler!=null)
            		{
        				Message msg = Message.obtain();
        				msg.what = 1;
        				handler.sendMessage(msg);	
            		}
            		if(detailHandler != null)
                	{
                		Message msgDetail = Message.obtain();
        	    		msgDetail.what = 2;
        	    		detailHandler.sendMessage(msgDetail);
                	}
                	// Returning here still runs finally, which closes the file and the input
                	// stream and shuts down the client.
                	return true;
                }
            }
            
            
        }catch(Exception e) { 
        	e.printStackTrace();
        }finally{
            try {
				// The output file is closed first, then the response stream, then the client's
				// connection manager. An exception from any of these is logged, and the outcome
				// already decided is kept.
				if (fos != null){
					fos.close();
				}		
				if(is != null)
				{
					is.close();
				}
				if(httpclient != null)
				{
					httpclient.getConnectionManager().shutdown();
				}            	
			} catch (Exception e) 
			{
				e.printStackTrace();
			}          	      
        }
        
        // Reached on a non-200 status, a null entity or a caught exception. In each case handler,
        // if present, gets what 2.
        Message msg = Message.obtain();
		msg.what = 2;
		if(handler != null)
		{
			handler.sendMessage(msg);
		}
		return false;	
    }
}
