/*
 * Static settings; the tests point httpUrl at a local server before making requests.
 */
package sy07073.mobile.game.sdk;

public class Constant {
	public static final String signKey = "07073sdkSignKey";//签名密钥
	public static String httpUrl = "http://api.sdk.example/index.php";//接口地址, 可另行设置
}
