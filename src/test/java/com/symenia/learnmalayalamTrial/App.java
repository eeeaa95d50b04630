package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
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
    /** The icons' colours: indicationonicon, indicationofficon, demo, stopicon. */
    static final int ON_ICON = 0xff2eb82e;
    static final int OFF_ICON = 0xff808080;
    static final int DEMO_ICON = 0xff1e5ad2;
    static final int STOP_ICON = 0xffd21e1e;
    /** Every sound the app asked the host to play, in order. */
    static final List<DataSource> played = new ArrayList<DataSource>();
    private static Menu menu;

    private App() {
    }

    /** Launches the app as Android does, with a host that plays any sound for 100 ms. */
    static MainActivity launch() {
        played.clear();
        menu = null;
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
        return at(frame(board), n, zoom);
    }

    static int at(Bitmap frame, LetterEditView.Node n, float zoom) {
        return frame.getPixel((int) (20 + n.X * zoom), (int) (20 + n.Y * zoom));
    }

    /** A touch on the board at a node's place, handled as the render loop does. */
    static void touch(LetterEditView board, int action, LetterEditView.Node n, float zoom) {
        touch(board, action, 20 + n.X * zoom, 20 + n.Y * zoom);
    }

    static void touch(LetterEditView board, int action, float x, float y) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        board.update();
    }

    /** Ticks of the trace timer, each blinking the next node of the hint. */
    static void tick(LetterEditView board, int times) {
        for (int i = 0; i < times; i++) {
            board.showTrace();
        }
    }

    /** A swipe across the free part of the board, leftward (dx < 0) or rightward. */
    static void swipe(LetterEditView board, float dx) {
        touch(board, MotionEvent.ACTION_DOWN, 300, 150);
        touch(board, MotionEvent.ACTION_MOVE, 300 + dx / 2, 150);
        touch(board, MotionEvent.ACTION_UP, 300 + dx, 150);
    }

    /** The pixel in the middle of an icon: each is one solid colour. */
    static int colour(Drawable icon) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Opens the options menu as the window does: made at the first opening, prepared at each.
     * Null when the activity keeps it shut.
     */
    static Menu openMenu(MainActivity activity) {
        if (menu == null) {
            menu = new PopupMenu(activity, activity.getContainer()).getMenu();
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        }
        return activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu) ? menu : null;
    }

    static void closeMenu(MainActivity activity) {
        activity.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, menu);
    }

    /** Chooses a shown item of the options menu, which then closes. */
    static void choose(MainActivity activity, int itemId) {
        MenuItem item = openMenu(activity).findItem(itemId);
        assertTrue(item.isVisible());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        closeMenu(activity);
    }

    /** The Back key, pressed and let go. */
    static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static Dialog dialog() {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shows", dialog);
        return dialog;
    }

    /** The view of the given kind under root showing this text, or null. */
    static <T extends TextView> T find(View root, Class<T> kind, String text) {
        if (kind.isInstance(root) && text.contentEquals(((TextView) root).getText())) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), TextView.class, text);
    }

    static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), Button.class, text);
    }
}
