/*
 * Builds and shows a full-screen share popup that lists share channels plus a trailing "more"
 * item, and in compressOnly mode also pages through the images to share. A channel click may log
 * an analytics event, rebuilds the share image, then goes through prepareShareThen: with empty
 * content the channel's task runs at once, otherwise the content is base64-encoded and sent to a
 * web request whose answer replaces shareInfo before the task runs. The shareInfo, content,
 * viewPager and progressDialog fields are shared by all these paths. A hidden activity lets the
 * user pick a contact and dials one of its numbers, with a chooser sheet when there are several.
 */
package com.nd.android.snsshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralrazo.UI.R;
import com.ralrazo.UI.share.ZoomImageActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.WebShareInfoRequest.WebShareInfoRequest;
import com.ralrazo.request.WebShareInfoRequest.WebShareInfoRequestParams;
import com.ralrazo.request.WebShareInfoRequest.WebShareInfoResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import nordaria.account.PendingLaunch;
import nordaria.dialog.ActionSheet;
import nordaria.helper.DialogHelper;
import com.tmall.ultraviewpager.IndicatorBuilder;
import nordaria.share.ActionTask;
import nordaria.share.ShareChannels;
import nordaria.share.ShareContent;
import nordaria.share.ShareManager;
import nordaria.util.ShareImageUtils;
import nordaria.weather2.HttpToolKit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor passes the inflated view to PopupWindow first, so getContentView() already
 * returns it when channel items are added.
 */
@SuppressWarnings("deprecation")
public class SharePopupWindow extends PopupWindow {
	// ///////////////////////////////////////////
	public View.OnClickListener imageChannelListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// The tag is the ShareManager set in addShareChannels; channels with validFlag get
			// this listener, which skips the network and install checks.
			final ShareManager manager = (ShareManager) v.getTag();// 获取绑定的tag信息

