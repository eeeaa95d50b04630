/*
 * Checks the letter board's touch handling through App's helpers: tracing nodes in order, taps,
 * swipes between letters, the picture toggle and the end of the trial letters. Each test starts a
 * fresh MainActivity with App.launch, which also empties App.played, then sends touches to the
 * board and reads the colour drawn at a node's place in a frame. Zoom 0.5 is passed while the
 * picture shows and 1 once it is hidden, so the pixel read is 20 + X * zoom, 20 + Y * zoom.
 */
package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LetterBoardTest {
    @Test
    public void tracingTheNodesInOrderMarksThemAndTheLastPlaysTheLetter() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        List<LetterEditView.Node> nodes = App.nodes(board);
        LetterEditView.Node last = nodes.get(nodes.size() - 1);

        // A DOWN on node 0 and a MOVE straight onto node 2 trace the letter without ever touching
        // node 1.
        App.touch(board, MotionEvent.ACTION_DOWN, nodes.get(0), 0.5f);
        App.touch(board, MotionEvent.ACTION_MOVE, nodes.get(2), 0.5f);
        // Node 1, skipped, is filled in; the hint blinks the next untouched node.
        assertEquals(App.AFTER, App.colour(board, nodes.get(1), 0.5f));
        assertEquals(App.BEFORE, App.colour(board, nodes.get(3), 0.5f));
        // Four ticks bring the blinking hint to node 3; node 2, already traced, keeps its AFTER
        // colour under the hint.
        App.tick(board, 4);
        assertEquals(App.TRACE, App.colour(board, nodes.get(3), 0.5f));
        assertEquals(App.AFTER, App.colour(board, nodes.get(2), 0.5f));

        // The last node overlaps an earlier one and shows once the trace has passed that one.
        assertTrue(last.IsHidden);
        // Tracing nodes 3 up to the one before the last completes all but the final node.
        for (int i = 3; i < nodes.size() - 1; i++) {
            App.touch(board, MotionEvent.ACTION_MOVE, nodes.get(i), 0.5f);
        }
        assertFalse(last.IsHidden);
        // Nothing plays before the last node: the letter's sound is the reward for a finished
        // trace.
        assertEquals(Collections.emptyList(), App.played);
        App.touch(board, MotionEvent.ACTION_MOVE, last, 0.5f);
        // The UP on the last node ends the trace, so "a" is played exactly once.
        App.touch(board, MotionEvent.ACTION_UP, last, 0.5f);
        assertEquals(App.AFTER, App.colour(board, last, 0.5f));
        assertEquals(Arrays.asList(App.sound(activity, "a")), App.played);
    }

    @Test
    public void aTapPlaysTheLetterUnlessItHitsANode() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        LetterEditView.Node node = App.nodes(board).get(3);

        // DOWN and UP on the same node count as a trace of that node, not as a tap, so no sound
        // plays.
        App.touch(board, MotionEvent.ACTION_DOWN, node, 0.5f);
        App.touch(board, MotionEvent.ACTION_UP, node, 0.5f);
        assertEquals(App.AFTER, App.colour(board, node, 0.5f));
        assertEquals(Collections.emptyList(), App.played);

        // A 4 px move on the free part of the board is still a tap and plays the letter; the 20 px
        // swipe in the swipe test is neither a tap nor a change of letter.
        App.touch(board, MotionEvent.ACTION_DOWN, 250, 150);
        App.touch(board, MotionEvent.ACTION_UP, 254, 150);
        assertEquals(Arrays.asList(App.sound(activity, "a")), App.played);
    }

    @Test
    public void aSwipeMovesToTheNeighbouringLetterWithoutWrapping() {
        MainActivity activity = App.launch();

        // A leftward swipe of 50 px goes to the next letter, "shifta", whose picture button is
        // again the container's last child.
        App.swipe(activity.sView, -50);
        assertEquals("shifta", activity.getCurrentLetter());
        RelativeLayout container = activity.getContainer();
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof ImageButton);
        App.swipe(activity.sView, 50);
        assertEquals("a", activity.getCurrentLetter());
        // At the first letter a rightward swipe stays on "a": the letters do not wrap round.
        App.swipe(activity.sView, 50);
        assertEquals("a", activity.getCurrentLetter());
        // A 20 px swipe is too short to change letter.
        App.swipe(activity.sView, -20);
        assertEquals("a", activity.getCurrentLetter());
        // No swipe plays a sound.
        assertEquals(Collections.emptyList(), App.played);
    }

    @Test
    public void thePictureTogglesAndTheChoiceHoldsForTheNextLetters() {
        MainActivity activity = App.launch();
        RelativeLayout container = activity.getContainer();
        ImageButton pictureButton = (ImageButton) activity.findViewById(R.id.pictureButton);
        LetterEditView.Node node = App.nodes(activity.sView).get(3);
        assertEquals(App.ON_ICON, App.colour(pictureButton.getDrawable()));

        // Clicking the picture's text hides the picture: the container drops to two children, the
        // icon turns grey and the board is drawn at full size, so the node is read at zoom 1.
        activity.findViewById(R.id.pictureTextView).performClick();
        assertEquals(2, container.getChildCount());
        assertEquals(App.OFF_ICON, App.colour(pictureButton.getDrawable()));
        assertEquals(App.BEFORE, App.colour(activity.sView, node, 1));
        // After moving to the next letter the picture stays hidden, so the choice holds.
        App.swipe(activity.sView, -50);
        assertEquals(2, container.getChildCount());

        // A DOWN on the picture button already turns the picture back on, with the board back at
        // half size.
        pictureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(App.ON_ICON, App.colour(pictureButton.getDrawable()));
        assertEquals(App.BEFORE, App.colour(activity.sView, App.nodes(activity.sView).get(3), 0.5f));
        // The picture comes back as the container's third child; an UP on it plays the letter's
        // picture sound.
        View picture = container.getChildAt(2);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Arrays.asList(App.sound(activity, "shifta_picture")), App.played);
    }

    @Test
    public void aLetterWithNoPictureHidesThePictureControls() {
        MainActivity activity = App.launch();
        // The loop has no other exit, so "ashifth" must lie somewhere after "a" in left-swipe
        // order.
        while (!activity.getCurrentLetter().equals("ashifth")) {
            App.swipe(activity.sView, -50);
        }
        // The picture's button and text are hidden and no picture view is added.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pictureTextView).getVisibility());
        assertEquals(2, activity.getContainer().getChildCount());

        // Going back one letter shows the picture controls and the picture again.
        App.swipe(activity.sView, 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());
        assertEquals(3, activity.getContainer().getChildCount());
    }

    @Test
    public void swipingPastTheTrialLettersOffersThePurchaseInstead() {
        MainActivity activity = App.launch();
        while (!activity.getCurrentLetter().equals("ashifth")) {
            App.swipe(activity.sView, -50);
        }
        // One more leftward swipe past the last trial letter keeps "ashifth" and shows the
        // purchase dialog.
        App.swipe(activity.sView, -50);

        assertEquals("ashifth", activity.getCurrentLetter());
        Dialog dialog = App.dialog();
        assertTrue(dialog.isShowing());
        assertNotNull(App.text(dialog, "You may purchase to get full access."));
        // Buy closes the dialog and starts a store page through an ACTION_VIEW intent.
        App.button(dialog, "Buy").performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.learnmalayalam", store.getDataString());
    }
}
