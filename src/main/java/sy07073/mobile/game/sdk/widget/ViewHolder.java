/*
 * Groups an ImageView and a TextView as package-visible fields.
 */
package sy07073.mobile.game.sdk.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder{
	ImageView imageView;
	TextView textView;
}
