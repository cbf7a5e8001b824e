/*
 * Draws the login form, the first screen of a fresh start, into a PNG and prints the screen's
 * name, the server address and the file. Native graphics mode is needed so that drawing the decor
 * view produces real pixels.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, with the stub server as its API server: MainActivity comes
 * up, asks for the login form, and the screen that is up is drawn to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void start() throws Exception {
		MainActivity main = host.start();
		Activity screen = host.next(main, LoginFormActivity.class);
		View decor = screen.getWindow().getDecorView();
		// The bitmap is the size of the laid-out window. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/start.png");
		// mkdirs creates target/screens on the first run. Its result is not checked, so a failure
		// shows up as FileOutputStream's exception.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen up: " + screen.getClass().getSimpleName() + " (server " + host.server.url() + "), drawn to " + png);
	}
}
