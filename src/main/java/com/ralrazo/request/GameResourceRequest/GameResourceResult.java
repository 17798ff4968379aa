/*
 * Holds the parsed item check reply: one list of files to delete and one list of files to update,
 * each entry giving name, MD5, size and download address.
 */
package com.ralrazo.request.GameResourceRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class GameResourceResult extends RequestResult {

    public Response response;

    public static class Response {
		public ArrayList<DeleteItems> deleteItems;
        public ArrayList<UpdateItems> updateItems;
		
		public static class DeleteItems {
			public String fileName;
			public String fileMd5;
			public long fileSize;
			public String downloadUrl;
		}

        public static class UpdateItems {
            public String fileName;
            public String fileMd5;
            public long fileSize;
            public String downloadUrl;
		}
    }
}