			// Sharing waits for prepareShareThen; if the content request fails the task never runs
			// and the window stays open.
			prepareShareThen(manager.platformId, new ActionTask() {
				@Override
				public void run() {
					manager.share(shareInfo, null);// 分享
					dismissWindow();
				}
			});
		}
	};

	/**
	 * Supplies a bitmap on demand; shareViaChannel calls it only when canShareImage holds.
	 */
	public static interface BitmapProvider {
		public Bitmap provideBitmap();
	}

	/**
	 * Null by default, which keeps shareViaChannel from replacing the share image.
	 */
	public BitmapProvider imageProvider = null;

	// ///////////////////////////////////////////
	// ///////////////////////////////////////////
	public View.OnClickListener shareChannelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 检测是否连接网络
			if (!HttpToolKit.isNetworkAvailable(context)) //如果没有连接网络提示
			{
				// Without network the toast shows and nothing else happens, not even an
				// authorization prompt.
				showShareFailedToast();
				return;
			}

			final ShareManager manager = (ShareManager) v.getTag();// 获取绑定的tag信息

			// 是否已经授权过
			if (!manager.isAuthValid()) {
				// Not yet authorized: authorize first and share only if authorization is valid
				// when the callback completes, so a declined login shares nothing.
				manager.authorize(new ShareManager.ShareCallback() {
					@Override
					public void onComplete() {
						if (manager.isAuthValid()) {
							shareViaChannel(context, manager);
						}
					}
				});
			} else {
				shareViaChannel(context, manager);
			}
		}
	};
	// ///////////////////////////////////////////

	// ///////////////////////////////////////////

	public View.OnClickListener otherChannelListener = new View.OnClickListener() {
		// Used for channels with neither validFlag nor requireAuth; it checks the network, then
		// that the client app is installed, before preparing content.
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// 检测是否连接网络
			if (!HttpToolKit.isNetworkAvailable(context)) // 如果没有连接网络提示
			{
				showShareFailedToast();
				return;
			}

			final ShareManager manager = (ShareManager) v.getTag();// 获取绑定的tag信息

			// A missing client app shows the manager's own toast and stops before any server
			// request.
			if (!manager.isInstalled()) {// 是否安装了第三方客户端
				manager.showNotInstalledToast();
				return;
			}

			// 请求分享内容，成功后分享
			prepareShareThen(manager.platformId, new ActionTask() {
				@Override
				public void run() {
					manager.share(shareInfo, null);// 分享
					dismissWindow();
				}
			});
		}
	};
	// ///////////////////////////////////////////

	public List<String> phoneNumbers = new ArrayList<String>(); // 电话号码列表

	/**
	 * Set by showProgressDialog and closed by dismissProgressDialog, which tolerates null.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Receives the web share info result; success is true only when info is non-null.
	 */
	public static interface ShareInfoCallback {
		public void onShareInfoReady(boolean success, ShareContent info);
	}

	public ActionSheet.ItemClickListener phoneChooserListener = new ActionSheet.ItemClickListener() {

		@Override
		public void onItemClick(int index) {
			try {
				// The index maps to phoneNumbers in the order showPhoneChooser added the items, so
				// the list must not change while the sheet is open.
				if (phoneNumbers.size() > 1) {
					String phoneNum = phoneNumbers.get(index);
					// An empty entry shows the no-number toast instead of dialing.
					if (phoneNum.equals("")) {
						Toast.makeText(context, R.string.family_tel_no_num, Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
					context.startActivity(intent);
					dismissWindow();
				}
			} catch (Exception e) {
			}

			// Reached after a dial or a caught exception; the empty-number branch returns before
			// it.
			dismissProgressDialog();
		}
	};

	/**
	 * Set only in compressOnly mode; applyImageEffect reads its current page when there are
	 * several images.
	 */
	public UltraViewPager viewPager;

	/**
	 * Optional hook called before the window closes from the back or cancel button.
	 */
	public View.OnClickListener cancelListener;

	/**
	 * Text to share; when non-empty, every share first fetches link info for it from the server.
	 */
	public String content;

	/**
	 * Host activity that exists to get the contacts-picker result back; the popup reaches it
	 * through PendingLaunch rather than through the intent.
	 */
	public static class HiddenActivity extends BaseActivity {
		public SharePopupWindow popupWindow = null;

		public static void launch(Context context, SharePopupWindow window) {
			Intent intent = new Intent(context, HiddenActivity.class);
			// The window is stored with the launch so onCreate can take it back.
			PendingLaunch.startWithPending(context, intent, window);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// Must be taken here, since onActivityResult uses popupWindow to store and dial
			// numbers.
			popupWindow = (SharePopupWindow) PendingLaunch.takePending(HiddenActivity.this);

			try {
				// 从联系人中选择号码呼叫
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				// If no app can pick contacts, the activity closes at once.
				Toast.makeText(this, "无法打开通信录", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			try {
				// Only a picker result that came back OK is read; any other result just finishes
				// the activity.
				if (requestCode == 1) {
					if (resultCode == Activity.RESULT_OK) {
						Uri result = data.getData();

						ContentResolver reContentResolverol = getContentResolver();
						// Reads the picked contact's _ID, which keys the phone-number query below.
						Cursor contactData = (Cursor) managedQuery(result, null, null, null, null);
						contactData.moveToFirst();

						String id = contactData.getString(contactData.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phoneCursor = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { id }, null);

						// Cleared first so numbers from an earlier pick don't stay in the list.
						popupWindow.phoneNumbers.clear();
						while (phoneCursor.moveToNext()) {
							String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
							popupWindow.phoneNumbers.add(phoneNumber);
						}
						phoneCursor.close();

						// 号码多于1个，选择列表
						if (popupWindow.phoneNumbers.size() > 1) {
							popupWindow.showPhoneChooser();
						} else if (popupWindow.phoneNumbers.size() == 1) {// 等于1，直接拨打
							try {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + popupWindow.phoneNumbers.get(0)));
								startActivity(intent);
								popupWindow.dismissWindow();
							} catch (Exception e) {
							}
						} else if (popupWindow.phoneNumbers.size() <= 0) {// 小于等于0，提示
							Toast.makeText(this, R.string.family_tel_no_num, Toast.LENGTH_LONG).show();
						}
					}
				}
				// Finishes on every path; the chooser sheet is built with the popup's context, not
				// this activity.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	/**
	 * Starts the hidden activity, where the contact pick and dial happen.
	 */
	public void openContactPicker(Context context) {
		HiddenActivity.launch(context, this);
	}

	/**
	 * Replaced in prepareShareThen by fetched link content when content is non-empty.
	 */
	public ShareContent shareInfo = null;
	public boolean allChannels = false;

	public SharePopupWindow(Context context, View view, ShareContent shareInfo, boolean allChannels) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		this.shareInfo = shareInfo;
		// Must be set before addShareChannels, which passes it to
		// ShareChannels.createShareChannels.
		this.allChannels = allChannels;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Channel items are added before this.context is assigned, so these two methods get the
		// context as a parameter and must not read the field.
		addShareChannels(inflater, context);
		addMoreChannel(inflater, context);

		this.context = context;

		// setupViews chooses the layout mode from shareInfo.compressOnly.
		setupViews(context, view, shareInfo);
		Analytics.submitEvent(this.context, 700006);
	}

	/**
	 * Static bridges used by MoreChannelCallback and MoreChannelClickListener to reach the
	 * instance methods.
	 */
	public static void applyImageEffectFor(SharePopupWindow window, boolean on) {
		window.applyImageEffect(on);
	}

	public static void prepareShareThenFor(SharePopupWindow window, int applicationId, ActionTask callback) {
		window.prepareShareThen(applicationId, callback);
	}

	public final void setupViews(Context context, View view, final ShareContent shareInfo) {
		// compressOnly mode shows a title bar and image pager and hides the dim background and
		// cancel bar; any other case, including null shareInfo, shows the plain channel sheet.
		if (shareInfo != null && shareInfo.compressOnly) {
			view.findViewById(com.dalneno.ad.R.id.title).setVisibility(View.VISIBLE);
			view.findViewById(R.id.viewpage).setVisibility(View.VISIBLE);

			view.findViewById(R.id.black_layout).setVisibility(View.GONE);
			view.findViewById(R.id.cancelLayout).setVisibility(View.GONE);

			view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null)
						cancelListener.onClick(v);
					dismissWindow();
				}
			});

			viewPager = (UltraViewPager) view.findViewById(R.id.viewpage);
			viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

			viewPager.initIndicator();

			IndicatorBuilder indicator = viewPager.getIndicator();

			// dp values are converted to pixels for this screen and truncated, e.g. 6dp at density
			// 2.0 gives a 12px radius.
			indicator.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
			indicator.setMargin(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
			indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL);
			indicator.setFocusColor(Color.BLACK);
			indicator.setNormalColor(Color.GRAY);
			indicator.setIndicatorPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
			viewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
			viewPager.getIndicator().build();

			// One page per bitmap, so this mode expects a non-null imageList.
			ViewPagerAdapter adapter = new ViewPagerAdapter(context, shareInfo.imageList);
			viewPager.setAdapter(adapter);
			// A single image needs no page dots.
			if(shareInfo.imageList.size() == 1) {
				viewPager.disableIndicator();
			} 
		} else {
			view.findViewById(com.dalneno.ad.R.id.title).setVisibility(View.GONE);
			view.findViewById(R.id.viewpage).setVisibility(View.GONE);
			view.findViewById(R.id.black_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cancelLayout).setVisibility(View.VISIBLE);

			// A tap anywhere on the root view closes the window.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissWindow();
				}
			});

			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
					// 取消后将窗口关闭
					dismissWindow();
				}
			});

			// Opens the contacts picker so the user can dial a number.
			view.findViewById(R.id.pickContactArea).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openContactPicker(v.getContext());
				}
			});
		}
	}

	/**
	 * Assigned in the constructor after the channel items are built; used for toasts, dialogs and
	 * the network check.
	 */
	public Context context;

	/**
	 * Shows every channel, with content and share info as given.
	 */
	public static SharePopupWindow showPopup(View v, String content, ShareContent shareInfo) {
		return createAndShow(v, content, shareInfo, true);
	}

	/**
	 * Inflates the layout, builds the window and shows it; content is only set here, after the
	 * constructor, and before any click can read it.
	 */
	public static SharePopupWindow createAndShow(View v, String content, ShareContent shareInfo, boolean allChannels) {
		Context context = v.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.share_popup_window, null, false);
		// create view
		final SharePopupWindow pw = new SharePopupWindow(context, view, shareInfo, allChannels);
		pw.content = content;
		pw.shareInfo = shareInfo;
		// show popup
		pw.setFocusable(true);
		// Anchored bottom-centre in v's window; the window itself is MATCH_PARENT on both axes.
		pw.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		return pw;
	}

	/**
	 * Null or empty content means shares use shareInfo directly without a server request.
	 */
	public final boolean isContentEmpty() {
		return TextUtils.isEmpty(content);
	}

	/**
	 * Null content or a null view returns null and shows nothing.
	 */
	public static SharePopupWindow showWithContent(View v, String content) {
		if (content == null) {
			return null;
		} else if (v != null) {
			return createAndShow(v, content, null, true);
		} else {
			return null;
		}
	}

	/**
	 * Returns null without showing if the view or info is null, or if the view's activity is
	 * finishing, so no window is attached to a closing activity.
	 */
	public static SharePopupWindow showForShareInfo(View v, ShareContent info) {
		if (v == null || info == null) {
			return null;
		} else if (v.getContext() instanceof Activity && ((Activity) v.getContext()).isFinishing()) {
			return null;
		}

		// All channels only when info has a non-empty url, e.g. a ShareContent with an empty url
		// gets the list built with allChannels false.
		return createAndShow(v, null, info, info != null && !TextUtils.isEmpty(info.url));
	}

	public void addShareChannels(LayoutInflater inflater, Context context) {
		ArrayList<ShareManager> mgrList = ShareChannels.createShareChannels(context, allChannels); // 初始化平台信息

		LinearLayout layoutRoot = (LinearLayout) getContentView().findViewById(R.id.layout_shareChannels);

		for (final ShareManager channel : mgrList) {
			View view = createChannelItem(inflater, layoutRoot, channel.iconRes, channel.label);
			// The tag carries the manager for the shared listeners, which read it back with
			// getTag.
			view.setTag(channel);

			// 不同图标的特殊处理
			final View.OnClickListener clickListener = channel.validFlag ? imageChannelListener : (channel.requireAuth ? shareChannelListener : otherChannelListener);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs one event for each of the Wechat, WechatMoments, SinaWeibo and QQ
					// platforms, each with its own code field from shareInfo; other channels log
					// nothing.
					if (shareInfo != null) {
						if (channel.getPlatformName().equals(Wechat.NAME)) {
							Analytics.submitEvent(v.getContext(), shareInfo.textErrorCode);
						} else if (channel.getPlatformName().equals(WechatMoments.NAME)) {
							Analytics.submitEvent(v.getContext(), shareInfo.imageErrorCode);
						} else if (channel.getPlatformName().equals(SinaWeibo.NAME)) {
							Analytics.submitEvent(v.getContext(), shareInfo.urlErrorCode);
						} else if (channel.getPlatformName().equals(QQ.NAME)) {
							Analytics.submitEvent(v.getContext(), shareInfo.titleErrorCode);
						}
					}

					// The image is rebuilt before the listener runs, with the effect on only for
					// the two Wechat platforms.
					if (channel.getPlatformName().equals(Wechat.NAME) || channel.getPlatformName().equals(WechatMoments.NAME)) {
						applyImageEffect(true);
					} else {
						applyImageEffect(false);
					}

					if (clickListener != null) {
						clickListener.onClick(v);
					}
				}
			});

			layoutRoot.addView(view);
		}
	}

	/**
	 * Acts only when shareInfo asks for compression and has images: it takes the single image or
	 * the pager's current page, decorates it by shareType 2, 3 or 0 and stores it in
	 * shareInfo.image.
	 */
	public final void applyImageEffect(boolean on) {
		if (shareInfo != null && shareInfo.shouldCompress) {
			if (shareInfo.imageList != null) {
				Bitmap shareBitmap = null;
				if (shareInfo.imageList.size() == 1) {
					shareBitmap = shareInfo.imageList.get(0);

				} else {
					// With several images the pager must exist, which only compressOnly mode sets
					// up.
					shareBitmap = shareInfo.imageList.get(viewPager.getCurrentItem());
				}
				// Each call starts again from the list bitmap, so repeated clicks don't stack
				// effects; other shareType values keep the raw bitmap.
				if (shareInfo.shareType == 2) {
					shareBitmap = ShareImageUtils.createJointShareBitmap(context, shareBitmap, shareInfo.extra, shareInfo.imageLimit, on);
				} else if (shareInfo.shareType == 3) {
					shareBitmap = ShareImageUtils.createRightBottomShareBitmap(context, shareBitmap, on);
				} else if (shareInfo.shareType == 0) {
					shareBitmap = ShareImageUtils.createBottomShareBitmap(context, shareBitmap, on);
				}
				shareInfo.image = shareBitmap;
			}
		}
	}

	/**
	 * Called after addShareChannels, so the "more" item comes last in the row.
	 */
	public void addMoreChannel(LayoutInflater inflater, Context context) {
		LinearLayout layoutRoot = (LinearLayout) getContentView().findViewById(R.id.layout_shareChannels);

		View view = createChannelItem(inflater, layoutRoot, R.drawable.share_other, "更多分享");

		view.setOnClickListener(new MoreChannelClickListener(this, context));

		layoutRoot.addView(view);
	}

	/**
	 * Inflated against the root for its layout params but not attached; callers add it. An iconRes
	 * of 0 keeps the layout's default image.
	 */
	public View createChannelItem(LayoutInflater inflater, ViewGroup layoutRoot, int iconRes, String label) {
		View view = inflater.inflate(R.layout.sharechannelitem, layoutRoot, false);

		ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageView1);

		if (iconRes != 0) {
			Drawable drawableIcon = getContentView().getResources().getDrawable(iconRes);
			imageViewIcon.setImageDrawable(drawableIcon);
		}

		TextView textViewLabel = (TextView) view.findViewById(R.id.textView1);
		textViewLabel.setText(label);

		return view;
	}

	public void dismissWindow() {
		dismiss();
	}

	/**
	 * Without network only the toast shows and the callback is never called; otherwise a progress
	 * dialog shows until the background request answers.
	 */
	public void requestShareInfo(int appType, final ShareInfoCallback callback) {
		if (!HttpToolKit.isNetworkAvailable(context)) {
			showShareFailedToast();
			return;
		}

		showProgressDialog();

		WebShareInfoRequest webShareInfoRequest = new WebShareInfoRequest();
		WebShareInfoRequestParams webShareInfoRequestParams = new WebShareInfoRequestParams();
		webShareInfoRequestParams.setAppType(appType);
		// Content bytes are base64-encoded, then URL-encoded so '+', '/', '=' and the line breaks
		// that DEFAULT adds survive as a parameter, e.g. "hi" becomes "aGk=\n", then "aGk%3D%0A".
		String base64Content = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
		try {
			base64Content = URLEncoder.encode(base64Content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webShareInfoRequestParams.setSourceUrl(base64Content);
		webShareInfoRequest.requestBackground(webShareInfoRequestParams, new WebShareInfoRequest.WebShareInfoOnResponseListener() {
			@Override
			public void onRequestSuccess(WebShareInfoResult httpResponse) {
				ShareContent info = null;
				// A missing response counts as failure; otherwise its title, text, icon and url
				// become a link ShareContent.
				if (httpResponse == null || httpResponse.response == null) {
				} else {
					WebShareInfoResult.Response response = httpResponse.response;
					info = ShareContent.ofLink(response.title, response.text, response.icon, response.url);
				}

				handleResult(info != null, info);
			}

			// Shared by both outcomes: closes the dialog, shows a retry toast when info is null,
			// then reports to the callback.
			private void handleResult(boolean succ, ShareContent info) {
				dismissProgressDialog();
				if (info == null) {
					Toast.makeText(context, "分享失败，重新发送试试", Toast.LENGTH_SHORT).show();
				}

				if (callback != null) {
					callback.onShareInfoReady(succ, info);
				}
			}

			@Override
			public void onRequestFail(WebShareInfoResult failResult) {
				handleResult(false, null);
			}
		});
	}

	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * A null callback does nothing. Empty content runs the task at once with the current
	 * shareInfo; otherwise shareInfo is replaced by the fetched link info before the task runs,
	 * and on failure the task is dropped.
	 */
	public final void prepareShareThen(int applicationId, final ActionTask callback) {
		if (callback == null)
			return;
		if (isContentEmpty()) {
			callback.run();
		} else {
			requestShareInfo(applicationId, new ShareInfoCallback() {
				@Override
				public void onShareInfoReady(boolean success, ShareContent info) {
					if (success) {
						shareInfo = info;
						callback.run();
					}
				}
			});
		}
	}

	public final void shareViaChannel(final Context context, final ShareManager channel) {
		prepareShareThen(channel.platformId, new ActionTask() {
			@Override
			public void run() {
				// Nothing is shared if createSinaWeibo returns null.
				ShareManager sinaMgr = ShareChannels.createSinaWeibo(context);

				// 如果是分享到新浪微博，判断是否内容相同
				if (sinaMgr != null) {
					// same is true only for the Sina Weibo channel with empty content.
					boolean same = channel.platformId == sinaMgr.platformId && isContentEmpty();

					// With an imageProvider, a shareInfo and non-empty content, the provider's
					// bitmap replaces shareInfo.image.
					if (canShareImage()) {
						shareInfo.image = imageProvider.provideBitmap();
					}

					doShare(context, channel, same);
				}
			}
		});
	}

	public final boolean canShareImage() {
		return imageProvider != null && shareInfo != null && !isContentEmpty();
	}

	/**
	 * Keeps the dialog so dismissProgressDialog can close it.
	 */
	public final void showProgressDialog() {
		progressDialog = DialogHelper.showProgress(context, "正在提交分享");
	}

	public final void showShareFailedToast() {
		Toast.makeText(context, "分享失败，请检查网络连接", Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the Weibo edit screen through ShareChannels with the current shareInfo, then closes
	 * the popup.
	 */
	public void doShare(Context context, ShareManager channel, boolean same) {
		ShareChannels.launchWeiboEdit(context, shareInfo, channel, same);
		dismissWindow();
	}

	/**
	 * Lists every number in order, so item i dials phoneNumbers entry i in phoneChooserListener.
	 */
	public void showPhoneChooser() {
		String[] tels = new String[phoneNumbers.size()];
		phoneNumbers.toArray(tels);

		ActionSheet actionSheet = new ActionSheet(context);
		actionSheet.build();
		actionSheet.setTitle("选择号码");

		int tel_size = tels == null ? 0 : tels.length;
		for (int i = 0; i < tel_size; i++) {
			actionSheet.addItem(tels[i], ActionSheet.TextColor.Gray, phoneChooserListener);
		}

		actionSheet.show();
	}

	/**
	 * Builds each page once and caches it in itemViews; destroyItem removes nothing from the
	 * container.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// 按页缓存的视图
		public View[] itemViews;
		public Context context;
		public List<Bitmap> images;

		public ViewPagerAdapter(Context context, List<Bitmap> images) {
			this.context = context;
			this.images = images;
			// One slot per image, so the image list size must not change after construction.
			this.itemViews = new View[images.size()];
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View itemView = itemViews[position];
			if (itemView == null) {
				itemView = LayoutInflater.from(context).inflate(R.layout.share_item, null, false);
				itemViews[position] = itemView;
			}
			((ImageView) itemView.findViewById(com.dalneno.ad.R.id.image)).setImageBitmap(images.get(position));
			// Hands the bitmap to ZoomImageActivity through its static field and opens it only
			// when the bitmap is non-null.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZoomImageActivity.class);
					if ((ZoomImageActivity.bitmap = images.get(position)) != null) {
						context.startActivity(intent);
					}
				}
			});
			// A cached page that is still in the pager already has a parent, so addView throws;
			// the exception is printed and the page is returned anyway.
			try {
				((ViewPager) container).addView(itemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, since instantiateItem returns itemView.
			return view == object;
		}
	}

}
