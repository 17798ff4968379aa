/*
 * Carries the pick-and-crop control text for a photo pick request.
 */
package com.ralrazo.game.protocol.PhotoPick;

import com.ralrazo.game.protocol.BaseGameParams;

/** 
 * 选取图片裁剪 
*/
public class PhotoPickParams extends BaseGameParams {

	public String photoPickParams = "选取裁剪控制信息 的序列号";
}
