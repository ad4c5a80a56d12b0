package com.weldetec.starcolonies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of a game in play, from the screen */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	static Host randomGame() {
		SdCardSettings s = StartTest.settings();
		s.setBoolean("tutorialFinished", true);
		s.saveAll();
		Host host = new Host().toMainMenu();
		host.click("Random map").waitForView(4);
		host.click(host.activity.getString(R.string.menu_random_button_start)).waitForView(2);
		return host;
	}

	@Test
	public void randomGameStarts() {
		Host host = randomGame();
		LayoutGame game = (LayoutGame) host.view();
		MapsTest.fast(game).performClick();
		host.waitFor(() -> game.game.getDay() > 1);
	}
}
