/*
 * Holds the pay waiting dialog; closeDialog dismisses it only if it is showing, and always clears
 * the reference.
 */
package sy07073.mobile.game.sdk;

import android.app.Dialog;

public class Wxpay {
	private static Dialog dialog;//支付等待框

	//关闭支付等待框
	public static void closeDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
	}
}
