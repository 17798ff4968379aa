package com.ralrazo.CommData;

/**
 * Title line of an ad card ("cardtitle" in the card JSON), filled by Gson.
 */
public class TitleEntiy {
	public String title;
	public String icon;
	public String act;
}
