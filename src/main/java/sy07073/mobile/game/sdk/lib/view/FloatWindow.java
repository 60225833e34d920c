/*
 * Shows a draggable floating button and a pop-out menu over other apps through WindowManager, kept
 * as one shared instance. The constructor builds both views and their layout params and adds them
 * to the window manager; show and hide toggle visibility, a tap on the button opens or closes the
 * menu, and a drag longer than 15 pixels slides the button to the nearest side edge. A Handler
 * drives the idle states: 5 seconds after closing, the icon switches to a side-specific sleep
 * image, and 2 seconds later it fades to 30% alpha; a touch wakes it. An accelerometer listener
 * registered in show() toggles visibility on a strong shake or a face-down turn. Menu item taps
 * are forwarded to an OnMenuItemClickListener with indices 0–4.
 */
package sy07073.mobile.game.sdk.lib.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import sy07073.mobile.game.sdk.Global;
import sy07073.mobile.game.sdk.unit.ResourceHelper;

public class FloatWindow implements View.OnTouchListener, View.OnClickListener, SensorEventListener {
	private Context mContext;

	private LayoutInflater mInflater;
	private WindowManager mWManager;

	private WindowManager.LayoutParams mBtnLp;
	private WindowManager.LayoutParams mMenuLp;
	private ImageView mBtn;
	private View mMenu;

	private float lastX;//最新横坐标
	private float lastY;//最新纵坐标

	private float startX;//初始横坐标
	private float startY;//初始纵坐标
	/**
	 * Touch offset inside the button at ACTION_DOWN; subtracted from raw coordinates while
	 * dragging so the button keeps its grip point under the finger.
	 */
	private int x;
	private int y;
	private int mWidth;
	private int mHeight;
	/**
	 * Screen half-width minus half the 60dp button, so comparing the button's left x with it
	 * compares the button's centre with the screen centre.
	 */
	private int mCenterX;
	private int mStatusBarHeight;

	/**
	 * 浮动窗口引用。
	 */
	@SuppressLint("StaticFieldLeak")
	private static FloatWindow mFloatWindow;
	private AlertDialog dlg;

	/**
	 * Also flipped by the shake and face-down logic in onSensorChanged.
	 */
	public boolean isVisible = true;//窗口可视标记
	/**
	 * Latch for the face-down gesture: cleared after one face-down toggle and set again only once
	 * z rises above 5, so a single flip toggles only once.
	 */
	public boolean isSensorEnable = true;//传感器开关

	//按钮和菜单
	private View mSignBtn;//每日签到
	private View mMsgBtn;//我的讯息

	private View mWalletBtn;//我的钱包

	private View mGameWebBtn;

	private View mCSSupportBtn;//客服中心

	private OnMenuItemClickListener mOnMenuItemClickListener;

	//图标吸附方向
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private TextView mUserNameTV;
	private View mChangeUserBtn;
	private View mPersonalCenterBtn;

	public static final int STATE_NOT_INIT = 0;//未初始化
	public static final int STATE_DEEPSLEEP = 1;//深度休眠
	public static final int STATE_SLEEP = 2;//休眠
	public static final int STATE_CLOSE = 3;//关闭
	public static final int STATE_OPEN = 4;//打开
	public static final int STATE_MOVING = 5;//移动中
	/**
	 * Holds one of the STATE_* values; onClick, the sleep steps and destroy all branch on it.
	 */
	private int mState = STATE_NOT_INIT;

	/**
	 * Side the button is snapped to; selects the sleep icon and the menu's background and x
	 * position.
	 */
	private int mAlign = LEFT;

	private static final int MSG_ACTION = 0;
	private static final int MSG_SLEEP = 1;
	private static final int MSG_DEEPSLEEP = 2;

	private Handler mHandler = new FloatHandler(this);

	// 图标资源ID
	private int mIconSleepL;
	private int mIconSleepR ;
	private int mIconNor;

	/**
	 * 侦听器接口
	 */
	public interface  OnMenuItemClickListener {
		void onMenuItemClick(View v, int itemId);
	}

