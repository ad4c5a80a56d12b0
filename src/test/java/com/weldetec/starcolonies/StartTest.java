/*
 * Drives SCMainActivity through Host from the start screen into each menu, checking which view id
 * is shown, the dialogs, the toasts and the intents. settings() opens the same stored settings the
 * game writes, so tests can seed values before a Host starts and read back what the menus saved.
 * One test drives the start screen's GlViewRenderer by hand with a GL10 proxy that records calls
 * instead of drawing. The SD card tests write map files into the external storage folder that the
 * maps list reads.
 */
package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.weldetec.gameframework.GlObjectBitmap;
import com.weldetec.gameframework.GlViewRenderer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The start and the menus, through SCMainActivity as the host starts it */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * A new instance is built on each call, so values read from it are the ones saved on storage
	 * at that moment.
	 */
	static SdCardSettings settings() {
		return new SdCardSettings("StarColonies", "Settings", 1);
	}

	@Test
	public void startScreenEndsInMainMenuWithContinueDisabled() {
		Host host = new Host();
		// View 0 is the start screen; it moves on to the main menu, view 1, without input.
		assertEquals(0, host.activity.getCurrentViewId());
		host.waitForView(1);
		assertTrue(host.view() instanceof LayoutMenuMain);
		// On fresh settings there is no game to continue, so Continue is disabled while Play map
		// is enabled.
		assertFalse(Host.find(host.view(), "Continue").isEnabled());
		assertTrue(Host.find(host.view(), "Play map").isEnabled());
	}

	@Test
	public void startScreenProjectsTheShorterSideAsTwoUnitsAndTakesObjectsAnyTime() {
		Host host = new Host();
		GlViewRenderer renderer = Host.field(host.view(), "renderer");
		ArrayList<String> calls = new ArrayList<String>();
		// The proxy logs each call as name plus arguments and returns 0, false or null by return
		// type, so any GL call made by the renderer succeeds without a real context.
		GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			calls.add(method.getName() + Arrays.toString(args));
			return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
		});
		// one object comes before the surface, another is added and removed before a frame
		GlObjectBitmap early = new GlObjectBitmap(0, 0, 0, 1, 1), gone = new GlObjectBitmap(0, 0, 0, 1, 1);
		renderer.addGlObject(early);
		renderer.addGlObject(gone);
		renderer.removeGlObject(gone);
		renderer.onSurfaceCreated(gl, null);
		// An 800x480 surface makes 480 the shorter side.
		renderer.onSurfaceChanged(gl, 800, 480);
		// The expected glOrthof bounds are half the renderer's GL width and height, centred on 0,
		// with depth -100 to 100.
		float w = renderer.getScreenGlWidth() / 2, h = renderer.getScreenGlHeight() / 2;
		String ortho = "glOrthof" + Arrays.toString(new Float[] { -w, w, -h, h, -100f, 100f });
		int projection = calls.indexOf("glMatrixMode[" + GL10.GL_PROJECTION + "]");
		assertTrue(calls.contains(ortho));
		// glMatrixMode(GL_PROJECTION) must be logged before the glOrthof call, or the ortho would
		// land on another matrix.
		assertTrue(projection != -1 && projection < calls.indexOf(ortho));
		// early was added before the surface existed and still received the 800 pixel width from
		// onSurfaceChanged.
		assertEquals(800, (int) Host.<Integer>field(early, "screenWidth"));
		// After a frame the add and the remove made before any frame have both taken effect: early
		// is kept and gone is absent.
		renderer.onDrawFrame(gl);
		assertTrue(renderer.readyForRender());
		assertTrue(renderer.getAllGlObjects().contains(early));
		assertFalse(renderer.getAllGlObjects().contains(gone));
	}

	@Test
	public void startingTheActivityAgainShowsTheStartScreenWithoutTheGameTrack() {
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is collected, so the check below covers every
		// track started during the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Host host = GamePlayTest.randomGame();
		// Starting the main activity again during a game returns to view 0, and no collected
		// player is still playing.
		host.activity.startMainActivity();
		assertEquals(0, host.activity.getCurrentViewId());
		for (MediaPlayer p : players) assertFalse(p.isPlaying());
		host.waitForView(1);
	}

	@Test
	public void playMapOpensCampaignsAndBackReturns() {
		Host host = new Host().toMainMenu();
		host.click("Play map").waitForView(6);
		assertTrue(host.view() instanceof LayoutMenuCampaigns);
		// The headline uses the same typeface object that the layout keeps in its tf field.
		assertEquals(Host.field(host.view(), "tf"), Host.<TextView>field(host.view(), "headline").getTypeface());
		host.key(KeyEvent.KEYCODE_BACK).waitForView(1);
	}

	@Test
	public void randomMapAsksForTheTutorialFirst() {
		Host host = new Host().toMainMenu();
		AlertDialog dialog = host.click("Random map").dialog();
		assertEquals(host.activity.getString(R.string.main_menu_play_tut_text), shadowOf(dialog).getMessage().toString());
		// Declining the tutorial saves tutorialFinished, so the second click on Random map goes
		// straight to the random game menu, view 4.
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
		// The default of -1 shows that leaving the experience menu wrote the bonus, as 0 on fresh
		// settings.
		assertEquals(0, settings().getInt("playerBonusFighters", -1));
	}

	@Test
	public void sdCardMapsBackReturnsToCampaigns() throws Exception {
		// a file where the maps folder belongs: no folder can be made and no maps are listed
		File maps = new File(Environment.getExternalStorageDirectory(), "StarColonies/Maps");
		maps.getParentFile().mkdirs();
		// createNewFile returns true only if nothing existed at that path before.
		assertTrue(maps.createNewFile());
		Host host = new Host(true).toMainMenu();
		host.click("Play map").waitForView(6);
		host.click("Maps from SD card").waitForView(7);
		assertTrue(host.view() instanceof LayoutMenuMapsFromSD);
		android.view.ViewGroup rows = Host.field(host.view(), "contentSc");
		assertEquals(host.activity.getString(R.string.menu_single_maps_no_maps),
				((TextView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		host.key(KeyEvent.KEYCODE_BACK).waitForView(6);
	}

	@Test
	public void exitEndsTheActivityAndBackDoesToo() {
		Host host = new Host().toMainMenu();
		// Exit finishes the activity; a second Host checks that back on the main menu does the
		// same.
		host.click("Exit").waitFor(() -> host.activity.isFinishing());
		Host other = new Host().toMainMenu();
		other.key(KeyEvent.KEYCODE_BACK).waitFor(() -> other.activity.isFinishing());
	}

	@Test
	public void logoOpensTheWebPage() {
		Host host = new Host().toMainMenu();
		((android.view.ViewGroup) host.view()).getChildAt(1).performClick();
		host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.weldetec.com", intent.getDataString());
	}

	@Test
	public void optionsDialogSwitchesSoundsAndMusicAndKeepsThem() {
		Host host = new Host().toMainMenu();
		// Opening the options menu shows a list dialog each time; item 0 switches sounds and item
		// 1 switches music, and both end up off.
		host.activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(host.activity.getSoundsEnabled());
		assertFalse(host.activity.getMusicEnabled());
		host.close();
		// A new Host after close reads both switches back as off, so they were stored and not only
		// held by the first activity.
		Host again = new Host();
		assertFalse(again.activity.getSoundsEnabled());
		assertFalse(again.activity.getMusicEnabled());
	}

	@Test
	public void experienceRaisesAnAffordableBonusWithinTheDemoLimitsAndANewGameAppliesIt() {
		SdCardSettings s = settings();
		// 2000 experience gives level 2, shown as 2000/3000 with 2 level points; tutorialFinished
		// is set so Random map later opens its menu without asking.
		s.setInt("playerExperience", 2000);
		s.setBoolean("tutorialFinished", true);
		s.saveAll();
		Host host = new Host().toMainMenu();
		host.click("Your level 2").waitForView(5);
		assertEquals("2", Host.<TextView>field(host.view(), "txtLevel").getText().toString().trim());
		assertEquals("2000/3000", Host.<TextView>field(host.view(), "txtExperience").getText().toString());
		assertEquals("2", Host.<TextView>field(host.view(), "txtLevelPoints").getText().toString().trim());
		android.view.ViewGroup rows = Host.field(host.view(), "contentSc");
		// Row 5 raises bonus index 1 after its confirm dialog; the stored result is one
		// playerBonusCrystals and one level point left out of 2.
		rows.getChildAt(5).performClick();
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step(50);
		assertEquals(1, ((LayoutMenuExperience) host.view()).getBonuses()[1]);
		// the demo allows one level of the first three bonuses and none of the others
		ShadowAlertDialog.reset();
		// After the reset, clicking row 5 again and row 7 opens no dialog, so no further bonus can
		// be bought.
		rows.getChildAt(5).performClick();
		rows.getChildAt(7).performClick();
		host.step(200);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		host.key(KeyEvent.KEYCODE_BACK).waitForView(1);
		assertEquals(1, settings().getInt("playerBonusCrystals", 0));
		assertEquals(1, settings().getInt("playerLevelPoints", 0));
		host.click("Random map").waitForView(4);
		host.click(host.activity.getString(R.string.menu_random_button_start)).waitForView(2);
		// A new random game starts the human with at least 225 of resource 0, which the test takes
		// as the bonus having been applied.
		assertTrue(((LayoutGame) host.view()).game.players[0].getResourceIdCount(0) >= 225);
	}

	@Test
	public void sdCardMapsAreListedAndOneCanBePlayed() throws Exception {
		Host host = new Host(true).toMainMenu();
		host.click("Play map").waitForView(6).click("Maps from SD card").waitForView(7);
		android.view.ViewGroup rows = Host.field(host.view(), "contentSc");
		// A fresh storage holds no maps, so the list has one row carrying the no-maps text.
		assertEquals(1, rows.getChildCount());
		assertEquals(host.activity.getString(R.string.menu_single_maps_no_maps),
				((TextView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		// a map with a number that is none starts no game, and the list shows again
		GameEngineTest.writeMap("broken.xml", GameEngineTest.DUEL.replace("fighters=\"5\"", "fighters=\"five\""));
		// The list is left and opened again after each write, so the rows come from the folder as
		// it is now.
		host.key(KeyEvent.KEYCODE_BACK).waitForView(6).click("Maps from SD card").waitForView(7);
		Host.<android.view.ViewGroup>field(host.view(), "contentSc").getChildAt(0).performClick();
		host.step(100).dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step(100);
		// The map with fighters="five" starts no game: the view stays on the SD maps list and the
		// unreadable toast is shown.
		assertTrue(host.view() instanceof LayoutMenuMapsFromSD);
		assertEquals(host.activity.getString(R.string.menu_single_maps_unreadable), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "StarColonies/Maps/broken.xml").delete());
		GameEngineTest.writeMap("duel.xml", GameEngineTest.DUEL);
		host.key(KeyEvent.KEYCODE_BACK).waitForView(6).click("Maps from SD card").waitForView(7);
		rows = Host.field(host.view(), "contentSc");
		// A readable map's row starts with a MapPreviewImageView instead of the no-maps text.
		assertTrue(((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0) instanceof com.weldetec.starcolonies.units.MapPreviewImageView);
		rows.getChildAt(0).performClick();
		host.step(100).dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForView(2);
		GameEngine game = ((LayoutGame) host.view()).game;
		// A map from the SD card runs with map id 2000, and its second system is the duel map's
		// Rival.
		assertEquals(2000, game.getMapId());
		assertEquals("Rival", game.solars[1].getName());
	}
}
