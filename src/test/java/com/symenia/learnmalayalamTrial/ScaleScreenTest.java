/*
 * Tests the scale screen, where two seek bars set how far a letter is stretched across and down,
 * and how saved offsets reach the path data and the board's nodes. Offsets are saved to the app
 * file MalayalamWritingSettings as "letter:x,y|" entries, and a point's coordinate is multiplied
 * by 1 + offset: 0.5 stretches by half, -0.5 halves. The first test drives the bars, checks the
 * drawing and the save and reads them back on the board and the next launch; the others check
 * parsePathData directly and which offsets a save writes.
 */
package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScaleScreenTest {
    /**
     * The colour the scale view draws the letter's path in.
     */
    private static final int PATH = 0xff74ac23;

    /**
     * Reads the whole settings file as ASCII text.
     */
    private static String saved(MainActivity activity) throws IOException {
        try (FileInputStream in = activity.openFileInput("MalayalamWritingSettings")) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    public void theScaleScreenStretchesTheLetterAndSaveKeepsItForTheBoardAndTheNextStart()
            throws IOException, InterruptedException {
        MainActivity activity = App.launch();
        App.choose(activity, R.id.menu_Scale);
        // Lets the work queued by the menu choice finish before the screen is checked.
        App.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());
        Menu menu = App.openMenu(activity);
        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getItemId());
            }
        }
        // Only Script, Feedback and Rate stay in the menu while the scale screen shows.
        assertEquals(Arrays.asList(R.id.menu_Script, R.id.menu_Feedback, R.id.menu_Rate), shown);
        App.closeMenu(activity);

        RelativeLayout container = activity.getContainer();
        // The scale view takes the board's place at index 0.
        ScaleView view = (ScaleView) container.getChildAt(0);
        // The host makes the surface. Robolectric's gives no canvas, as one not ready yet: the
        // render thread waits on for it until the surface goes.
        view.surfaceCreated(view.getHolder());
        Thread.sleep(100);
        assertTrue(((Thread) ReflectionHelpers.getField(view, "_thread")).isAlive());
        // Destroying the surface ends the render thread's wait, so it does not run on through the
        // rest of the test.
        view.surfaceDestroyed(view.getHolder());
        SeekBar xBar = null;
        VerticalSeekBar yBar = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // VerticalSeekBar is tested first because it is also a SeekBar and would otherwise be
            // taken for the horizontal bar.
            if (child instanceof VerticalSeekBar) {
                yBar = (VerticalSeekBar) child;
            } else if (child instanceof SeekBar) {
                xBar = (SeekBar) child;
            }
        }
        // The horizontal bar is 60 px narrower than the container and the vertical bar 110 px
        // shorter.
        assertEquals(container.getWidth() - 60, xBar.getWidth());
        assertEquals(container.getHeight() - 110, yBar.getHeight());
        // Progress 75 on the horizontal bar is saved as an offset of 0.5.
        xBar.setProgress(75);
        // A touch three quarters down the vertical bar's track (its ends: the turned bar's right
        // and left padding) sets it to 25.
        float y = yBar.getPaddingRight() + 0.75f * (yBar.getHeight() - yBar.getPaddingLeft()
                - yBar.getPaddingRight());
        // VerticalSeekBar handles a DOWN like a MOVE; for a maximum of 100 it sets 100 - round(100
        // * 0.75) = 25, which is saved as -0.5.
        yBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, y, 0));
        assertEquals(25, yBar.getProgress());
        // "a" starts at 40,60 as written: it is drawn at 40*1.5,60*0.5 behind the 20 px margin.
        Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(PATH, screen.getPixel(80, 50));
        // At 20 + 40, 20 + 60, where the unstretched start would be drawn, there is no path.
        assertNotEquals(PATH, screen.getPixel(60, 80));

        activity.findViewById(R.id.saveButton).performClick();
        // Save writes an entry for each letter: "a" gets the bars' 0.5,-0.5 and "shifta" keeps
        // -0.35,-0.25.
        assertTrue(saved(activity).startsWith("a:0.5,-0.5|shifta:-0.35,-0.25|"));

        // Back returns to the board, whose first node is at 40 * 1.5 = 60 and 60 * 0.5 = 30; a new
        // launch reads the saved file and places it the same.
        App.back(activity);
        LetterEditView.Node first = App.nodes(activity.sView).get(0);
        assertEquals(60, first.X, 0.01f);
        assertEquals(30, first.Y, 0.01f);
        first = App.nodes(App.launch().sView).get(0);
        assertEquals(60, first.X, 0.01f);
        assertEquals(30, first.Y, 0.01f);
    }

    @Test
    public void pathPointsAreScaledByTheOffsetsHandedIn() {
        MainActivity activity = App.launch();
        PathData data = new PathData();
        data.Data = "M 100,100L 200,300";
        data.XoffSet = 0.5f;
        data.YoffSet = -0.5f;

        // The start 100,100 becomes 100 * 1.5 = 150 and 100 * 0.5 = 50; the end 200,300 becomes
        // 300 and 150.
        ShapeCordinate line = activity.parsePathData(data).get(0);
        assertEquals(150, line.StartPoint.x, 0.01f);
        assertEquals(50, line.StartPoint.y, 0.01f);
        assertEquals(300, line.EndPoint.x, 0.01f);
        assertEquals(150, line.EndPoint.y, 0.01f);
    }

    @Test
    public void savedOffsetsComeBackAsWrittenAndUnsavedLettersKeepTheirSize() throws IOException {
        MainActivity activity = App.launch();
        // Opening the scale screen on "shifta" and saving without moving the bars writes 0.0,0.0
        // for it, while "a" and "i" keep -0.35,-0.25.
        App.swipe(activity.sView, -50);
        App.choose(activity, R.id.menu_Scale);
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(saved(activity).startsWith("a:-0.35,-0.25|shifta:0.0,0.0|i:-0.35,-0.25|"));

        MainActivity next = App.launch();
        assertEquals(0f, next.getPathData("shifta").XoffSet, 0.0001f);
        assertEquals(-0.35f, next.getPathData("a").XoffSet, 0.0001f);
        assertEquals(-0.25f, next.getPathData("a").YoffSet, 0.0001f);
        // "a" still uses its unsaved offsets: 40 * 0.65 = 26 and 60 * 0.75 = 45.
        LetterEditView.Node first = App.nodes(next.sView).get(0);
        assertEquals(40 * 0.65f, first.X, 0.01f);
        assertEquals(60 * 0.75f, first.Y, 0.01f);
    }
}
