/*
 * Request parameters for an action report: a label string and a long code.
 */
package com.ralrazo.game.protocol.UserActionReport;

import com.ralrazo.game.protocol.BaseGameParams;

public class UserActionReportParams extends BaseGameParams {
	public String label = "标签，可能为null";

	public long code = 0l;

}
