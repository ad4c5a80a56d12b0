package com.weldetec.gameframework;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of every menu and game screen. Subclasses set their own fields and then call initObjects
 * themselves; setScreenDimensions calls initDimensions. The control thread runs doAllActions each
 * cycle and reads the clicked button, the exit code and the queued global actions.
 */
public class ViewAbstractRelativeLayout extends RelativeLayout {
	protected Context context;
	protected int displayPixelsX = -1;
	protected int displayPixelsY = -1;
	protected Boolean soundsEnabled = true;
	protected Boolean musicEnabled = true;
	private ArrayList<Integer> globalActions = new ArrayList<Integer>();
	private int actionsRead = 0;
	private int clickedButton = -1;
	private int exitCode = -1;
	/** Set by setExitCodeAndExit: the view has ended */
	protected boolean viewEnded = false;

	public ViewAbstractRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	/** Builds the child views */
	protected void initObjects() {
	}

	/** Sizes the child views from displayPixelsX and displayPixelsY */
	protected void initDimensions() {
	}

	/** Called by the control thread each cycle */
	protected void doAllActions() {
	}

	public void setScreenDimensions(int x, int y) {
		displayPixelsX = x;
		displayPixelsY = y;
		initDimensions();
	}

	public synchronized void setClickedButton(int buttonId) {
		clickedButton = buttonId;
	}

	public synchronized void setExitCodeAndExit(int code) {
		exitCode = code;
		viewEnded = true;
	}

	/** Returns the clicked button once, then -1 */
	synchronized int takeClickedButton() {
		int b = clickedButton;
		clickedButton = -1;
		return b;
	}

	/** Returns the exit code once, then -1 */
	synchronized int takeExitCode() {
		int c = exitCode;
		exitCode = -1;
		return c;
	}

	public synchronized void addGlobalAction(int id) {
		globalActions.add(id);
	}

	/**
	 * A copy of the queued ids. The thread that reads them may differ from the one that adds, so
	 * clearCalledGlobalActionId removes only the ids this last call handed out.
	 */
	public synchronized ArrayList<Integer> getGloabalActions() {
		actionsRead = globalActions.size();
		return new ArrayList<Integer>(globalActions);
	}

	public synchronized void clearCalledGlobalActionId() {
		globalActions = new ArrayList<Integer>(globalActions.subList(actionsRead, globalActions.size()));
		actionsRead = 0;
	}

	synchronized boolean hasGlobalActions() {
		return globalActions.size() > 0;
	}

	public TextView newText(String text, float size, int color, Typeface tf) {
		TextView t = new TextView(context);
		t.setText(text);
		if (size != -1) t.setTextSize(size);
		t.setTextColor(color);
		if (tf != null) t.setTypeface(tf);
		return t;
	}

	public TextView newBoldText(String text, float size, int color, Typeface tf) {
		TextView t = newText(text, size, color, tf);
		t.setTypeface(tf, Typeface.BOLD);
		return t;
	}

	public void setSoundsEnabled(Boolean enabled) {
		soundsEnabled = enabled;
	}

	public void setMusicEnabled(Boolean enabled) {
		musicEnabled = enabled;
	}

	public void setAllSoundsEnabled(Boolean enabled) {
		setSoundsEnabled(enabled);
		setMusicEnabled(enabled);
	}

	/** Raw resource of the music of this view, -1 for none */
	public int getMusicId() {
		return -1;
	}
}
