/*
 * Unsynchronized static state; FloatWindowTest expects a null SDKUSER to make the float menu show
 * 未登录.
 */
package sy07073.mobile.game.sdk;

/**
 * 全局变量, 由游戏设置
 */
public class Global {
	public static CallBack sdkCallBack;//结果回调
	public static String SDKUSER;//当前登录用户
}
