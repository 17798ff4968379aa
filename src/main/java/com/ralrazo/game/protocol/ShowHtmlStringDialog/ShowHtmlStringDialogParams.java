/*
 * Carries a dialog's title, int title style and HTML text; the strings start empty and the style
 * at zero.
 */
package com.ralrazo.game.protocol.ShowHtmlStringDialog;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示html 的字符串信息 */
public class ShowHtmlStringDialogParams extends BaseGameParams {

	public String title = "";
	public int titleStyle = 0;
	public String htmlString = "";
}
