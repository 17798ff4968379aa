/*
 * Runs the "more" share channel once its content is ready: it logs an analytics event with the
 * share content's mini code, rebuilds the share image, hands the content to the ShareManager for
 * the listener's context, then closes the popup.
 */
package com.nd.android.snsshare;

import android.view.View;

import com.ralrazo.analytics.Analytics;

import nordaria.account.ShareManager;
import nordaria.share.ActionTask;

public class MoreChannelCallback implements ActionTask {
	public final MoreChannelClickListener clickListener;
	public final View view;

	public MoreChannelCallback(MoreChannelClickListener listener, View view) {
		clickListener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		Analytics.submitEvent(view.getContext(), clickListener.window.shareInfo.miniErrorCode);
		// Passing false builds the image with the effect off, as all channels other than the two
		// Wechat ones do.
		SharePopupWindow.applyImageEffectFor(clickListener.window, false);
		ShareManager mgr = ShareManager.getInstance(clickListener.context);
		mgr.share(clickListener.context, clickListener.window.shareInfo);
		clickListener.window.dismissWindow();
	}
}
