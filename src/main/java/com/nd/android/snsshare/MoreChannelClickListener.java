/*
 * Handles a click on the "more sharing" item by having its popup prepare content for the
 * other-platform id, then run a MoreChannelCallback holding the clicked view.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.view.View;

import nordaria.share.ShareChannels;

public class MoreChannelClickListener implements View.OnClickListener {
	public final SharePopupWindow window;
	public final Context context;

	public MoreChannelClickListener(SharePopupWindow window, Context context) {
		this.window = window;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		SharePopupWindow.prepareShareThenFor(window, ShareChannels.getOtherPlatformId(), new MoreChannelCallback(this, v));
	}

}
