/*
 * Exercises each options-menu item through App.choose, which opens the menu as the window does,
 * selects a visible item and closes the menu. Tests cover the Script letter grid, Refresh, Demo,
 * Trace, Feedback, Rate and About, and that the board holds its blinking hint while the menu is
 * open. The grid helpers read the letter grid from the ScrollView that Script adds as the
 * container's last child, and find a letter's button by its tag.
 */
package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    /**
     * Assumes the ScrollView is the container's last child and holds the grid as its only child.
     */
    private static RelativeLayout grid(MainActivity activity) {
        RelativeLayout container = activity.getContainer();
        ScrollView scroll = (ScrollView) container.getChildAt(container.getChildCount() - 1);
        return (RelativeLayout) scroll.getChildAt(0);
    }

    /**
     * Returns null when no button carries that tag.
     */
    private static View button(RelativeLayout grid, String letter) {
        return grid.findViewWithTag(letter);
    }

    @Test
    public void scriptShowsTheLetterGridWhoseButtonsOpenTheirBoard() {
        MainActivity activity = App.launch();
        App.choose(activity, R.id.menu_Script);

        RelativeLayout grid = grid(activity);
        // The grid has 51 letter buttons; the last one, "m11", lies below the first row and starts
        // inside the 480 px width.
        assertEquals(51, grid.getChildCount());
        RelativeLayout.LayoutParams lastPlace =
                (RelativeLayout.LayoutParams) button(grid, "m11").getLayoutParams();
        assertTrue(lastPlace.topMargin > 10 && lastPlace.leftMargin < 480);
        // The picture button is hidden while the grid shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());

        // A grid button opens its letter's board, which goes back to index 0 of the container with
        // the picture button shown.
        button(grid, "uu").performClick();
        assertEquals("uu", activity.getCurrentLetter());
        assertSame(activity.sView, activity.getContainer().getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());
    }

    @Test
    public void theGridOffersThePurchaseForLettersPastTheTrialAndBackReturnsToTheBoard() {
        MainActivity activity = App.launch();
        // Moving to "shifta" first shows that a refused choice leaves the current letter as it
        // was.
        App.swipe(activity.sView, -50);
        App.choose(activity, R.id.menu_Script);
        RelativeLayout grid = grid(activity);

        // "ka1" lies past the trial letters: its button offers the purchase and the same grid
        // stays in place.
        button(grid, "ka1").performClick();
        assertNotNull(App.text(App.dialog(), "You may purchase to get full access."));
        assertSame(grid, grid(activity));
        assertEquals("shifta", activity.getCurrentLetter());

        // Back from the grid returns to the board rather than closing the activity.
        App.back(activity);
        assertEquals("shifta", activity.getCurrentLetter());
        assertSame(activity.sView, activity.getContainer().getChildAt(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshClearsTheTracedNodes() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        // A DOWN on node 3 marks it traced.
        App.touch(board, MotionEvent.ACTION_DOWN, App.nodes(board).get(3), 0.5f);
        assertEquals(App.AFTER, App.colour(board, App.nodes(board).get(3), 0.5f));

        // Refresh returns the traced node to its untraced colour.
        App.choose(activity, R.id.menu_Refresh);
        assertEquals(App.BEFORE, App.colour(board, App.nodes(board).get(3), 0.5f));
    }

    @Test
    public void demoLightsTheNodesOneAFrameUntilItIsStopped() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        App.choose(activity, R.id.menu_Demo);
        // The third menu item is Demo; while a demo runs its icon becomes the stop icon.
        assertEquals(App.STOP_ICON, App.colour(App.openMenu(activity).getItem(2).getIcon()));
        App.closeMenu(activity);

        // Frame k lights node k - 1.
        List<LetterEditView.Node> nodes = App.nodes(board);
        // After three frames node 2 is lit and node 3 not yet; the fourth frame lights node 3.
        App.frame(board);
        App.frame(board);
        Bitmap frame = App.frame(board);
        assertEquals(App.AFTER, App.at(frame, nodes.get(2), 0.5f));
        assertEquals(App.BEFORE, App.at(frame, nodes.get(3), 0.5f));
        assertEquals(App.AFTER, App.at(App.frame(board), nodes.get(3), 0.5f));
        // These frames light nodes 4 to the last, so the next frame is the first of a new round,
        // where node 3 is dark again.
        for (int i = 4; i < nodes.size(); i++) {
            App.frame(board);
        }
        // Past the last node the demo starts over.
        assertEquals(App.BEFORE, App.at(App.frame(board), nodes.get(3), 0.5f));

        // Choosing Demo again stops it: node 3 stays dark in the next frame and the icon returns
        // to the demo icon.
        App.choose(activity, R.id.menu_Demo);
        assertFalse(board.getDemo());
        assertEquals(App.BEFORE, App.at(App.frame(board), nodes.get(3), 0.5f));
        assertEquals(App.DEMO_ICON, App.colour(App.openMenu(activity).getItem(2).getIcon()));
    }

    @Test
    public void traceTurnsTheBlinkingHintOffAndOn() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        LetterEditView.Node node = App.nodes(board).get(3);

        // With the hint turned off, four ticks leave node 3 in its untraced colour and the menu
        // shows the off icon.
        App.choose(activity, R.id.menu_Trace);
        assertEquals(App.OFF_ICON, App.colour(App.openMenu(activity).findItem(R.id.menu_Trace).getIcon()));
        App.closeMenu(activity);
        App.tick(board, 4);
        assertEquals(App.BEFORE, App.colour(board, node, 0.5f));

        // Turned back on, the same four ticks blink node 3 again.
        App.choose(activity, R.id.menu_Trace);
        assertEquals(App.ON_ICON, App.colour(App.openMenu(activity).findItem(R.id.menu_Trace).getIcon()));
        App.closeMenu(activity);
        App.tick(board, 4);
        assertEquals(App.TRACE, App.colour(board, node, 0.5f));
    }

    @Test
    public void theBoardHoldsItsHintWhileTheMenuIsOpen() {
        MainActivity activity = App.launch();
        LetterEditView board = activity.sView;
        LetterEditView.Node node = App.nodes(board).get(3);
        // Four ticks would make node 3 blink.
        App.tick(board, 4);

        // Every item shows while the board is up.
        Menu menu = App.openMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).isVisible());
        }
        // While the menu is open the frame shows node 3 without its blink; closing the menu brings
        // the blink back.
        assertEquals(App.BEFORE, App.colour(board, node, 0.5f));
        App.closeMenu(activity);
        assertEquals(App.TRACE, App.colour(board, node, 0.5f));
    }

    @Test
    public void feedbackOffersAMailChooserOrSaysThereIsNoMailApp() {
        MainActivity activity = App.launch();
        App.choose(activity, R.id.menu_Feedback);

        // Feedback starts a chooser that wraps a mail intent with the mail type and the app's
        // subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Malayalam Writing Trial From Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, Robolectric finds no app for the mail intent, so the second
        // Feedback shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        App.choose(activity, R.id.menu_Feedback);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreOrRemindsLaterUntilNoThanks() {
        MainActivity activity = App.launch();
        App.choose(activity, R.id.menu_Rate);
        Dialog dialog = App.dialog();
        // Rate opens the store page and closes the dialog.
        App.button(dialog, "Rate Malayalam Writing").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.learnmalayalam",
                shadowOf(activity).getNextStartedActivity().getDataString());

        App.choose(activity, R.id.menu_Rate);
        dialog = App.dialog();
        // Remind me later only closes the dialog, so Rate can ask again.
        App.button(dialog, "Remind me later").performClick();
        assertFalse(dialog.isShowing());

        App.choose(activity, R.id.menu_Rate);
        dialog = App.dialog();
        // No, thanks stores dontshowagain in the "apprater" preferences, after which Rate shows no
        // new dialog.
        App.button(dialog, "No, thanks").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        int shown = ShadowDialog.getShownDialogs().size();
        App.choose(activity, R.id.menu_Rate);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aboutShowsTheAboutView() {
        MainActivity activity = App.launch();
        // About shows a dialog with the app's title and its instruction text.
        App.choose(activity, R.id.menu_About);

        Dialog dialog = App.dialog();
        assertTrue(dialog.isShowing());
        assertEquals("Malayalam Writing", shadowOf(dialog).getTitle());
        assertNotNull(App.text(dialog,
                "Trace the nodes of each Malayalam letter to learn to write it."));
    }
}
