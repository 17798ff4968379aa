/*
 * Carries the relative path to scan and an int filter, which is zero unless set.
 */
package com.ralrazo.game.protocol.ScanUpdateDirectory;

import com.ralrazo.game.protocol.BaseGameParams;

/** 扫描更新目录 */
public class ScanUpdateDirectoryParams extends BaseGameParams {

	public int filter = 0;

	public String relativePath = "";

}
