package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the menus, through SCMainActivity as the host starts it */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static SdCardSettings settings() {
		return new SdCardSettings("StarColonies", "Settings", 1);
	}

	@Test
	public void startScreenEndsInMainMenuWithContinueDisabled() {
		Host host = new Host();
		assertEquals(0, host.activity.getCurrentViewId());
		host.waitForView(1);
		assertTrue(host.view() instanceof LayoutMenuMain);
		assertFalse(Host.find(host.view(), "Continue").isEnabled());
		assertTrue(Host.find(host.view(), "Play map").isEnabled());
	}

	@Test
	public void playMapOpensCampaignsAndBackReturns() {
		Host host = new Host().toMainMenu();
		host.click("Play map").waitForView(6);
		assertTrue(host.view() instanceof LayoutMenuCampaigns);
		host.key(KeyEvent.KEYCODE_BACK).waitForView(1);
	}

	@Test
	public void randomMapAsksForTheTutorialFirst() {
		Host host = new Host().toMainMenu();
		host.click("Random map");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity.getString(R.string.main_menu_play_tut_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.step(100);
		assertTrue(settings().getBoolean("tutorialFinished", false));
		host.click("Random map").waitForView(4);
		assertTrue(host.view() instanceof LayoutMenuRandomGame);
		host.key(KeyEvent.KEYCODE_BACK).waitForView(1);
	}

	@Test
	public void yourLevelOpensExperienceAndBackStoresBonuses() {
		Host host = new Host().toMainMenu();
		host.click("Your level").waitForView(5);
		assertTrue(host.view() instanceof LayoutMenuExperience);
		host.key(KeyEvent.KEYCODE_BACK).waitForView(1);
		assertEquals(0, settings().getInt("playerBonusFighters", -1));
	}

	@Test
	public void sdCardMapsBackReturnsToCampaigns() {
		Host host = new Host(true).toMainMenu();
		host.click("Play map").waitForView(6);
		host.click("Maps from SD card").waitForView(7);
		assertTrue(host.view() instanceof LayoutMenuMapsFromSD);
		host.key(KeyEvent.KEYCODE_BACK).waitForView(6);
	}

	@Test
	public void exitEndsTheActivityAndBackDoesToo() {
		Host host = new Host().toMainMenu();
		host.click("Exit");
		assertTrue(host.activity.isFinishing());
		Host other = new Host().toMainMenu();
		other.key(KeyEvent.KEYCODE_BACK);
		assertTrue(other.activity.isFinishing());
	}

	@Test
	public void logoOpensTheWebPage() {
		Host host = new Host().toMainMenu();
		((android.view.ViewGroup) host.view()).getChildAt(1).performClick();
		host.step(100);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.weldetec.com", intent.getDataString());
	}

	@Test
	public void optionsDialogSwitchesSoundsAndMusicAndKeepsThem() {
		Host host = new Host().toMainMenu();
		host.activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(host.activity.getSoundsEnabled());
		assertFalse(host.activity.getMusicEnabled());
		host.close();
		Host again = new Host();
		assertFalse(again.activity.getSoundsEnabled());
		assertFalse(again.activity.getMusicEnabled());
	}
}
