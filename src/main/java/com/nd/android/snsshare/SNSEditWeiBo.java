/*
 * Activity that lets the user edit a share's text before it is posted. launch packs the content,
 * platform and two flags into a map handed over through PendingLaunch, and onCreate takes them
 * back, builds the views and fills the editor, finishing if no content arrived. As the user types,
 * the text watcher resets the length filter and remaining count against a limit measured by
 * ImageUtil.countTextLength. Send replaces shareContent with a copy carrying the edited text and
 * hands it to the platform, closing on completion. The thumbnail opens a full-size view by
 * swapping root_layout for a scroll view.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.account.PendingLaunch;
import nordaria.location.WeatherDbManager;
import nordaria.share.ShareContent;
import nordaria.share.ShareManager;
import nordaria.util.ImageUtil;

import java.util.HashMap;

public class SNSEditWeiBo extends BaseActivity {
		private Button backButton;
		private EditText editText;
		private TextView deleteButton;
		/**
		 * Largest height the resize listener has seen, taken as the layout's full height;
		 * returning to it re-enables the thumbnail.
		 */
		private int maxHeight = 0;
		private ImageView imageView;
		/**
		 * Limit in ImageUtil.countTextLength units, not chars; initViews sets it to 140 again.
		 */
		private int maxLength = 140;
		private TextView hintView;
		private ShareContent shareContent = null;
		private ShareManager sharePlatform = null;
		/**
		 * Both flags default to true and are replaced by the values passed to launch when pending
		 * params are found.
		 */
		private boolean shouldAppendUrl = true;
		private boolean shouldAppendName = true;

		private final View.OnClickListener backClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
						finish();
				}
		};

		/**
		 * isFullImageShown treats a GONE root_layout as full-image mode, so this listener and
		 * restoreEditView must keep the two views in opposite states.
		 */
		private final View.OnClickListener fullImageClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// hide the edit view and show the full image
						View relativeLayout = findViewById(R.id.root_layout);
						relativeLayout.setVisibility(View.GONE);
						ImageView image = (ImageView)findViewById(R.id.fullimage);
						image.setImageBitmap(getShareBitmap());
						View scrollView = findViewById(R.id.fullimage_scrollview);
						scrollView.setVisibility(View.VISIBLE);
				}
		};
		private final View.OnClickListener imageClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						restoreEditView();
				}
		};
	/**
	 * Only the thumbnail's visibility and the label text change here; shareContent and its bitmap
	 * are left as they are.
	 */
	private final View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                deleteButton.setText("恢复图片");
            } else {
                imageView.setVisibility(View.VISIBLE);
                deleteButton.setText("删除图片");
            }
        }
    };
		private final View.OnClickListener sendClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						ShareManager platform = getSharePlatform();
						showLoading("正在提交分享");
						// Must run before share so the platform receives the new ShareContent with
						// the edited text; loading ends and the screen closes only in onComplete.
						updateShareContent();

						platform.share(
                    shareContent,
								new ShareManager.ShareCallback() {

                    @Override
                    public void onComplete() {
										    hideLoading();
										    finish();
								    	}
								    });
				}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
				// Window features must be requested before any content is set, so this comes ahead
				// of setContentView.
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				super.onCreate(savedInstanceState);

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				setContentView(R.layout.sns_edit);
				setupTitleBar(com.dalneno.ad.R.id.title_bar);

				// readIntentParams must run first so shareContent exists, and initViews must run
				// before fillShareText so editText and imageView have been found.
				readIntentParams();
				initViews();
				fillShareText();

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		@Override
		public void onDestroy() {
				super.onDestroy();
				// Recycled only after the activity is torn down; any exception from the bitmap is
				// swallowed.
				recycleShareBitmap();
		}

		private void recycleShareBitmap() {
				try {
						Bitmap bmp = getShareBitmap();
						if(bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
						}
				} catch(Exception ex) {
						// ignored
				}
		}

		void fillShareText() {
				if(shareContent == null) {
						// With nothing to share, finishing is posted 100 ms later rather than done
						// inside onCreate.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable(){

								@Override
								public void run() {
										SNSEditWeiBo.this.finish();
								}
								
						}, 100);
						return ;
				}

				String text = shareContent.text;
				int length = ImageUtil.countTextLength(text);
				if(shouldAppendName) {
						String suffix = "【来自@"+ getString(com.qq.e.R.string.app_name)+"】";
				    int suffixLength = ImageUtil.countTextLength(suffix);
				    // The suffix is added only when the whole result fits: with length 130 and a
				    // suffix of 10, the total of 140 is within the limit and the suffix is
				    // appended. length is not updated after the append.
				    if(length + suffixLength <= maxLength) {
            	text = text.concat(suffix);
        	  }
				}
				// For text already over the limit, the filter allows charLength minus the excess:
				// 160 chars counted as 170 gives 160 + 140 - 170 = 130 chars, and the setText
				// below is cut to that.
				if(length > maxLength) {
						InputFilter[] filter = new InputFilter[1];
						int charLength = text.length();
						int tmpSize = charLength + maxLength - length; // no precise but ok
						filter[0] = new InputFilter.LengthFilter(tmpSize);
						editText.setFilters(filter);
				}
				editText.setText(text);
				showThumbnail(getShareBitmap());
		}

		protected void initViews() {
				maxLength = 140;
				View view = findViewById(R.id.viewbkId);
				Display disPlay = getWindowManager().getDefaultDisplay();
				WeatherDbManager.getInstance(getBaseContext()).applyBackground(view, disPlay);
				backButton = (Button) findViewById(R.id.btnBack);
				backButton.setOnClickListener(backClickListener);
				editText = (EditText) findViewById(R.id.edtBlog);
				editText.addTextChangedListener(textWatcher);
				hintView = (TextView) findViewById(R.id.tvHint);
				imageView = (ImageView) findViewById(R.id.ivImage);
				deleteButton = (TextView) findViewById(R.id.tvDeleteBmp);
				View sendButton = findViewById(R.id.btn_send);
				sendButton.setOnClickListener(sendClickListener);
				ImageView fullImageView = (ImageView)findViewById(R.id.fullimage);
				fullImageView.setOnClickListener(imageClickListener);
				imageView.setOnClickListener(fullImageClickListener);
	      deleteButton.setOnClickListener(deleteClickListener);

        // Dim the thumbnail and disable it while the layout is shrunk (keyboard shown)
        ResizeLayout resizeLayout = (ResizeLayout)findViewById(R.id.root_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Heights only raise maxHeight, so it ends up as the tallest layout seen, the one
                // without the keyboard.
                if (maxHeight < h) {
                    maxHeight = h;
                }

                // A shrink dims the thumbnail to alpha 100 of 255 and blocks taps; it is restored
                // only once the height is back at maxHeight, so partial growth leaves it dimmed.
                if(h < oldh) {
                    imageView.setAlpha(100);
                    imageView.setClickable(false);
                } else if (maxHeight == h) {
                    imageView.setAlpha(255);
                    imageView.setClickable(true);

                }
            }
        });

  			Resources r = getResources();
  			// setCompoundDrawables uses the drawable's bounds, so they are set to a 16 dp square
  			// first.
  			int pX = ImageUtil.dipToPx(SNSEditWeiBo.this, 16f);
  			Drawable drawableRight = r.getDrawable(R.drawable.sns_delete);
  			drawableRight.setBounds(0, 0, pX, pX);
  			hintView.setCompoundDrawables(null, null, drawableRight, null);
  			hintView.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View view) {
							editText.setText("");
						}
            });
		}

		public Bitmap getShareBitmap() {
				if(shareContent == null) {
						return null;
				}
				return shareContent.bitmap;
		}

		public ShareManager getSharePlatform() {
				return sharePlatform;
		}

		protected void readIntentParams() {
				// Keys match those put in by launch; a null map leaves the defaults and
				// shareContent null, which fillShareText turns into finishing.
				HashMap<String, Object> obj = (HashMap<String, Object>) PendingLaunch.takePending(this);
				if(obj != null) {
						shareContent = (ShareContent) obj.get("shareContent");
						sharePlatform = (ShareManager) obj.get("sharePlatform");
						shouldAppendName = (Boolean) obj.get("shouldAppendName");
						shouldAppendUrl = (Boolean) obj.get("shouldAppendUrl");
				}
		}

		@Override
		public void finish() {
				beforeFinish();
				super.finish();
		}

		void showThumbnail(Bitmap bitmap) {
				if(bitmap != null && !bitmap.isRecycled()) {
								// The thumbnail's longer side becomes srcMaxSize (80 px, or 200 on
								// screens wider than 320 px) and the shorter side keeps the ratio.
								// On a wide screen 400x300 gives 200x150, 300x400 gives 150x200,
								// and a square takes the else branch as 200x200.
								DisplayMetrics dm = getResources().getDisplayMetrics();
								int srcMaxSize = 80;
								if(dm.widthPixels > 320) {
										srcMaxSize = 200;
								}
								ViewGroup.LayoutParams params = imageView.getLayoutParams();
								int origWidth = bitmap.getWidth();
								int origHeight = bitmap.getHeight();
								int w = Math.max(origWidth, origHeight);
								int h = Math.min(origWidth, origHeight);
								int newH = (int)((float) h / w * srcMaxSize);
								int newW = srcMaxSize;
								if(origWidth > origHeight) {
										params.width = newW;
										params.height = newH;
								}else {
										params.width = newH;
										params.height = newW;
								}
								imageView.setLayoutParams(params);
								imageView.setImageBitmap(bitmap);
				}
		}

		private final TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
						// The filter is rebuilt on every change to allow the current chars plus
						// the units still free: 100 chars counted as 120 gives a limit of 100 +
						// 140 - 120 = 120 chars and a hint of 20.
						String content = editText.getText().toString();
						int count = ImageUtil.countTextLength(content);
						int charLength = content.length();
						int tmpSize = charLength + maxLength - count; // no precise but ok
						InputFilter[] filter = new InputFilter[1];
						filter[0] = new InputFilter.LengthFilter(tmpSize);
						editText.setFilters(filter);

						// Clamped so text over the limit shows 0 rather than a negative count.
						int remain = maxLength - count;
						if(remain < 0) {
								remain = 0;
						}
						hintView.setText(String.format(
										getString(R.string.sns_count_hint),
										new Object[]{
												Integer.valueOf(remain)}));
				}
		};

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first back press is handled here. In full-image mode it returns to the
				// editor and returns false without calling super, so the activity stays open.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						// leave the full image view first
						if(isFullImageShown()) {
								restoreEditView();
						return false;
						} else {
								finish();
						}
				}
				return super.onKeyDown(keyCode, event);
		}

		private boolean isFullImageShown() {
				View relativeLayout = findViewById(R.id.root_layout);
				return relativeLayout.getVisibility() == View.GONE;
		}

		private void restoreEditView() {
				// show the edit view and hide the full image
				View relativeLayout = findViewById(R.id.root_layout);
				relativeLayout.setVisibility(View.VISIBLE);
				ImageView image = (ImageView)findViewById(R.id.fullimage);
				// Clearing the image stops the full view from holding the bitmap that onDestroy
				// recycles.
				image.setImageBitmap(null);
				findViewById(R.id.fullimage_scrollview).setVisibility(View.GONE);
		}

		private void updateShareContent() {
        ShareContent content = shareContent;
        // edited text, with the share url appended when requested
        String text = editText.getText().toString();
        // The url is appended only when requested and present; no separator is inserted.
        if(shouldAppendUrl && content.url != null) {
            text += content.url;
        }

        // The field is replaced by a new ShareContent built from the old one, and only the new
        // object gets the edited text.
        shareContent = new ShareContent(shareContent);
        shareContent.text = text;
    }

		public static void launch(Context context,
                              ShareContent content,
                              ShareManager platform,
                              boolean shouldAppendName,
                              boolean shouldAppendUrl
		) {
		    Intent intent = new Intent(context, SNSEditWeiBo.class);
		    // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as an
		    // application context.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    HashMap<String, Object> params = new HashMap<String, Object>();
		    params.put("shareContent", content);
		    params.put("sharePlatform", platform);
		    params.put("shouldAppendName", shouldAppendName);
		    params.put("shouldAppendUrl", shouldAppendUrl);
        // The params travel through PendingLaunch instead of intent extras; readIntentParams reads
        // them back with takePending.
        PendingLaunch.startWithPending(context, intent, params);
		}
}
