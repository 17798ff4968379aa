package com.ralrazo.scenelib.activity.web;

/**
 * H5页面 分享对象
 */
public class ShareBean {
	
	/**分享链接*/
	public String link;
	
	/**分享描述*/
	public String desc;
	
	/**显示分享图片*/
	public String icon;
	
	/**图片链接*/
	public String image;
	
	/**分享来源*/
	public String from;
	
	/**标题 */
	public String title;
}
