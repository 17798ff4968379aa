/*
 * Extends a PeopleInfo record with sync bookkeeping: where the data came from, which add, modify
 * or delete operation applies, a sync flag and a version. SetJson fills it from a server entry and
 * SetLocalData from a locally stored string. ToJsonObject writes these extra fields as
 * iSynchronize, iDelFlag and iVersion on top of the base object.
 */
package com.ralrazo.CommData.fortune;

import nordaria.calendar.JsonUtils;

import org.json.JSONObject;

public class PeopleInfoOpt extends PeopleInfo {

	private static final long serialVersionUID = -504279385815477934L;
	public enum PEPDT_FROM
	{
		PEPDTF_SERVER,
		PEPDTF_LOCAL,
		PEPDTF_TEMP,
		PEPDTF_CONFLICT,
		PEPDTF_FILE,
		PEPDTF_NULL
	};
	/**
	 * The ordinals are the iDelFlag values read and written below: 0 ADD, 1 MOD, 2 DEL, 3 NULL.
	 * Reordering or inserting constants changes how stored and received data is read.
	 */
	public enum PEPDT_OPT
	{
		PEPDTO_ADD,
		PEPDTO_MOD,
		PEPDTO_DEL,
		PEPDTO_NULL
	};
	public PEPDT_FROM		euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;		//	数据来源
	public PEPDT_OPT		DbDataOpt = PEPDT_OPT.PEPDTO_NULL;			//	数据当前操作
	public PEPDT_OPT		iDataOpt = PEPDT_OPT.PEPDTO_NULL;			//	数据最终需要执行的操作
	public int		iSyn = 0;					//	是否需要同步
	public int       		iVersion = 0;				//	数据版本,用以冗余数据的判断
	
	public PeopleInfoOpt()
	{};
	public PeopleInfoOpt(PeopleInfo peopleInfo)
	{
		super(peopleInfo);
	};
	public PeopleInfoOpt(PeopleInfo peopleInfo, PeopleInfoOpt opt)
	{
		super(peopleInfo);
		
		euPepDtFrom = opt.euPepDtFrom;
		DbDataOpt =	opt.DbDataOpt;
		iDataOpt =	opt.iDataOpt;
		iSyn =	opt.iSyn;
		iVersion =	opt.iVersion;
	};
	public PeopleInfoOpt(PeopleInfoOpt peopleInfoOpt)
	{
		super(peopleInfoOpt);
		
		euPepDtFrom = peopleInfoOpt.euPepDtFrom;
		DbDataOpt =	peopleInfoOpt.DbDataOpt;
		iDataOpt =	peopleInfoOpt.iDataOpt;
		iSyn =	peopleInfoOpt.iSyn;
		iVersion =	peopleInfoOpt.iVersion;
	};

	@Override
	public String toString()
	{
		// Example output suffix: " {f:PEPDTF_SERVER, do:PEPDTO_DEL, ddo:PEPDTO_NULL, s:1, v:5}",
		// where do is iDataOpt and ddo is DbDataOpt.
		return super.toString()
				+ String.format(" {f:%s, do:%s, ddo:%s, s:%d, v:%d}",
					euPepDtFrom.toString(), iDataOpt.toString(), DbDataOpt.toString(),
					iSyn, iVersion);
	};
	@Override
	public int GetType() {
		return 1;
	}

	@Override
	public boolean SetJson(JSONObject jsonObject) {

		try
		{
			// The source and DbDataOpt are set before parsing, so they keep these values even when
			// the method returns false.
			euPepDtFrom = PEPDT_FROM.PEPDTF_SERVER;
			DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
			
			if(!super.SetJson(jsonObject)){return false;};
			// iDelFlag indexes the enum directly. A value outside 0..3 throws, and the catch turns
			// that into false.
			iDataOpt = PEPDT_OPT.values()[jsonObject.getInt("iDelFlag")];
			iVersion = jsonObject.getInt("iVersion");

			//	同步成功
			iSyn = 1;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean SetJsonString(String jString) 
	{		
		JSONObject jsonStation = JsonUtils.parseObject(jString);
		return SetJson(jsonStation);
	}
	
	public boolean SetLocalData(String jString)
	{
		if(jString == null){return false;};
		euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
		DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
		try
		{
			JSONObject jsonObject = JsonUtils.parseObject(jString);

			// Unlike SetJson, the sync flag is read from the string instead of being set to 1, and
			// a missing key gives 0.
			iSyn = jsonObject.optInt("iSynchronize");
			int iCmd = jsonObject.optInt("iDelFlag");
			// Any iDelFlag outside 0..3 falls back to ADD. A missing key reads as 0, which is ADD
			// too.
			if(iCmd > PEPDT_OPT.PEPDTO_NULL.ordinal() 
					|| iCmd < PEPDT_OPT.PEPDTO_ADD.ordinal())
			{
				iCmd = PEPDT_OPT.PEPDTO_ADD.ordinal();
			};
			iDataOpt = PEPDT_OPT.values()[iCmd];
			if(!super.SetJson(jsonObject)){return false;};
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public JSONObject ToJsonObject() {
		
		JSONObject jsonObject = null;
		try 
		{
			jsonObject = super.ToJsonObject();
			jsonObject.put("iSynchronize", iSyn);
			jsonObject.put("iDelFlag", iDataOpt.ordinal());
			jsonObject.put("iVersion", iVersion);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

}
