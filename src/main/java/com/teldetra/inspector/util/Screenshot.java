/*
 * Renders a laid-out view into an ARGB bitmap and writes it as a PNG named with the current time
 * in milliseconds, so captures made at different moments go to different files.
 */
package com.teldetra.inspector.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

public class Screenshot {

	/**
	 * Draws content at its full laid-out height, the part scrolled out of view too, on white, and
	 * saves it as a PNG in the app's pictures folder. Returns the file's path, or "" when it could
	 * not.
	 */
	public String getScreenshot2(View content, ScrollView scroll) {
		try {
			// Uses the view's laid-out size; a view not yet laid out has a width or height of 0,
			// createBitmap then throws, and the method returns "".
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Filled white first so that transparent parts of the view come out white in the PNG.
			canvas.drawColor(Color.WHITE);
			content.draw(canvas);

			File file = new File(content.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"ticket_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}
}