	/**
	 * Holds the window weakly so pending delayed messages do not keep it reachable.
	 */
	static class FloatHandler extends Handler {
		WeakReference<FloatWindow> reference;

		public FloatHandler(FloatWindow floatMenu) {
			reference = new WeakReference<FloatWindow>(floatMenu);
		}

		@Override
		public void handleMessage(Message msg) {
			FloatWindow floatMenu = reference.get();
			switch (msg.what) {
			case MSG_ACTION:
				// A user action cancels pending sleep and deep sleep, so the idle countdown starts
				// over on the next close.
				removeMessages(MSG_SLEEP);
				removeMessages(MSG_DEEPSLEEP);
				break;
			case MSG_SLEEP:
				floatMenu.sleepMenu();
				break;
			case MSG_DEEPSLEEP:
				floatMenu.deepSleepMenu();
				break;
			}
		}

	}
	private SensorManager mSensorManager;

	/**
	 * 私有构造方法
	 *
	 * @param context
	 */
	private FloatWindow(Context context) {
		this.mContext = context;

		mSensorManager = (SensorManager) mContext
		        .getSystemService(Context.SENSOR_SERVICE);
		// LayoutInflater对象
		mInflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// WindowManager对象
		mWManager = (WindowManager) mContext
		        .getSystemService(Context.WINDOW_SERVICE);
		// 获得状态栏高度
		mStatusBarHeight = DisplayUtil.getStatusBarHeight(context);

		DisplayMetrics outMetrics = new DisplayMetrics();
		mWManager.getDefaultDisplay().getMetrics(outMetrics);
		// Example: 1080 px wide at density 3 gives 540 − 90 = 450.
		mCenterX = outMetrics.widthPixels / 2
		        - DisplayUtil.dip2px(context, 30);
		mWidth = outMetrics.widthPixels;
		mHeight = outMetrics.heightPixels;

		// 设置图标按钮
		mBtn = new ImageView(context);

		mBtn.setVisibility(View.GONE);

		mBtn.setOnTouchListener(this);
		mBtn.setOnClickListener(this);

		mBtnLp = new WindowManager.LayoutParams();
		// TYPE_PHONE draws above other apps; FLAG_NOT_FOCUSABLE leaves key input with the app
		// underneath, and FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to onTouch.
		mBtnLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		mBtnLp.format = PixelFormat.RGBA_8888;
		mBtnLp.flags = LayoutParams.FLAG_NOT_FOCUSABLE
		        | LayoutParams.FLAG_NOT_TOUCH_MODAL
		        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		// 设置图标大小
		mBtnLp.width = DisplayUtil.dip2px(context, 60);
		mBtnLp.height = DisplayUtil.dip2px(context, 60);

		// 全局窗口对齐方式
		mBtnLp.gravity = Gravity.TOP | Gravity.LEFT;
		// 设置初始位置
		mBtnLp.x = 0;
		// Starts at the left edge, vertically centred: half the screen height minus half the 60dp
		// button.
		mBtnLp.y = mHeight / 2 - DisplayUtil.dip2px(context, 30);
		// 设置菜单界面
		mMenu = mInflater.inflate(ResourceHelper.getId(mContext, "R.layout.cy_float_menu_left"), null, false);
		mMenu.setVisibility(View.GONE);
		mMenuLp = new WindowManager.LayoutParams();
		mMenuLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		mMenuLp.format = PixelFormat.RGBA_8888;
		mMenuLp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
		        | LayoutParams.FLAG_NOT_FOCUSABLE;
		mMenuLp.width = DisplayUtil.dip2px(context, 320);
		mMenuLp.height = DisplayUtil.dip2px(context, 110);
		mMenuLp.gravity = Gravity.TOP | Gravity.LEFT;
		// Left-aligned menu sits just right of the button; its y centres the 110dp menu on the
		// 60dp button (button y − 55dp + 30dp).
		mMenuLp.x = mBtnLp.width;
		mMenuLp.y = mBtnLp.y
		        - DisplayUtil.dip2px(context, 110 / 2)
		        + DisplayUtil.dip2px(context, 30);
		// Runs after inflation because it looks up children of mMenu.
		findView();

		// Both views are added while the state is still STATE_NOT_INIT and stay GONE until show or
		// openMenu.
		create();
	}

