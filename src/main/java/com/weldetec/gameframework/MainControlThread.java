package com.weldetec.gameframework;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the current view every cycle and turns its clicked button, exit code, pressed key or end
 * into what the control XML says: a view change (message kind 1, view id in arg2), a global
 * action on the view (kind 4), a web page (kind 2, address in obj) or a sounds or music switch
 * (kind 3). A view with queued actions of its own also gets kind 4.
 */
public class MainControlThread extends Thread {
	/** One line of the control XML: in view viewId, the event type with code id leads to ... */
	private static class Rule {
		int viewId, id, goToView = -1, action = -1;
		String type, url, switchName;
	}

	private final int speed;
	private Handler handler;
	private volatile boolean running = false;
	private volatile boolean stopRequested = false;
	private volatile View view;
	private volatile int viewId = -1;
	private volatile int requestedViewId = 0;
	private volatile int keyPressed = -1;
	private boolean viewChangeSent = false;
	/** A kind 4 sent and not yet handled by the main thread */
	private volatile boolean actionsPending = false;
	private Boolean soundsEnabled = true, musicEnabled = true;
	private ArrayList<Rule> rules = new ArrayList<Rule>();

	public MainControlThread(int speed) {
		this.speed = speed;
	}

	/**
	 * Reads control tags: the startView attribute, then view tags holding button, exit, key and
	 * end tags with goToView, action, url or switch (sounds or music).
	 */
	public void loadConditionsFromXML(XmlResourceParser xpp) {
		int currentViewId = -1;
		try {
			for (int e = xpp.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xpp.next()) {
				if (e != XmlPullParser.START_TAG) continue;
				String name = xpp.getName();
				if (name.equals("control")) {
					requestedViewId = xpp.getAttributeIntValue(null, "startView", 0);
				} else if (name.equals("view")) {
					currentViewId = xpp.getAttributeIntValue(null, "id", -1);
				} else {
					Rule r = new Rule();
					r.viewId = currentViewId;
					r.type = name;
					r.id = xpp.getAttributeIntValue(null, "id", -1);
					r.goToView = xpp.getAttributeIntValue(null, "goToView", -1);
					r.action = xpp.getAttributeIntValue(null, "action", -1);
					r.url = xpp.getAttributeValue(null, "url");
					r.switchName = xpp.getAttributeValue(null, "switch");
					rules.add(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void requestStop() {
		stopRequested = true;
		running = false;
	}

	public int getRequestedViewId() {
		return requestedViewId;
	}

	public synchronized void setView(View view, int id) {
		if (this.view != view) viewChangeSent = false;
		this.view = view;
		this.viewId = id;
	}

	public void setKeyPressed(int keyCode) {
		keyPressed = keyCode;
	}

	public Boolean getSoundsEnabled() {
		return soundsEnabled;
	}

	public Boolean getMusicEnabled() {
		return musicEnabled;
	}

	@Override
	public void run() {
		int missedCycles = 0;
		while (running && !stopRequested) {
			long start = System.currentTimeMillis();
			doCycle(missedCycles);
			long spent = System.currentTimeMillis() - start;
			missedCycles = (int) (spent / speed);
			try {
				Thread.sleep(Math.max(1, speed - spent % speed));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized void doCycle(int missedCycles) {
		// the actions a cycle queued are handled before the next cycle runs
		if (actionsPending) return;
		View v = view;
		if (v instanceof ViewAbstractRelativeLayout) {
			ViewAbstractRelativeLayout layout = (ViewAbstractRelativeLayout) v;
			layout.doAllActions();
			int button = layout.takeClickedButton();
			if (button != -1) resolve("button", button, layout);
			int exit = layout.takeExitCode();
			if (exit != -1) resolve("exit", exit, layout);
		} else if (v instanceof GlViewAbstract) {
			GlViewAbstract glView = (GlViewAbstract) v;
			glView.doWork(missedCycles);
			if (glView.getViewStatus() == GlViewAbstract.STATUS_ENDED && !viewChangeSent) resolve("end", -1, null);
		}
		int key = keyPressed;
		keyPressed = -1;
		if (key != -1) resolve("key", key, v instanceof ViewAbstractRelativeLayout ? (ViewAbstractRelativeLayout) v : null);
		if (v instanceof ViewAbstractRelativeLayout && ((ViewAbstractRelativeLayout) v).hasGlobalActions()) {
			send(4, 0, null);
		}
	}

	private void resolve(String type, int id, ViewAbstractRelativeLayout layout) {
		for (Rule r : rules) {
			if (r.viewId != viewId || !r.type.equals(type) || (r.id != id && !type.equals("end"))) continue;
			if (r.goToView != -1) {
				requestedViewId = r.goToView;
				viewChangeSent = true;
				send(1, r.goToView, null);
			} else if (r.action != -1 && layout != null) {
				layout.addGlobalAction(r.action);
			} else if (r.url != null) {
				send(2, 0, r.url);
			} else if ("sounds".equals(r.switchName)) {
				soundsEnabled = !soundsEnabled;
				send(3, 0, null);
			} else if ("music".equals(r.switchName)) {
				musicEnabled = !musicEnabled;
				send(3, 1, null);
			}
		}
	}

	/** Sends a message kind to the handler; after kind 4 no cycle runs until the handler is done with it */
	private void send(int kind, int value, Object obj) {
		if (handler == null) return;
		Message msg = handler.obtainMessage(kind, kind, value, obj);
		handler.sendMessage(msg);
		if (kind == 4) {
			actionsPending = true;
			handler.post(new Runnable() {
				public void run() {
					actionsPending = false;
				}
			});
		}
	}
}
