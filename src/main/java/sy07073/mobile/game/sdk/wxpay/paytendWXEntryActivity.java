/*
 * Activity shown when a payment returns: it sets a layout, closes the Wxpay dialog and logs the
 * result extras. It always finishes itself, and on a SUCCESS return_code also finishes LoadPage's
 * activity and reports success through Global.sdkCallBack.
 */
package sy07073.mobile.game.sdk.wxpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.Wxpay;
import sy07073.mobile.game.sdk.activity.LoadPage;
import sy07073.mobile.game.sdk.unit.ResourceHelper;

/**
 * 说明：此页面为接入方回调时，显示的Activity界面
 */
public class paytendWXEntryActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//请把你的界面的布局xml的layout资源文件名称。 改为 cy_wxpay_activity_back
		this.setContentView(ResourceHelper.getId(this,"R.layout.cy_wxpay_activity_back"));
		this.onResp();
	}

	 private void onResp() {
	    Wxpay.closeDialog();
	    String msg = "out_trade_no=" + this.getIntent().getStringExtra("out_trade_no") + "\n" + 
	    			 "return_code=" + this.getIntent().getStringExtra("return_code") + "\n" +
	    			 "return_msg=" + this.getIntent().getStringExtra("return_msg");
	    
	    System.out.println("back string--->" + msg);
	    Log.d("WX_Pay", "123123");
	    // Any other return_code only closes this screen, without calling the SDK callback.
	    if(this.getIntent().getStringExtra("return_code").equals("SUCCESS")){
	    	this.finish();
	    	// The success payload is a fixed JSON string with state 1 and an empty data array.
	    	String result = "{\"state\":1,\"msg\":\"succ\",\"data\":[]}";
	    	LoadPage.activity.finish();
	    	Global.sdkCallBack.callback(result);
	    }else{
	    	this.finish();	
	    }
	 }
}
