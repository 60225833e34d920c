/*
 * Follows a WeChat pay result from the AppReciver2 broadcast through the WXpay plug-in to
 * paytendWXEntryActivity, with a pay LoadPage open behind it. payResult() sends the broadcast with
 * order T100 and idles the main looper so the receiver runs. It then takes the activity the
 * plug-in asked for, checks that the order number came through, and creates that activity. Both
 * outcomes expect the result activity to finish; only a paid result also closes the pay page and
 * reports succ through Global.sdkCallBack.
 */
package sy07073.mobile.game.sdk.wxpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.paytend.safepayplug.WXpay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.activity.LoadPage;
import sy07073.mobile.game.sdk.lib.view.FloatWindow;

@RunWith(RobolectricTestRunner.class)
public class WxpayResultTest {
	private final List<Object> results = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Global.sdkCallBack = results::add;
	}

	@After
	public void tearDown() {
		// The paid flag is static and outlives a test, so it is reset to unpaid after each one.
		WXpay.setPaid(false);
		// Opening LoadPage brings up the float window, so it is destroyed here to keep it from
		// carrying into the next test.
		FloatWindow.getInstance(app).destroy();
	}

	//广播交给插件, 再按插件所要的界面打开
	private Activity payResult() {
		app.sendBroadcast(new Intent(app, AppReciver2.class).putExtra("out_trade_no", "T100"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals("T100", asked.getStringExtra("out_trade_no"));
		return Robolectric.buildActivity(paytendWXEntryActivity.class, asked).create().get();
	}

	@Test
	public void unpaidResultOnlyCloses() {
		Activity page = Robolectric.buildActivity(LoadPage.class, new Intent().putExtra("url", "https://sdk.payhost.example/pay")).setup().get();
		assertTrue(payResult().isFinishing());
		assertFalse(page.isFinishing());
		// When unpaid, no report at all reaches the callback.
		assertTrue(results.isEmpty());
	}

	@Test
	public void paidResultClosesPayPageAndReportsSucc() {
		WXpay.setPaid(true);
		Activity page = Robolectric.buildActivity(LoadPage.class, new Intent().putExtra("url", "https://sdk.payhost.example/pay")).setup().get();
		assertTrue(payResult().isFinishing());
		assertTrue(page.isFinishing());
		// Exactly one succ report is expected.
		assertEquals("[{\"state\":1,\"msg\":\"succ\",\"data\":[]}]", results.toString());
	}
}
