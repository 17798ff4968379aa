/*
 * Request parameters carrying an image string and an integer codeType.
 */
package com.ralrazo.game.protocol.TakePhoto;

import com.ralrazo.game.protocol.BaseGameParams;

public class TakePhotoParams extends BaseGameParams {
	public String imageData = "base64图片数据";
	public int codeType = 0;
}
