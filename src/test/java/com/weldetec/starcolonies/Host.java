package com.weldetec.starcolonies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the game as the host does and lets the control thread and main looper run. */
public class Host {
	public final ActivityController<SCMainActivity> controller;
	public final SCMainActivity activity;

	public Host() {
		this(false);
	}

	private static Host last;

	public Host(boolean fullVersion) {
		// the control thread of an earlier test's activity is stopped
		if (last != null) Host.<com.weldetec.gameframework.MainControlThread>field(last.activity, "viewThread").requestStop();
		last = this;
		// the host's media stand-in plays any resource as a short track
		ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		controller = Robolectric.buildActivity(SCMainActivity.class).create();
		activity = controller.get();
		if (fullVersion) activity.setDemoVersion(false);
		controller.start().postCreate(null).resume().visible();
	}

	/** Runs the main looper until the given view is shown, up to 10 s */
	public Host waitForView(int viewId) {
		long end = System.currentTimeMillis() + 10000;
		while (activity.getCurrentViewId() != viewId && System.currentTimeMillis() < end) step(20);
		if (activity.getCurrentViewId() != viewId)
			throw new AssertionError("view " + viewId + " not shown, still " + activity.getCurrentViewId());
		return this;
	}

	/** Runs the main looper until the condition holds, up to 30 s */
	public Host waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) step(20);
		if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
		return this;
	}

	/** Waits for an alert dialog to show and returns it */
	public android.app.AlertDialog dialog() {
		waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets the control thread run for ms and then runs what it sent to the main looper */
	public Host step(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** Taps the start screen, which skips to the main menu */
	public Host toMainMenu() {
		long t = android.os.SystemClock.uptimeMillis();
		view().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		return waitForView(1);
	}

	/** Clicks the first button of the shown view whose text starts with the given text */
	public Host click(String text) {
		android.widget.Button b = find(view(), text);
		if (b == null) throw new AssertionError("no button " + text);
		b.performClick();
		return step(100);
	}

	/** The shown button with the text, else the first whose text starts with it */
	public static android.widget.Button find(View v, String text) {
		android.widget.Button b = find(v, text, true);
		return b != null ? b : find(v, text, false);
	}

	private static android.widget.Button find(View v, String text, boolean exact) {
		if (!v.isShown()) return null;
		if (v instanceof android.widget.Button) {
			String t = ((android.widget.Button) v).getText().toString();
			if (exact ? t.equals(text) : t.startsWith(text)) return (android.widget.Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.Button b = find(((ViewGroup) v).getChildAt(i), text, exact);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Presses and releases a key as a player does */
	public Host key(int keyCode) {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
		return step(100);
	}

	/** Reads a field that the screen keeps to itself */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A GL10 that does nothing, as the host has no GL */
	static final javax.microedition.khronos.opengles.GL10 GL = (javax.microedition.khronos.opengles.GL10) java.lang.reflect.Proxy
			.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { javax.microedition.khronos.opengles.GL10.class },
					(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

	/** Does what a device does when the map's surface gets its size: the host never does it */
	public Host surface(LayoutGame layout) {
		layout.gameView.getRenderer().onSurfaceChanged(GL, layout.gameView.getWidth(), layout.gameView.getHeight());
		return step(200);
	}

	/** Where star system i stands on the screen, the inverse of ViewGameGL.onTouchEvent */
	static float[] screenPos(LayoutGame layout, int i) {
		RendererSC r = (RendererSC) layout.gameView.getRenderer();
		float w = r.getScreenWidth(), h = r.getScreenHeight();
		float viewX = Host.<Float>field(layout.gameView, "viewPosX"), viewY = Host.<Float>field(layout.gameView, "viewPosY");
		com.weldetec.starcolonies.units.StarSystem s = layout.game.solars[i];
		return new float[] { (s.getPosX() * w / 2 + viewX) * r.scaleFactor + w / 2,
				h / 2 - (s.getPosY() * h / 2 - viewY) * r.scaleFactor * r.screenRatio };
	}

	private void touch(LayoutGame layout, int action, float[] pos) {
		long t = android.os.SystemClock.uptimeMillis();
		layout.gameView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, pos[0], pos[1], 0));
	}

	/** Taps star system i on the map */
	public Host tap(LayoutGame layout, int i) {
		float[] p = screenPos(layout, i);
		touch(layout, android.view.MotionEvent.ACTION_DOWN, p);
		touch(layout, android.view.MotionEvent.ACTION_UP, p);
		return step(200);
	}

	/** Drags a finger on the map from star system i to star system j */
	public Host drag(LayoutGame layout, int i, int j) {
		float[] a = screenPos(layout, i), b = screenPos(layout, j);
		touch(layout, android.view.MotionEvent.ACTION_DOWN, a);
		touch(layout, android.view.MotionEvent.ACTION_MOVE, b);
		touch(layout, android.view.MotionEvent.ACTION_UP, b);
		return step(200);
	}

	/** The view the activity shows */
	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public void close() {
		controller.pause().stop().destroy();
	}
}
