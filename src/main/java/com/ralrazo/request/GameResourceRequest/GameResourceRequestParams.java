/*
 * Sends the item check body as a JSON object rather than as key-value pairs: postByJson is turned
 * on, and getPostParams() returns jsonPostParams, which the constructor creates.
 */
package com.ralrazo.request.GameResourceRequest;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

public class GameResourceRequestParams extends RequestParams {
    public GameResourceRequestParams() {
        postByJson = true; 
        jsonPostParams = new JsonPostParams();
    }

    // Sent as the JSON request body
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

	public JsonPostParams jsonPostParams;
    public static class JsonPostParams {
        public int zipVerCode;
        public String zipVerName; 
        /**
         * The list starts out null, so callers create it before adding file entries.
         */
        public ArrayList<Items> items;
        
        public static class Items {
            public String fileMd5;
			public String fileName;
        }
		
    }
}
