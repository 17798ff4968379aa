/*
 * Request parameters carrying an error description and its stack text.
 */
package com.ralrazo.game.protocol.GameBuglyReport;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* Bugly异常上报
* */
public class GameBuglyReportParams extends BaseGameParams
{
	public String desc="错误描述";
	public String stack="堆栈";
}
