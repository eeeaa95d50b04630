/*
 * Checks what MainActivity shows at launch with and without a network. Online, the container holds
 * the board, an AdView and the picture button in that order, and the board draws the first letter
 * with no node traced. Offline, the test takes away the active network on the ConnectivityManager
 * shadow before App.launch; then only a dialog asking for the internet connection shows and no
 * board is made.
 */
package com.symenia.learnmalayalamTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void onlineStartShowsTheBoardOfTheFirstLetterWithItsPictureAndTheAd() {
        MainActivity activity = App.launch();

        assertEquals("a", activity.getCurrentLetter());
        assertNotNull(activity.getTitleContainer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pictureButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
        RelativeLayout container = activity.getContainer();
        // Three children: the board at index 0, the ad and the picture button.
        assertEquals(3, container.getChildCount());
        assertSame(activity.sView, container.getChildAt(0));
        assertTrue(container.getChildAt(1) instanceof AdView);
        assertTrue(container.getChildAt(2) instanceof ImageButton);
        // The picture sits at the right, just above the ad.
        assertEquals(container.getChildAt(1).getTop(), container.getChildAt(2).getBottom());
        assertEquals(container.getWidth(), container.getChildAt(2).getRight());
        // The board draws "a" from PathData.xml at half scale beside the picture, its nodes untouched.
        List<LetterEditView.Node> nodes = App.nodes(activity.sView);
        // The offsets -0.35,-0.25 turn the first point 40,60 into 26 and 45.
        assertEquals(40 * 0.65f, nodes.get(0).X, 0.01f);
        assertEquals(60 * 0.75f, nodes.get(0).Y, 0.01f);
        // A fresh board draws node 3 in its untraced colour.
        assertEquals(App.BEFORE, App.colour(activity.sView, nodes.get(3), 0.5f));
    }

    @Test
    public void offlineStartShowsOnlyTheInternetDialog() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        // No active network info is what makes the activity treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = App.launch();

        Dialog dialog = App.dialog();
        assertTrue(dialog.isShowing());
        assertNotNull(App.text(dialog, "Please turn on your internet connection."));
        // No board is made and the container stays empty.
        assertNull(activity.sView);
        assertEquals(0, activity.getContainer().getChildCount());
        // Close dismisses the dialog.
        App.button(dialog, "Close").performClick();
        assertFalse(dialog.isShowing());
        // With no board the options menu stays shut.
        assertNull(App.openMenu(activity));
    }
}
