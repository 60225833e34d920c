/*
 * Object exposed to page scripts; getInterface gives the fixed name the tests use to find it on
 * the WebView.
 */
package sy07073.mobile.game.sdk;

import android.app.Activity;

/**
 * 页面调用的JS对象
 */
public class JavaScriptinterface {
	private Activity activity;

	public JavaScriptinterface(Activity activity){
		this.activity = activity;
	}
	//页面中对象的名称
	public String getInterface(){
		return "sdk07073";
	}
}
