/*
 * One-method callback, so callers pass lambdas or method references such as results::add.
 */
package sy07073.mobile.game.sdk;

/**
 * 结果回调: 支付结果为String, 请求结果为Message
 */
public interface CallBack {
	void callback(Object result);
}
