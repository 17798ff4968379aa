package com.ralrazo.CommData;

/**
 * A weather warning of the weather card, filled by Gson.
 */
public class WarningBean {
	public String title;
	public String content;
	public String defend;
	public String color;
	public IconInfo icon;
	public String pubtime;

	/**
	 * An icon with its size, as the weather card JSON gives it.
	 */
	public static class IconInfo {
		public String url;
		public int width;
		public int height;
	}
}
