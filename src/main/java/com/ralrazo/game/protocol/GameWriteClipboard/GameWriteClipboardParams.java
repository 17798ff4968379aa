package com.ralrazo.game.protocol.GameWriteClipboard;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 写入剪切板接口
* */
public class GameWriteClipboardParams extends BaseGameParams
{
	/*
	* 内容
	* */
	public String text="内容";
}
