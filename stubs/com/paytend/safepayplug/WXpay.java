// 替身: 代替无法获取的 Paytend 微信支付插件, 只有被调用的成员; 总是回答未支付, 除非测试自己调用 setPaid(true)
package com.paytend.safepayplug;

import android.content.Context;
import android.content.Intent;

public class WXpay {
	private static boolean paid;//仅供测试设置
	private Context context;

	private WXpay(Context context){
		this.context = context;
	}

	public static WXpay getWxpay(Context context){
		return new WXpay(context);
	}

	public static void setPaid(boolean isPaid){
		paid = isPaid;
	}

	//把支付结果交给接入方的回调界面
	public void handlerMsg(Intent msg){
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxpay.paytendWXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("out_trade_no", msg.getStringExtra("out_trade_no"));
		intent.putExtra("return_code", paid ? "SUCCESS" : "FAIL");
		intent.putExtra("return_msg", paid ? "OK" : "未支付");
		context.startActivity(intent);
	}
}