	private void findView() {
		mUserNameTV = (TextView) mMenu.findViewById(ResourceHelper.getId(mContext, "R.id.userNameTV"));
		mChangeUserBtn = mMenu.findViewById(ResourceHelper.getId(mContext, "R.id.changeUserBtn"));
		mPersonalCenterBtn = mMenu.findViewById(ResourceHelper.getId(mContext, "R.id.personalCenterBtn"));

		mSignBtn = mMenu.findViewById(ResourceHelper.getId(mContext, "R.id.dailySignBtn"));
		mMsgBtn = mMenu.findViewById(ResourceHelper.getId(mContext,"R.id.myMsgBtn"));
		mWalletBtn = mMenu.findViewById(ResourceHelper.getId(mContext,"R.id.myWalletBtn"));
		mGameWebBtn = mMenu.findViewById(ResourceHelper.getId(mContext,"R.id.gameWebBtn"));
		mCSSupportBtn = mMenu.findViewById(ResourceHelper.getId(mContext,"R.id.csSupportBtn"));

		mSignBtn.setOnClickListener(this);
		mMsgBtn.setOnClickListener(this);
		mWalletBtn.setOnClickListener(this);
		mGameWebBtn.setOnClickListener(this);
		mCSSupportBtn.setOnClickListener(this);

		mChangeUserBtn.setOnClickListener(this);
		mPersonalCenterBtn.setOnClickListener(this);
	}

	/**
	 * 获取浮动菜单实例
	 *
	 * @param context
	 * @return FloatWindow
	 */
	public static synchronized FloatWindow getInstance(Context context) {
		// The first caller's context is kept for the instance's lifetime; later calls ignore their
		// argument.
		if (mFloatWindow == null) {
			synchronized (FloatWindow.class) {
				mFloatWindow = new FloatWindow(context);
			}
		}
		return mFloatWindow;
	}

	/**
	 * 设置图标资源
	 *
	 * @param norIcon
	 * @param sleepIconL
	 * @param sleepIconR
	 */
	public FloatWindow setIcons(int norIcon, int sleepIconL, int sleepIconR) {
		mIconNor = norIcon;
		mIconSleepL = sleepIconL;
		mIconSleepR = sleepIconR;
		// Only the normal icon is applied now; sleepMenu uses the two sleep icons.
		mBtn.setImageResource(norIcon);
		return this;
	}

	// 摧毁菜单
	public synchronized void destroy() {
		// Views are removed and the shared instance cleared only once the state has left
		// STATE_NOT_INIT; the sensor listener is unregistered either way.
		if (mState != STATE_NOT_INIT) {
			mHandler.sendEmptyMessage(MSG_ACTION);
			mState = STATE_NOT_INIT;
			mWManager.removeView(mBtn);
			mWManager.removeView(mMenu);
			mFloatWindow = null;
		}

		mSensorManager.unregisterListener(this);
	}

	// 创建菜单
	private synchronized void create() {

		if (mState == STATE_NOT_INIT) {
			mWManager.addView(mBtn, mBtnLp);
			mWManager.addView(mMenu, mMenuLp);
		}

	}
	/**
	 * 显示菜单
	 * @return FloatWindow
	 */
	public synchronized FloatWindow show() {
		if (mBtn != null) {
			// Restores full alpha and the normal icon if the button was asleep, then the state
			// becomes STATE_CLOSE and the 5-second idle countdown starts.
			wakeUpMenu();
			mState = STATE_CLOSE;
			mBtn.setVisibility(View.VISIBLE);
			isVisible = true;

			mHandler.sendEmptyMessageDelayed(MSG_SLEEP, 5000);

			// Registered again on every show.
			mSensorManager.registerListener(this,
			        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			        SensorManager.SENSOR_DELAY_NORMAL);
		}
		return this;
	}

