// 示例: 一个游戏接入SDK的全过程, Robolectric 充当 Android; 只打印每一步的结果, 不做断言
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.ApiServer;
import sy07073.mobile.game.sdk.Constant;
import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.activity.LoadPage;
import sy07073.mobile.game.sdk.lib.view.FloatWindow;
import sy07073.mobile.game.sdk.unit.Mhandler;
import sy07073.mobile.game.sdk.unit.ResourceHelper;
import sy07073.mobile.game.sdk.unit.Users;
import sy07073.mobile.game.sdk.wxpay.AppReciver2;
import sy07073.mobile.game.sdk.wxpay.paytendWXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Set only when a Message result arrives; the polling loop at the end stops as soon as it
	 * turns true.
	 */
	private boolean answered;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 lets the OS pick a free port, and httpUrl is pointed at it before any request
		// below is made.
		ApiServer server = new ApiServer(0);
		Constant.httpUrl = server.url();
		Global.SDKUSER = "player1";
		// Message results from requests are flattened to their what code and result text, and they
		// end the wait; String results, such as the pay page's JSON, are printed as they are.
		Global.sdkCallBack = result -> {
			if (result instanceof Message) {
				result = "what=" + ((Message) result).what + " " + ((Message) result).getData().getString("result");
				answered = true;
			}
			System.out.println("sdkCallBack: " + result);
		};

		// A bare Activity plays the part of the game, and Users is handed it to store accounts.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// A second Users instance reads back what the first one stored, so the print shows the
		// saved account, not an in-memory list.
		new Users(game).addUser("player1", "123456");
		System.out.println("saved accounts: " + new Users(game).getUser());

		// FloatWindowTest shows that the menu's user name comes from Global.SDKUSER, so it should
		// read player1 here.
		FloatWindow.getInstance(app).setIcons(android.R.drawable.star_on, android.R.drawable.star_big_off, android.R.drawable.star_big_on).show().openMenu();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View menu = wm.getViews().get(wm.getViews().size() - 1);//最后加入的是菜单
		System.out.println("float menu open: " + (menu.getVisibility() == View.VISIBLE) + ", user: "
				+ ((TextView) menu.findViewById(ResourceHelper.getId(app, "R.id.userNameTV"))).getText());

		// LoadPageTest expects Back on a pay page of this host to close the page and report,
		// through sdkCallBack, the cancel JSON with state 1029.
		Intent page = new Intent(game, LoadPage.class).putExtra("url", "https://sdk.payhost.example/pay?order=T1");
		LoadPage loadPage = Robolectric.buildActivity(LoadPage.class, page).setup().get();
		loadPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("pay page closed by Back: " + loadPage.isFinishing());

		app.sendBroadcast(new Intent(app, AppReciver2.class).putExtra("out_trade_no", "T1"));
		// Idling the main looper delivers the broadcast, and the receiver passes it to the WXpay
		// plug-in; that plug-in is never set to paid here, so it answers FAIL.
		shadowOf(Looper.getMainLooper()).idle();
		// Gives null if nothing was started, and the next line would then throw.
		Intent asked = shadowOf(app).getNextStartedActivity();
		System.out.println("plug-in result: " + asked.getStringExtra("return_code") + " " + asked.getStringExtra("return_msg"));
		System.out.println("result screen closed: " + Robolectric.buildActivity(paytendWXEntryActivity.class, asked).create().get().isFinishing());

		Map<String,String> map = new HashMap<>();
		map.put("username", "player1");
		map.put("action", "login");
		// The answer is posted back to the main looper, so each pass sleeps 25 ms and then idles
		// that looper; the wait gives up after 200 passes, about 5 s.
		new Mhandler(1, map).getData(Global.sdkCallBack);
		for (int i = 0; i < 200 && !answered; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getInstance hands back the window that was shown, so destroying it here removes it
		// before the test ends, along with the server.
		FloatWindow.getInstance(app).destroy();
		server.stop();
	}
}
