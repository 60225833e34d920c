/*
 * Checks the floating button and its menu through the views the shadow window manager holds: taps,
 * menu items, edge docking with its sleep timer, and shake toggling. setUp registers an
 * accelerometer and configures the FloatWindow instance with three icons and a listener that
 * records menu item ids. It then shows the window and takes view 0 as the button and view 1 as the
 * menu. touch() fakes a press at x 10, a move to the given x and a release, then idles the main
 * looper so posted work runs. tearDown destroys the window so its views do not carry into the next
 * test.
 */
package sy07073.mobile.game.sdk.lib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.unit.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	/**
	 * The third icon given to setIcons; the drag test expects the button to show it once docked on
	 * the right edge and left idle.
	 */
	private static final int SLEEP_RIGHT = android.R.drawable.arrow_up_float;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> clicked = new ArrayList<>();
	private SensorManager sensors;
	private ImageView btn;
	private View menu;

	@Before
	public void setUp() {
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Added before show(); shakeTogglesButton fetches this same sensor to send its events.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		FloatWindow.getInstance(app)
				.setIcons(android.R.drawable.star_on, android.R.drawable.arrow_down_float, SLEEP_RIGHT)
				.setOnMenuItemClickListener((v, itemId) -> clicked.add(itemId))
				.show();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		btn = (ImageView) wm.getViews().get(0);
		menu = wm.getViews().get(1);
	}

	@After
	public void tearDown() {
		FloatWindow.getInstance(app).destroy();
	}

	//按下后在rawX处抬起
	private void touch(float rawX) {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and meta state; x 10 matches
		// the down point, so touch(10) is a tap with no movement.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, rawX, 10, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rawX, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View item(String name) {
		return menu.findViewById(ResourceHelper.getId(app, "R.id." + name));
	}

	@Test
	public void tapOpensMenuWithUserAndItemsReachListener() {
		Global.SDKUSER = "玩家a";
		// A tap opens the menu and a second tap closes it; the name is read from Global.SDKUSER
		// each time the menu opens.
		touch(10);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("玩家a", ((TextView) item("userNameTV")).getText().toString());
		// Clicking the five items in menu order must deliver ids 0 to 4 in that order.
		for (String name : new String[] {"dailySignBtn", "myMsgBtn", "myWalletBtn", "gameWebBtn", "csSupportBtn"}) {
			item(name).performClick();
		}
		assertEquals("[0, 1, 2, 3, 4]", clicked.toString());
		touch(10);
		assertEquals(View.GONE, menu.getVisibility());

		Global.SDKUSER = null;
		touch(10);
		assertEquals("未登录", ((TextView) item("userNameTV")).getText().toString());
	}

	@Test
	public void dragDocksRightThenSleeps() {
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// On a 480 px wide screen the release is at 360, right of the middle, so the button must
		// end with its left edge at or beyond 480 minus its width.
		touch(width * 3 / 4);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) btn.getLayoutParams();
		assertTrue(lp.x >= width - lp.width);
		// Docking right also switches the menu background to the right-hand drawable and leaves
		// the menu closed.
		assertEquals(ResourceHelper.getId(app, "R.drawable.cy_float_bg_menu_right"), shadowOf(menu.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, menu.getVisibility());

		// After 5 s idle the button shows the sleep icon; 2 s more, 7 s in total, brings its alpha
		// to 0.3 within 0.01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(SLEEP_RIGHT, shadowOf(btn.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0.3f, ((WindowManager.LayoutParams) btn.getLayoutParams()).alpha, 0.01f);
	}

	@Test
	public void shakeTogglesButton() {
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each accelerometer event with x at 20 counts as one shake: the first hides the button,
		// and an identical second event shows it again.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {20, 0, 9.8f}).build());
		assertEquals(View.GONE, btn.getVisibility());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {20, 0, 9.8f}).build());
		assertEquals(View.VISIBLE, btn.getVisibility());
	}
}
