/*
 * Looks up a resource id from an R-style name in the context's own package.
 */
package sy07073.mobile.game.sdk.unit;

import android.content.Context;

public class ResourceHelper {
	//按名称取资源id, 如 "R.layout.cy_load_page_activity"
	public static int getId(Context context, String name){
		// The name needs at least three dot-separated parts: part 1 is the resource type and part
		// 2 the name; getIdentifier gives 0 when nothing matches.
		String[] s = name.split("\\.");
		return context.getResources().getIdentifier(s[2], s[1], context.getPackageName());
	}
}