	/**
	 * 隐藏菜单(按钮和菜单都会隐藏)
	 * @return FloatWindow
	 */
	public synchronized FloatWindow hide() {
		if (mBtn != null) {
			mBtn.setVisibility(View.GONE);
			isVisible = false;
		}
		// Hiding always closes the menu as well, which also schedules the sleep message.
		closeMenu();
		return this;
	}

	/**
	 * 打开浮动菜单
	 */
	public synchronized void openMenu() {
		if (mMenu != null) {

			// y is recomputed from the button's current position because drags move it; x was last
			// set by alignToEdge.
			mMenuLp.y = mBtnLp.y
			        - DisplayUtil.dip2px(mContext, 110 / 2)
			        + DisplayUtil.dip2px(mContext, 30);
			mWManager.updateViewLayout(mMenu, mMenuLp);
			mMenu.setVisibility(View.VISIBLE);
			mState = STATE_OPEN;

			// The label shows the SDK user, or "未登录" when none is set.
			if (!TextUtils.isEmpty(Global.SDKUSER)) {
				setUserName(Global.SDKUSER);
			} else {
				setUserName("未登录");
			}
		}
	}

	// 关闭菜单
	public synchronized void closeMenu() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);

			mState = STATE_CLOSE;
			// Closing starts the 5-second countdown to sleepMenu.
			mHandler.sendEmptyMessageDelayed(MSG_SLEEP, 5000);
		}
	}

	// 将图标逐步移动并吸附到最近的屏幕边缘
	private void alignToEdge() {
		// STATE_MOVING makes onClick ignore taps until snapping ends.
		mState = STATE_MOVING;
		mBtn.post(new Runnable() {
			@Override
			public void run() {
				// Each pass moves a tenth of the screen width and reposts itself until an edge is
				// reached or passed. Example: width 1080, x = 300 ≤ 450 gives 192, 84, −24, then
				// stops with LEFT.
				if (mBtnLp.x <= mCenterX && mBtnLp.x > 0) {// 判断移动大小
					mAlign = LEFT;
					mBtnLp.x -= mWidth / 10;
					mWManager.updateViewLayout(mBtn, mBtnLp);
					mBtn.post(this);
				} else if (mBtnLp.x > mCenterX
				        && mBtnLp.x < mWidth - mBtnLp.width) {
					mAlign = RIGHT;
					mBtnLp.x += mWidth / 10;
					mWManager.updateViewLayout(mBtn, mBtnLp);
					mBtn.post(this);
				} else {
					// Final pass: records the side, positions the menu beside the button and
					// starts the idle countdown.
					if (mBtnLp.x <= mCenterX) {
						mAlign = LEFT;
					} else if (mBtnLp.x > mCenterX) {
						mAlign = RIGHT;
					}
					mState = STATE_CLOSE;

					if (mAlign == LEFT) {
						mMenu.setBackgroundResource(ResourceHelper.getId(mContext, "R.drawable.cy_float_bg_menu"));
						mMenuLp.x = mBtnLp.width;
					} else {
						mMenu.setBackgroundResource(ResourceHelper.getId(mContext, "R.drawable.cy_float_bg_menu_right"));
						// Right side: the menu's right edge meets the button's left edge.
						mMenuLp.x = mWidth - mBtnLp.width - mMenuLp.width;
					}
					mHandler.sendEmptyMessageDelayed(MSG_SLEEP, 5000);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the menu is open, button touches are left unhandled here; a touch outside the
		// window closes the menu.
		if (mState == STATE_OPEN) {
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				closeMenu();
			}
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.sendEmptyMessage(MSG_ACTION);
			x = (int) event.getX();
			y = (int) event.getY();
			startX = event.getRawX();
			startY = event.getRawY();

			wakeUpMenu();
			break;
		case MotionEvent.ACTION_MOVE:
			mHandler.sendEmptyMessage(MSG_ACTION);

			mBtnLp.x = (int) event.getRawX() - x;
			mBtnLp.y = (int) event.getRawY() - y;

			mWManager.updateViewLayout(mBtn, mBtnLp);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			lastX = event.getRawX();
			lastY = event.getRawY();
			// Pixel distance from down to up; above 15 counts as a drag and snaps. Example: a move
			// of (9, 12) gives exactly 15, so it is a click.
			if (15 < Math.sqrt((lastX - startX) * (lastX - startX)
			        + (lastY - startY) * (lastY - startY))) {
				alignToEdge();
			} else {
				v.performClick();
			}
			break;

		default:
			break;
		}
		// All button events are consumed, so clicks reach onClick only through performClick above.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (mState == STATE_MOVING) {
			return;
		}

		if (v.equals(mBtn)) {
			if (mMenu.getVisibility() == View.GONE) {
				openMenu();
			} else if (mMenu.getVisibility() == View.VISIBLE) {
				closeMenu();
			}
		} else {
			// Change-user and personal-center buttons also start with this listener but match no
			// branch, so they do nothing until their own setters run.
			if (mOnMenuItemClickListener != null) {
				if (v.equals(mSignBtn)){
					mOnMenuItemClickListener.onMenuItemClick(v, 0);
				}
				else if (v.equals(mMsgBtn)){
					mOnMenuItemClickListener.onMenuItemClick(v,1);
				}
				else if (v.equals(mWalletBtn)){
					mOnMenuItemClickListener.onMenuItemClick(v,2);
				}
				else if (v.equals(mGameWebBtn)){
					mOnMenuItemClickListener.onMenuItemClick(v,3);
				}
				else if (v.equals(mCSSupportBtn)){
					mOnMenuItemClickListener.onMenuItemClick(v,4);
				}
			}
		}
	}

	public FloatWindow setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
		return this;
	}

	/**
	 * Replaces this class as the button's click listener.
	 */
	public FloatWindow setOnChangeUserBtnClickListener(View.OnClickListener listener) {
		mChangeUserBtn.setOnClickListener(listener);

		return this;
	}

	public FloatWindow setOnPersonalCenterBtnClickListener(View.OnClickListener listener) {
		mPersonalCenterBtn.setOnClickListener(listener);

		return this;
	}

	public FloatWindow setUserName(String userName) {
		mUserNameTV.setText(userName);

		return this;
	}

	private synchronized void deepSleepMenu() {
		// Deep sleep applies only from STATE_SLEEP; a wake-up in between prevents the fade.
		if (mState == STATE_SLEEP) {
			mBtnLp.alpha = 0.3f;
			mWManager.updateViewLayout(mBtn, mBtnLp);
			mState = STATE_DEEPSLEEP;
		}
	}

	private synchronized void sleepMenu() {
		// The sleep icon is swapped only from STATE_CLOSE, but the state becomes SLEEP and deep
		// sleep is scheduled 2 seconds later regardless.
		if (mState == STATE_CLOSE) {// 图标闲置
			if (mAlign == LEFT) {
				mBtn.setImageResource(mIconSleepL);
			} else {
				mBtn.setImageResource(mIconSleepR);
			}

		}
		mState = STATE_SLEEP;
		mHandler.sendEmptyMessageDelayed(MSG_DEEPSLEEP, 2000);
	}

	private synchronized void wakeUpMenu() {
		if (mState == STATE_DEEPSLEEP || mState == STATE_SLEEP) {

			mBtnLp.alpha = 1f;
			mBtn.setImageResource(mIconNor);
			mWManager.updateViewLayout(mBtn, mBtnLp);
			mState = STATE_CLOSE;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A reading above 17 m/s² on any axis, well beyond gravity alone, counts as a shake
			// and toggles visibility.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17
			        || Math.abs(values[2]) > 17)) {
				if (!isVisible) {
					show();
					isVisible = true;
				} else {
					hide();
				}
			}
		}
		float z = values[2];
		if (isVisible && isSensorEnable) {
			// Visible and armed: lying face down (z below −5) hides the button and disarms the
			// latch.
			if (z < -5) {
				hide();
				isSensorEnable = false;

			}
		} else {
			// Hidden and armed: face down shows it again and disarms.
			if (z < -5 && isSensorEnable) {
				show();
				isVisible = true;
				isSensorEnable = false;
			}
			// Turning face up (z above 5) re-arms the latch.
			if (z > 5) {
				if (!isSensorEnable) {
					isSensorEnable = true;
				}

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
