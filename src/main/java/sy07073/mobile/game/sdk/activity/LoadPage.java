package sy07073.mobile.game.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.JavaScriptinterface;
import sy07073.mobile.game.sdk.Wxpay;
import sy07073.mobile.game.sdk.lib.view.FloatWindow;
import sy07073.mobile.game.sdk.unit.Common;
import sy07073.mobile.game.sdk.unit.ResourceHelper;

/**
 * ClassName: LoadPage
 * 替换链接，让该链接在sdk内打开
 */
@SuppressLint("JavascriptInterface")
public class LoadPage extends Activity {
    private String url;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Static handle to the most recently created instance; onDestroy and onKeyDown reach the
     * floating window and finish() through it rather than through this.
     */
    public static Activity activity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(ResourceHelper.getId(this, "R.layout.cy_load_page_activity"));
        // Must be assigned before the FloatWindow call below, which takes its application context
        // from this field.
        activity = this;
        FloatWindow.getInstance(activity.getApplicationContext()).hide();
        Intent intent = getIntent();
        // Also serves later as the reference host that decides whether navigated pages get the
        // JavaScript bridge.
        url = intent.getStringExtra("url");
        webView = (WebView) findViewById(ResourceHelper.getId(this, "R.id.cy_wv_load_page"));
        progressBar = (ProgressBar) findViewById(ResourceHelper.getId(this, "R.id.cy_pb_load_page"));
        // Matches the 0–100 range that WebChromeClient reports in onProgressChanged.
        progressBar.setMax(100);
        webViewSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    private void webViewSetting() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
        JavaScriptinterface javaScriptInterface = new JavaScriptinterface(this);
        // Registered under the name from getInterface(), the same name shouldOverrideUrlLoading
        // adds or removes on each navigation.
        webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
        webView.setWebChromeClient(new GameWebChromeClient());
        webView.setWebViewClient(new cyWebViewClient());
        webView.setDownloadListener(new cyWebViewDownLoadListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a dialog left open by Wxpay is closed
        // whenever the user comes back to this page.
        Wxpay.closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the floating button that onCreate hid.
        FloatWindow.getInstance(activity.getApplicationContext()).show();
    }




    class GameWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 shows and advances the bar; exactly 100 hides it.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class cyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("app://")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }else {
                //JS接口只给本站页面
                JavaScriptinterface javaScriptInterface = new JavaScriptinterface(LoadPage.this);
                String host = Uri.parse(url).getHost();
                if (host != null && host.equals(Uri.parse(LoadPage.this.url).getHost())) {
                    view.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterface());
                } else {
                    view.removeJavascriptInterface(javaScriptInterface.getInterface());
                }
                view.loadUrl(url);
            }
            // Returning true in both branches means the WebView never navigates on its own; the
            // else branch loads the URL itself after adjusting the bridge.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Common.debug("current-url", url);

        }
    }

    private class cyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,  long contentLength) {
            // Downloads are not performed in the WebView; the URL goes to whichever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is chosen from the current URL before the key code is looked at, so this runs
        // for every key.
        String payResult;
        String c_url = webView.getUrl();
        if (c_url == null) {//页面还没有地址
            c_url = "";
        }
        if (c_url.contains("pay_succ")) {//支付成功态
            payResult = "{\"state\":1,\"msg\":\"succ\",\"data\":[]}";
        }else {//支付失败态
            // On pay_result or jdpay pages every key returns false here at once, so back neither
            // reports a result nor finishes from this method.
            if (c_url.contains("pay_result") || c_url.contains("jdpay")) {
                return false;
            }else{//未成功支付态
                payResult = "{\"state\":1029,\"msg\":\"cancel\",\"data\":[]}";
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only on the payment host is the result reported: a URL containing pay_succ sends
            // state 1, any other sends 1029 cancel; elsewhere back just finishes.
            if (c_url.contains("sdk.payhost.example")) {
                Global.sdkCallBack.callback(payResult);
            }
            activity.finish();
        }
        // Returning false leaves the key event to the default handling.
        return false;
    }

}
