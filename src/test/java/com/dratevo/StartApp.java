/*
 * Launches MainActivity, saves a screenshot of it, then builds the WelcomeActivity from the intent
 * MainActivity started. It waits for the welcome photo to load, prints every shown, non-empty text
 * of the welcome window depth-first, and saves a second screenshot. Each screenshot draws the
 * window's decor view into a bitmap and writes it as a PNG. The relative paths need a target
 * directory under the working directory.
 */
package com.dratevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (the host's part): starts the stand-in backend, launches MainActivity, which
 * opens the Welcome screen, prints the texts the screen shows and writes screenshots under target/.
 * Run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shot(main, "target/start-main.png");
		// Robolectric records the intent MainActivity passed to startActivity but does not launch
		// it, so the next activity is built by hand from that intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		// The photo loads in the background; until keeps running the main looper and fails after
		// ten seconds.
		TestSupport.until(() -> ((ImageView) welcome.findViewById(R.id.photo)).getDrawable() != null);
		System.out.println("Welcome screen shows:");
		print(welcome.getWindow().getDecorView());
		shot(welcome, "target/start-welcome.png");
	}

	private static void print(View view) {
		// isShown also requires every ancestor to be visible, so texts inside hidden containers
		// are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void shot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view has zero width until its first layout, and Bitmap.createBitmap rejects a
		// zero size.
		TestSupport.until(() -> root.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}
}
