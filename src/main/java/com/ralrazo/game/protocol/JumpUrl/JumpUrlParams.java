/*
 * Request parameters for a URL jump: the target url with flags for old protocol data, common
 * parameters and rewriting, plus optional deepLink and wxMini targets.
 */
package com.ralrazo.game.protocol.JumpUrl;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 跳转URL
* */
public class JumpUrlParams extends BaseGameParams
{
	/**
	 *  URL地址
	 */
	public String url="";
	/*
	* 是否是旧协议数据
	* */
	public boolean isOldProtocolData=true;
	/**
	 * 是否涉及公共参数
	 */
	public boolean common=true;
	/**
	 * 公共参数前缀
	 */
	public String prefix="公共参数前缀";
	/**
	 * 是否覆写
	 */
	public boolean rewrite=true;
	/**
	 * 跳转类型
	 */
	public int cAct=0;
	/**
	 * 操作系统
	 *
	 */
	public int content=0;
	/**
	 * 浏览器
	 *
	 */
	public String browser="";
	/**
	 * Empty by default, like the other alternate link fields below it.
	 */
	public String sohuLink="";
	/*
	*   deepLink跳转
	* */
	public String deepLink="";
	/*
	*  微信小程序跳转地址
	* */
	public String wxMiniPath="";
	/*
	*   微信小程序跳转username
	* */
	public String wxMiniUsername="";
	/**
	 * 解码格式
	 */
	public String videoDecode="";
}
