package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: the host's part around MainActivity, which Robolectric runs. */
final class App {
    static final int BEFORE = 0xff8a0808;
    static final int AFTER = 0xff0b610b;
    static final int TRACE = 0xffcccccc;
    /** Every sound the app asked the host to play, in order. */
    static final List<DataSource> played = new ArrayList<DataSource>();

    private App() {
    }

    /** Launches the app as Android does, with a host that plays any sound for 100 ms. */
    static MainActivity launch() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new MediaInfo(100, 0);
        });
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static DataSource sound(MainActivity activity, String name) {
        return DataSource.toDataSource(activity,
                Uri.parse("android.resource://com.symenia.learnmalayalamTrial/raw/" + name));
    }

    /** Lets queued work and running sounds finish. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<LetterEditView.Node> nodes(LetterEditView board) {
        return ReflectionHelpers.getField(board, "_nodeList");
    }

    /** A frame of the board, as its render thread draws it to the surface. */
    static Bitmap frame(LetterEditView board) {
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        board.Draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour the board draws node n in, at the given zoom (0.5 while the picture shows). */
    static int colour(LetterEditView board, LetterEditView.Node n, float zoom) {
        return frame(board).getPixel((int) (20 + n.X * zoom), (int) (20 + n.Y * zoom));
    }

    /** A touch on the board at a node's place, handled as the render loop does. */
    static void touch(LetterEditView board, int action, LetterEditView.Node n, float zoom) {
        touch(board, action, 20 + n.X * zoom, 20 + n.Y * zoom);
    }

    static void touch(LetterEditView board, int action, float x, float y) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        board.update();
    }

    /** A swipe across the free part of the board, leftward (dx < 0) or rightward. */
    static void swipe(LetterEditView board, float dx) {
        touch(board, MotionEvent.ACTION_DOWN, 300, 150);
        touch(board, MotionEvent.ACTION_MOVE, 300 + dx / 2, 150);
        touch(board, MotionEvent.ACTION_UP, 300 + dx, 150);
    }

    /** The pixel in the middle of an image's drawable: each icon is one solid colour. */
    static int icon(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Dialog dialog() {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shows", dialog);
        return dialog;
    }

    /** The view under root showing this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Dialog dialog, String text) {
        return text(dialog.getWindow().getDecorView(), text);
    }
}
