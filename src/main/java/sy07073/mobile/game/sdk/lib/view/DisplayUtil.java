/*
 * Pixel helpers: the status bar height read from the platform dimen resource, 0 when that resource
 * is absent, and dp converted to px.
 */
package sy07073.mobile.game.sdk.lib.view;

import android.content.Context;

public class DisplayUtil {
	//状态栏高度
	public static int getStatusBarHeight(Context context){
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dp){
		// Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which gives 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
