/*
 * Parses a server JSON array of people entries, records the highest version seen, and keeps only
 * the newest entry marked bHost, stamped with this list's uid. Local entries are appended through
 * addLocalData at that highest version. ToJsonObject wraps every kept entry in a "data" array.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleListOpt  implements ICommData
{			
	public long				mUid;
	/**
	 * Only raised in SetJsonString, never lowered, so repeated parses keep the maximum.
	 */
	public int 				miHightVersion;		//	高版本
	public ArrayList<PeopleInfoOpt>		mOptList;
	
	public PeopleListOpt()
	{
		mUid = 0;
		miHightVersion = 0;
		mOptList = new ArrayList<PeopleInfoOpt>();
	};
	
	public int GetHightVersion()
	{
		return miHightVersion;
	};
	public ArrayList<PeopleInfoOpt> GetPeopleListOpt()
	{
		return mOptList;
	};

	@Override
	public boolean SetJsonString(String jString) {
		
		if(jString == null || jString.length() == 0){return false;};
		try
		{
			JSONArray jsonArray = new JSONArray(jString);
			int iLen = jsonArray.length();
			if(iLen <= 0){return false;};
			
			// Starting at -1 lets a host entry with version 0 still be chosen. Ties keep the first
			// such entry because the test is strict.
			int iHightVal = -1;
			PeopleInfoOpt peopleInfoOpt = null;
			for(int i = 0; i < iLen; i ++)
			{
				JSONObject jsonStation = jsonArray.getJSONObject(i);
				PeopleInfoOpt tmpInfoOpt = new PeopleInfoOpt();
				// An entry that fails to parse is skipped.
				if(!tmpInfoOpt.SetJson(jsonStation)){continue;};

				//	是否是更高的版本
				int iVal = tmpInfoOpt.iVersion;
				if(iVal > miHightVersion){miHightVersion = iVal;};
				if(iVal > iHightVal && tmpInfoOpt.bHost)
				{
					iHightVal = iVal;
					tmpInfoOpt.lUid = mUid;
					peopleInfoOpt = tmpInfoOpt;
				};
			};
			// Returns true even when no host entry was found and nothing is added.
			if(peopleInfoOpt != null){mOptList.add(peopleInfoOpt);};
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public JSONObject ToJsonObject() 
	{
		JSONObject jsonObject = null;
		
		try
		{
			JSONArray	jsonArray = new JSONArray();
			for(PeopleInfoOpt optTmp:mOptList)
			{
				jsonArray.put(optTmp.ToJsonObject());
			};
			jsonObject = new JSONObject();
			jsonObject.put("data", jsonArray);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	};
	public boolean addLocalData(int peopleId, String json)
	{
		try
		{
			PeopleInfoOpt tmp = new PeopleInfoOpt();
			tmp.lUid = mUid;
			tmp.iVersion = miHightVersion;
			tmp.iPeopleId = peopleId;
			// The entry is appended whatever SetLocalData returns, with the list's uid and high
			// version preset.
			tmp.SetLocalData(json);
			mOptList.add(tmp);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	};
	/**
	 * mUid stays at its default 0 here.
	 */
	public PeopleListOpt(int iMaxVer)
	{
		miHightVersion = iMaxVer;
		mOptList = new ArrayList<PeopleInfoOpt>();
	};
	public PeopleListOpt(PeopleListOpt optList)
	{
		miHightVersion = optList.miHightVersion;
		mUid = optList.mUid;
		// A new list, but the same PeopleInfoOpt objects, so a change to an entry shows in both
		// copies.
		mOptList = new ArrayList<PeopleInfoOpt>(optList.mOptList);
	};
	@Override
	public int GetType() {
		return 0;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long mUid) {
		this.mUid = mUid;
	}
	
	
}
