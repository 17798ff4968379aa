/*
 * Holds one news-feed card as parsed fields, with helpers that classify the card by its source and
 * report its analytics. The source checks read fetchSrc, and only isAdCard falls back to the ad
 * field. The report methods are independent of each other: label events go to Analytics only when
 * stat has a non-empty label, while reportStatistics sends each non-empty URL in statistics. clone
 * copies the nested holder objects, so the copy's nested objects can be edited without touching
 * the original's.
 */
package com.ralrazo.UI.news.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.analytics.Analytics;

import nordaria.util4.UrlReporter;

import java.util.List;

public class NewsCardInfo extends BaseWeatherEntity implements Cloneable
{
	/**
	 * The is*Card checks compare these lower-case values with fetchSrc after lower-casing it;
	 * SRC_KNOWLEDGESDK has no check in this class.
	 */
	public static final String SRC_AD = "nordaria";
	public static final String SRC_KNOWLEDGESDK = "knowledgesdk";
	public static final String SRC_SOHU = "souhuapi";
	public static final String SRC_VIDEO = "video";
	public StatInfo stat;         // 上报用的label
	public String act;            // 点击打开的Action
	public String onShow;         // view显示时要访问的url
	public String onClick;        // 点击之后要访问的url
	public int style;
	public int types;
	public String navColor;
	public AdInfo ad;
	public Ext ext;
	public String tagId;          // 频道 id
	public String title;          // 主标题
	public String text;           // 副标题
	public String body;           // 摘要
	public String image;          // 主图
	public String logo;           // 新闻来源
	public BottomInfo bottom;
	public MoreInfo more;         // <更多信息>
	public List<String> statistics;
	public List<String> imageExtra; // 图片信息
	public int adIndex;
	public boolean isShow;        // 当前卡片是不是已经显示了
	public boolean isClick;       // 当前卡片是不是已经点击过
	public String onInstalled;    // 安装完成后要访问的url
	public String onDownloaded;   // 下载完成后要访问的url
	public int imageCount;
	public String fetchUrl;
	public String fetchSrc;
	public String link;
	public MyWebView webView;
	public long sohuNewsId;       // 搜狐数据的id

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies every field by reference, so the nested objects below are cloned one
		// at a time; stat, statistics and imageExtra stay shared with the original.
		NewsCardInfo newsCardInfo = (NewsCardInfo)super.clone();

		if ( more != null )
		{
			newsCardInfo.more = (MoreInfo)more.clone();
		}

		// A nested object that is null stays null in the copy.
		if ( newsCardInfo.bottom != null )
		{
			newsCardInfo.bottom = (BottomInfo)bottom.clone();
		}

		if ( newsCardInfo.ad != null )
		{
			newsCardInfo.ad = (AdInfo)ad.clone();
		}

		if ( newsCardInfo.webView != null )
		{
			newsCardInfo.webView = (MyWebView)webView.clone();
		}

		if ( newsCardInfo.ext != null )
		{
			newsCardInfo.ext = (Ext)ext.clone();
		}

		return newsCardInfo;
	}

	public int getTypes()
	{
		return types;
	}

	/**
	 * fetchSrc wins when it is set and is compared case-insensitively, so "NordaRia" counts. Only
	 * without fetchSrc does a non-null ad make this an ad card.
	 */
	public boolean isAdCard()
	{
		return TextUtils.isEmpty(fetchSrc) ? (ad != null) : fetchSrc.toLowerCase().equals(SRC_AD);
	}

	public boolean isSohuCard()
	{
		// A null or empty fetchSrc means not a Sohu card; unlike isAdCard, there is no fallback to
		// another field.
		return TextUtils.isEmpty(fetchSrc) ? false : fetchSrc.toLowerCase().equals(SRC_SOHU);
	}

	public boolean isVideoCard()
	{
		return TextUtils.isEmpty(fetchSrc) ? false : fetchSrc.toLowerCase().equals(SRC_VIDEO);
	}

	public void reportClickLabel(Context context)
	{
		if ( stat != null && !TextUtils.isEmpty(stat.label) )
		{
			// Uses a fixed event id; reportLabel makes the same check but lets the caller choose
			// the id.
			Analytics.submitEvent(context, 470001, stat.label);
		}
	}

	public void reportLabel(Context context, int eventId)
	{
		if ( stat != null && !TextUtils.isEmpty(stat.label) )
		{
			Analytics.submitEvent(context, eventId, stat.label);
		}
	}

	public void reportStatistics()
	{
		// A null or empty list sends nothing. Each non-empty entry goes to UrlReporter as its own
		// request, in list order, and empty entries are skipped.
		if ( statistics == null || statistics.size() == 0 )
		{
			return;
		}

		for ( String s : statistics )
		{
			if ( !TextUtils.isEmpty(s) )
			{
				UrlReporter.sendRequest(s);
			}
		}
	}

	public void setTypes(int types)
	{
		this.types = types;
	}

	/**
	 * The nested holders all clone through Object.clone, a field-by-field copy, which is enough
	 * because their fields are only strings, ints and booleans.
	 */
	public static class BottomInfo implements java.io.Serializable, Cloneable
	{
		public String left;
		public String right;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class Ext implements Cloneable
	{
		public int width;
		public int height;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class MoreInfo implements java.io.Serializable, Cloneable
	{
		public String logo;
		public String color;
		public String act;
		public boolean isCenter; // "<更多信息>"是否居中
		public String title;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class MyWebView implements Cloneable
	{
		public String html;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class StatInfo implements java.io.Serializable, Cloneable
	{
		public String label;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	public static class AdInfo implements java.io.Serializable, Cloneable
	{
		public String corner;
		public String logo;
		public String source;

		@Override
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}
}
