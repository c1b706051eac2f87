/*
 * Starts ActivitySelect through Robolectric's full create, start, resume and visible cycle, then
 * renders its window into a bitmap. NATIVE graphics mode makes Robolectric draw with real native
 * graphics, so the saved image holds actual pixels.
 */
package com.syvenia.storagerobo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in its host: Robolectric creates AppMain from the manifest, then the launcher
 * activity comes up as on a phone, and the screen is written to target/start.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.setupActivity(ActivitySelect.class);
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's measured size, so the view must already be laid out;
		// createBitmap throws when either side is 0.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// FileOutputStream throws if the target folder does not exist. Quality 100 has no effect
		// because PNG is lossless.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
