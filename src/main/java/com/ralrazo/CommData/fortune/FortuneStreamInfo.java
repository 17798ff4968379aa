/*
 * Bundles the data for one queried time point: a title, an optional date, fate labels, twelve
 * palace scores, lucky info, scores for the sub-periods and a list of titled texts. SetJsonString
 * builds each nested object and hands it its own JSON, while ToJsonObject asks each nested object
 * for its JSON. getTitleExp picks one text from the list by a fixed index. Optional members are
 * written as JSON null when absent and skipped on reading when null.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortuneStreamInfo implements ICommData{
	
	//运势多说下标，-1表示取最后一项
public final static int EXP_INDEX_REVIEW_DAY=-1;
	
	public final static int EXP_INDEX_REVIEW_MONTH=-1;
	
	public final static int EXP_INDEX_SYNTH=0;
	
	public final static int EXP_INDEX_HEALTH=1;
	
	public final static int EXP_INDEX_CAREER=2;
	
	public final static int EXP_INDEX_LOVE=3;
	
	
	public String sTimeTitle;				//查询时间点名称	
	public DateInfo dateInfo;				//查询时间点日期
	public DZYS_SIMPLE_FATE_INFO dzFateInfo;		//命造命格	
	public DZYS_PALACE_JXVALUE_FORMOBILE palaceValue;//十二宫位分值
	public JIAN_PING_AND_LUCK jianPingLuckyInfo;	//宜忌信息
	public Vector<DZYS_EVERY_JX_VALUE> vecChildJxValue;		//当前时间子流年、子流月...
	public Vector<TITLE_EXP> vecYunShiExp;//运势多说
	
	public FortuneStreamInfo()
	{
		sTimeTitle="";	
	}
	
	@Override
	public boolean SetJsonString(String strJson) {
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			this.sTimeTitle = json.getString("sTimeTitle");
			// sTimeTitle, dzFateInfo and palaceValue are required keys. The rest are checked with
			// isNull, which also treats an absent key as null. Results of the nested SetJsonString
			// calls are ignored, so true only means the outer keys were readable.
			this.dzFateInfo=new DZYS_SIMPLE_FATE_INFO();
			this.dzFateInfo.SetJsonString(json.getString("dzFateInfo"));
			this.palaceValue=new DZYS_PALACE_JXVALUE_FORMOBILE();
			this.palaceValue.SetJsonString(json.getString("palaceValue"));
			if(!json.isNull("dateInfo")){
				this.dateInfo=new DateInfo();
				this.dateInfo.SetJsonString(json.getString("dateInfo"));
			}
			if(!json.isNull("jianPingLuckyInfo")){
				this.jianPingLuckyInfo=new JIAN_PING_AND_LUCK();
				this.jianPingLuckyInfo.SetJsonString(json.getString("jianPingLuckyInfo"));
			}
			if(!json.isNull("vecChildJxValue")){
				JSONArray jsonArray = json.getJSONArray("vecChildJxValue");
				// A fresh list replaces any earlier one. Each element is turned back into text and
				// parsed by its own object, and an element that fails to parse is still added with
				// whatever it had read.
				vecChildJxValue=new Vector<DZYS_EVERY_JX_VALUE>();
				int iLen=jsonArray!=null?jsonArray.length():0;
				for(int i=0;i<iLen;i++){
					DZYS_EVERY_JX_VALUE e=new DZYS_EVERY_JX_VALUE();
					e.SetJsonString(jsonArray.get(i).toString());
					vecChildJxValue.add(e);
				}
			}


			if(!json.isNull("vecYunShiExp")){
				JSONArray jsonArray = json.getJSONArray("vecYunShiExp");
				vecYunShiExp=new Vector<TITLE_EXP>();
				int iLen=jsonArray!=null?jsonArray.length():0;
				for(int i=0;i<iLen;i++){
					TITLE_EXP jian = new TITLE_EXP();
					jian.SetJsonString(jsonArray.get(i).toString());
					vecYunShiExp.add(jian);
				}
			}


			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}



	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject json = new JSONObject();
			json.put("sTimeTitle", this.sTimeTitle);
			// dzFateInfo and palaceValue must be non-null here. Otherwise the exception is caught
			// and the whole method returns null.
			json.put("dzFateInfo", this.dzFateInfo.ToJsonObject());
			json.put("palaceValue", this.palaceValue.ToJsonObject());
			json.put("dateInfo", this.dateInfo!=null ? this.dateInfo.ToJsonObject() : JSONObject.NULL);
			json.put("jianPingLuckyInfo", this.jianPingLuckyInfo!=null ? this.jianPingLuckyInfo.ToJsonObject() : JSONObject.NULL);

			JSONArray jsonArray;


			if(this.vecChildJxValue==null){
				json.put("vecChildJxValue", JSONObject.NULL);
			} else {
				jsonArray=new JSONArray();
				int iLen=this.vecChildJxValue.size();
				for(int i=0;i<iLen;i++){
					DZYS_EVERY_JX_VALUE e=new DZYS_EVERY_JX_VALUE();
					jsonArray.put(i, this.vecChildJxValue.get(i).ToJsonObject());
				}
				json.put("vecChildJxValue", jsonArray);
			}

			if(this.vecYunShiExp==null){
				json.put("vecYunShiExp", JSONObject.NULL);
			} else {
				jsonArray=new JSONArray();
				int iLen=this.vecYunShiExp.size();
				for(int i=0;i<iLen;i++){
					TITLE_EXP e=new TITLE_EXP();
					jsonArray.put(i, this.vecYunShiExp.get(i).ToJsonObject());
				}
				json.put("vecYunShiExp", jsonArray);
			}
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public TITLE_EXP getTitleExp(int iType)
	{
		// The size check passes for -1 on any list, so isEmpty guards that case. For example, with
		// four entries -1 returns entry 3, 2 returns entry 2, and 4 returns null.
		if(vecYunShiExp!=null && vecYunShiExp.size()>iType && !vecYunShiExp.isEmpty())
		{
			if(iType==EXP_INDEX_REVIEW_DAY)
			{
				iType=vecYunShiExp.size()-1;
			}
			return vecYunShiExp.get(iType);
		}
		return null;
	}
}
