package com.solnodor.russian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, run only when named (mvn -q test -Dtest=Launch): Robolectric, the app's host here,
 * creates the Application from the manifest and starts the launcher activity. Prints what the
 * list shows and saves the screen to target/subjectlist.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		SubjectListActivity activity = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
		System.out.println(((TextView) activity.findViewById(R.id.textViewProgress)).getText());
		ListView list = activity.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.textSubject)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.textScore)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.textCreatedAt)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/subjectlist.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/subjectlist.png");
	}
}
