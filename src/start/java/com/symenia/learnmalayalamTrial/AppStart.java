package com.symenia.learnmalayalamTrial;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: launches MainActivity as Android does, does the
 * host's part for the board's surface and writes the screen to target/screen.png (a 480x320
 * landscape screen, drawn for real: src/test/resources/robolectric.properties).
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LetterEditView board = activity.sView;
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        if (board != null) {
            // Robolectric's surface calls no SurfaceHolder callbacks: the host starts the board's
            // render thread and trace timer, as Android does when the surface is made.
            board.surfaceCreated(board.getHolder());
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        root.draw(canvas);
        if (board != null) {
            // The board draws to its surface, which lies under the window: compose it in, then the
            // views that lie over it.
            RelativeLayout container = activity.getContainer();
            for (int i = container.indexOfChild(board); i < container.getChildCount(); i++) {
                drawAt(canvas, container.getChildAt(i));
            }
        }
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    private static void drawAt(Canvas canvas, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        canvas.save();
        canvas.translate(at[0], at[1]);
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        if (view instanceof LetterEditView) {
            synchronized (((LetterEditView) view).getHolder()) {
                ((LetterEditView) view).Draw(canvas);
            }
        } else {
            view.draw(canvas);
        }
        canvas.restore();
    }
}
