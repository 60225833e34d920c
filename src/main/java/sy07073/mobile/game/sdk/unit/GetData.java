/*
 * Signs a parameter map and sends it DES-encoded to Constant.httpUrl, returning the response body,
 * or null on any exception; get and post differ only in the HttpRequest method used.
 */
package sy07073.mobile.game.sdk.unit;

import java.util.Map;

import sy07073.mobile.game.sdk.Constant;

public class GetData {
	//get请求
	public static String get(Map<String,String> map){		
		Map<String,String> sorted = Common.sortMapByKey(map);
		String signStr = Common.MapToString(sorted);
		// The signature covers the key-sorted parameters before sign is added, and the caller's
		// map gets the sign entry in place.
		map.put("sign", Common.MD5(signStr+Constant.signKey));
		try {
			String data = "data="+Des.encode(Common.MapToString(map));
			return HttpRequest.sendGet(Constant.httpUrl, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//post请求
	public static String post(Map<String,String> map){
		Map<String,String> sorted = Common.sortMapByKey(map);
		String signStr = Common.MapToString(sorted);
		map.put("sign", Common.MD5(signStr+Constant.signKey));
		try {
			String data = "data="+Des.encode(Common.MapToString(map));
			return HttpRequest.sendPost(Constant.httpUrl, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
