package it.gk.application.mathexp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric (README): types -Dexpr on the app's keyboard, presses =, prints
 * the field, the TeX handed to the WebView and the plain-text steps, and writes the screen to
 * target/mathexp.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MathExpStart {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		app.type(System.getProperty("expr", "5/20+sqrt(5/2+6+66/33)+2^2"));
		app.press(61);
		System.out.println("field: " + app.field().getText());
		System.out.println("TeX:   " + app.lastTeX());
		System.out.println("steps:\n" + app.share());
		View screen = app.activity().getWindow().getDecorView();
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		int height = screen.getResources().getDisplayMetrics().heightPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap png = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/mathexp.png"))) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
