/*
 * Broadcast receiver that hands every received intent to the WXpay instance obtained for the
 * context, which processes the payment result.
 */
package sy07073.mobile.game.sdk.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.paytend.safepayplug.WXpay;

/**
 * 说明：此处是接收微信支付结果
 */
public class AppReciver2 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AppReciver-call", "called");
		WXpay mWXpay = WXpay.getWxpay(context);
		mWXpay.handlerMsg(intent);
	}
}
