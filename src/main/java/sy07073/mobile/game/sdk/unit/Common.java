/*
 * Helpers for logging, key sorting, query-string building and MD5 hashing; sortMapByKey feeds
 * MapToString when a key-ordered string is needed, and MD5 hex-encodes through Des.toHex.
 */
package sy07073.mobile.game.sdk.unit;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Common {
	public static void debug(String tag, String msg){
		Log.d(tag, msg);
	}
	//按key排序
	public static Map<String,String> sortMapByKey(Map<String,String> map){
		// Returns a new TreeMap in natural String order; the input map is left as it is.
		return new TreeMap<String,String>(map);
	}
	//拼成 k=v&k=v
	public static String MapToString(Map<String,String> map){
		// Joins entries in the map's own iteration order, and an empty map gives an empty string;
		// for example, the sorted {b=2, a=1} gives a=1&b=2.
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String,String> e : map.entrySet()){
			if(sb.length() > 0){
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		return sb.toString();
	}

	public static String MD5(String s){
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return Des.toHex(b);
		} catch (Exception e) {
			// Checked exceptions become unchecked, so callers need no throws clause; a normal
			// result is 32 lowercase hex characters.
			throw new RuntimeException(e);
		}
	}
}
