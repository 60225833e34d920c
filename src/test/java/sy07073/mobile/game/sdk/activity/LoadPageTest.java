/*
 * Drives the LoadPage activity in Robolectric and checks it through ShadowWebView: the URL it
 * loads, JavaScript and the sdk07073 interface, the progress bar, link and download handling, and
 * Back. open() builds and sets up the activity with a url extra and finds its WebView by resource
 * name. back() opens a page, sends a Back key down, and reports whether the activity is finishing.
 * Reports from the page land in the results list, because setUp replaces Global.sdkCallBack before
 * each test. tearDown destroys the FloatWindow, whose button is present while a page is open.
 */
package sy07073.mobile.game.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.JavaScriptinterface;
import sy07073.mobile.game.sdk.lib.view.FloatWindow;
import sy07073.mobile.game.sdk.unit.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class LoadPageTest {
	/**
	 * Filled in call order, so the final toString comparison also checks the order of the reports.
	 */
	private final List<Object> results = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<LoadPage> page;
	private WebView webView;

	@Before
	public void setUp() {
		Global.sdkCallBack = results::add;
	}

	@After
	public void tearDown() {
		FloatWindow.getInstance(app).destroy();
	}

	/**
	 * setup() runs create, start and resume, so the URL is already loaded when the shadow is
	 * returned; page and webView are kept for the caller.
	 */
	private ShadowWebView open(String url) {
		page = Robolectric.buildActivity(LoadPage.class, new Intent(app, LoadPage.class).putExtra("url", url)).setup();
		webView = page.get().findViewById(ResourceHelper.getId(app, "R.id.cy_wv_load_page"));
		return shadowOf(webView);
	}

	private boolean back(String url) {
		open(url);
		page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return page.get().isFinishing();
	}

	@Test
	public void loadsPageWithJsAndHidesFloatWindowWhileOpen() {
		ShadowWebView web = open("https://game.example/news");
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The floating button is the first view added to the window manager.
		View floatBtn = wm.getViews().get(0);
		assertEquals("https://game.example/news", web.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(web.getJavascriptInterface(new JavaScriptinterface(page.get()).getInterface()) instanceof JavaScriptinterface);
		assertEquals(View.GONE, floatBtn.getVisibility());

		ProgressBar bar = page.get().findViewById(ResourceHelper.getId(app, "R.id.cy_pb_load_page"));
		// The chrome client is driven by hand: at 40 the bar is shown with progress 40, and at 100
		// it is hidden again.
		web.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		web.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// Tearing the page down must show the floating button again.
		page.pause().stop().destroy();
		assertEquals(View.VISIBLE, floatBtn.getVisibility());
	}

	@Test
	public void appLinksAndDownloadsOpenOutsideOtherLinksInPage() {
		ShadowWebView web = open("https://game.example/");
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "app://open?id=7"));
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("app://open?id=7", out.getDataString());

		// Links on the same host load in the WebView and start no activity; the null check proves
		// that nothing was queued.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://game.example/gift");
		assertEquals("https://game.example/gift", web.getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
		//别的站点的页面拿不到JS接口, 回到本站再给
		String js = new JavaScriptinterface(page.get()).getInterface();
		// The interface is looked up by the name getInterface returns, so this check follows any
		// change to that name.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/");
		assertEquals("https://other.example/", web.getLastLoadedUrl());
		assertNull(web.getJavascriptInterface(js));
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://game.example/gift");
		assertNotNull(web.getJavascriptInterface(js));

		// An APK download is handed to the system as a VIEW intent for the download URL, not
		// fetched by the page.
		web.getDownloadListener().onDownloadStart("https://game.example/game.apk", "", "", "application/vnd.android.package-archive", 10);
		out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("https://game.example/game.apk", out.getDataString());
	}

	//返回键: 只在支付域名上报告结果, pay_result 页不关闭, 没有地址时也能关闭
	@Test
	public void backReportsOnPayHostAndClosesExceptOnPayResult() {
		// Of the five Back presses, only the first two report: pay_succ gives state 1 succ and pay
		// gives state 1029 cancel. The pay_result page stays open, the other host reports nothing,
		// and a null url still closes.
		assertTrue(back("https://sdk.payhost.example/pay_succ?order=1"));
		assertTrue(back("https://sdk.payhost.example/pay?order=1"));
		assertFalse(back("https://sdk.payhost.example/pay_result?order=1"));
		assertTrue(back("https://game.example/pay_succ"));
		assertTrue(back(null));//页面还没有地址
		assertEquals("[{\"state\":1,\"msg\":\"succ\",\"data\":[]}, {\"state\":1029,\"msg\":\"cancel\",\"data\":[]}]", results.toString());
	}
}
