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

	public Host(boolean fullVersion) {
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

	public static android.widget.Button find(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().startsWith(text))
			return (android.widget.Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.Button b = find(((ViewGroup) v).getChildAt(i), text);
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

	/** The view the activity shows */
	public View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public void close() {
		controller.pause().stop().destroy();
	}
}
