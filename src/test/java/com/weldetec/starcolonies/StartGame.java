package com.weldetec.starcolonies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host, Robolectric, and runs it to the main menu: mvn test -Dtest=StartGame
 * (the test run leaves this class out). Prints each screen, the main menu's buttons and saves a
 * screenshot as target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartGame {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		System.out.println("screen 0: start screen " + host.view().getClass().getSimpleName());
		host.waitForView(1);
		System.out.println("screen 1: main menu " + host.view().getClass().getSimpleName());
		printButtons(host.view());
		View root = host.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/main-menu.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
		host.close();
	}

	private static void printButtons(View v) {
		if (v instanceof Button) {
			System.out.println("  button: " + ((Button) v).getText() + (v.isEnabled() ? "" : " (disabled)"));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printButtons(((ViewGroup) v).getChildAt(i));
		}
	}
}
