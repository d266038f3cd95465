/*
 * Runs under Robolectric with native graphics so that the launcher screen can really be drawn. It
 * finds the launcher activity through the package manager, drives it through setup(), prints the
 * visible view tree's texts, then lays out the decor view at 480x800 and writes it out as a PNG.
 */
package com.welvitor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not part of the test run): starts the server stand-in, opens the manifest's
 * launcher activity as Android would, prints the texts its screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Started before the activity is created; the address printed next is read from the
		// server.address system property.
		TestSupport.startServer();
		System.out.println("Server stand-in on " + System.getProperty("server.address"));
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the class only as a string, so the class is loaded by
		// reflection; that cast is why the unchecked warning is suppressed.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() drives create, start, postCreate, resume and visible, so the views are attached
		// and filled as they would be on a device.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName());
		print(root);
		// Measured and laid out explicitly at 480x800, so the drawing has a fixed size that
		// matches the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		// The quality of 100 is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen saved to " + out.getAbsolutePath());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text wins over the hint; the hint is printed in brackets only when the text is
			// empty, so an empty field prints "[hint]".
			if (text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null) {
				System.out.println("  [" + hint + "]");
			}
		}
		// Recurses depth-first in child order, so the lines come out in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
