/*
 * Builds the scan reply: status goes under errorCode and status, plus dirList, whose entries each
 * hold a path and an isDir flag.
 */
package com.ralrazo.game.protocol.ScanUpdateDirectory;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanUpdateDirectoryResult extends GameBaseResult {
	
	public ArrayList<DirList> dirList;

	/**
	 * DirList is an inner, non-static class, so create entries through a result instance, as
	 * result.new DirList().
	 */
	public class DirList {
		public boolean isDir = true;
		public String path = "";

	};

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("dirList", dirList);
		return message;
	}
}
