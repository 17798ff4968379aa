/*
 * Shows a bottom-sheet dialog for picking the "wx" or "alipay" channel to pay for one goods item
 * passed in as JSON, then hands the payment to PaymentManager. Control runs from onCreate to
 * showChannelDialog, then to fillChannelView when the dialog fills its layout, to payWithChannel
 * on a channel click, and to onActivityResult when the payment screen returns. protocolCheckBox is
 * assigned in fillChannelView and read in payWithChannel, so the layout must be filled before a
 * channel can be picked. Both a reported payment result and a cancelled dialog finish the
 * activity.
 */
package com.ralrazo.UI.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;

import nordaria.account.PayManager;
import nordaria.blur.ImageLoader;
import nordaria.dialog.OptionDialog;
import nordaria.helper.SettingsPrefs;
import nordaria.payment.PaymentManager;
import nordaria.util.SpanHelper;

public class PayActivity extends Activity
{
	public CheckBox protocolCheckBox;
	public PayManager.GoodsInfo goodsInfo;
	public PaymentManager payHelper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		payHelper = new PaymentManager();

		// The extra must be present. A JSON parse failure is only logged, and the dialog is shown
		// either way.
		String goodinfo = getIntent().getExtras().getString("INTENT_DATA_KEY_GOODS_INFO");
		try
		{
			Gson gson = new Gson();
			goodsInfo = gson.fromJson(goodinfo, PayManager.GoodsInfo.class);
		} catch ( Exception e )
		{
			Log.e("xxx", "支付信息错误");
		}

		showChannelDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Ping++ payment request code is handled; its result and error strings go to
		// reportPayResult before the activity closes.
		if ( requestCode == Pingpp.REQUEST_CODE_PAYMENT )
		{
			String result = data.getExtras().getString("pay_result");

			String errorMsg = data.getExtras().getString("error_msg");

			payHelper.reportPayResult(result, errorMsg);

			finish();
		}
	}

	public final void showChannelDialog()
	{
		OptionDialog.OptionClickListener l = new OptionDialog.OptionClickListener()
		{
			@Override
			public boolean onClick(View view)
			{
				return payWithChannel(view);
			}
		};

		OptionDialog optionDialog = new OptionDialog(this);
		optionDialog.setBottomSheet();
		optionDialog.setTitle("选择支付方式");
		optionDialog.setLayoutRes(R.layout.charge_channel_select);
		optionDialog.setViewFiller(new OptionDialog.ViewFiller()
		{
			@Override
			public void fill(ViewGroup layout)
			{
				fillChannelView(layout);
			}
		});

		// Both channel views share one listener, and payWithChannel tells them apart by view id.
		optionDialog.addClickListener(R.id.charge_channel_wx, l);
		optionDialog.addClickListener(R.id.charge_channel_ali, l);

		optionDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				onDialogCancel(dialog);
			}
		});
		optionDialog.show();
	}

	private void fillChannelView(ViewGroup layout)
	{
		((TextView)layout.findViewById(R.id.charge_coin_count)).setText(goodsInfo.goodsName);
		((TextView)layout.findViewById(R.id.charge_rmb)).setText(goodsInfo.goodsDesc);

		ImageLoader imageLoader = ImageLoader.withContext(this);
		imageLoader.load(goodsInfo.goodsId);
		imageLoader.into((ImageView)layout.findViewById(R.id.pay_goods_icon));

		protocolCheckBox = (CheckBox)layout.findViewById(R.id.charge_channel_checkbox);
		// The box starts checked if the user agreed before; this class only ever sets the pref to
		// true, in payWithChannel.
		protocolCheckBox.setChecked(SettingsPrefs.getSettingBoolean("PAY_PROTOCOL_CHECKED", false));
		TextView textView = (TextView)layout.findViewById(R.id.charge_protocol_title);
		String prefix = "点击支付代表您同意";
		String protocol = "《平台充值协议》";
		SpannableString string = new SpannableString(prefix + protocol);
		// Only the protocol part of the text becomes a coloured link to the terms-of-service URL.
		// LinkMovementMethod below is what makes the link respond to taps.
		SpanHelper.setLinkSpanWithColorHex(string, protocol, "#FF8283", AppConfig.GetInstance().getUrlTermsOfService());
		textView.setLinksClickable(true);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(string);
	}

	private boolean payWithChannel(View v)
	{
		// The agreement must be checked before a payment can start. When it is not, a toast is
		// shown and false goes back through the click listener.
		if ( protocolCheckBox.isChecked() )
		{
			SettingsPrefs.putSettingBoolean("PAY_PROTOCOL_CHECKED", true);
		} else
		{
			Toast.makeText(this, "请勾选支付协议", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Any id other than the wx view maps to alipay; only these two views carry the listener.
		String channel = (v.getId() == R.id.charge_channel_wx) ? "wx" : "alipay";
		payHelper.startPayment(this, goodsInfo.price, channel);
		return true;
	}

	private void onDialogCancel(DialogInterface dialog)
	{
		// Cancelling the dialog also cancels the payment with PaymentManager before the activity
		// closes.
		payHelper.cancelPayment();
		finish();
	}
}
