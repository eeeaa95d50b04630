/*
 * Runs a letter-tracing screen. On start it loads letter outlines from an asset XML file, overlays
 * saved per-letter scale offsets from a private file, parses the current letter's path string into
 * line and cubic-curve shapes, and hands them to a drawing board view. Menu choices and the back
 * key move between letter, demo, script and scale states. Each state swaps the views inside one
 * container layout, and the banner ad is kept in it throughout. An optional picture for the letter
 * sits beside the board, which drops to half scale, and letters after the first fifteen open a
 * purchase prompt instead of loading. Without a network connection only a notice dialog appears
 * and the board is never built.
 */
package com.symenia.learnmalayalamTrial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@TargetApi(11)
public class MainActivity extends Activity {
    private static final String APP_PNAME = "com.example.learnmalayalam";
    private static final String APP_TITLE = "Malayalam Writing";
    /**
     * Set while demo mode has swapped the demo menu icon for the stop icon; resetDemoMenuIcon puts
     * the demo icon back and clears it.
     */
    private boolean _isDemoMenuIconDirty = false;
    final float OFFSET = -999999999999f;
    float _xoffSet = -0.35f;
    float _yoffSet = -0.25f;
    float _xScale = 1;
    float _yScale = 1;
    /**
     * Shapes parsed from the current letter's path with its offsets applied; replaced on every
     * loadPathData and handed to the board by load or refresh.
     */
    private ArrayList<ShapeCordinate> _cordinateList;
    /**
     * Keyed by each Path element's Name attribute, in exact case; filled once by readPathData,
     * then changed in place by the saved offsets and by the scale screen's save.
     */
    Hashtable<String, PathData> _pathDataHashTable = new Hashtable<String, PathData>();
    /**
     * Null until loadDrawingBoard runs, and it stays null after an offline start.
     */
    LetterEditView sView = null;
    private String _letter = null;
    private AppState _state = AppState.LETTER;
    /**
     * Private app file holding the saved offsets; read at start and rewritten whole on each save.
     */
    private String FILENAME = "MalayalamWritingSettings";
    /**
     * Order here drives previous and next navigation, the file's write order and the trial cut:
     * indexes 0 to 14, "a" to "ashifth", are open, while "ka1" at index 15 and everything after it
     * raise the purchase prompt.
     */
    private String[] _letterArray = {"a", "shifta", "i", "ii", "u",
            "uu", "aru", "e", "shifte",
            "ai", "o", "shifto", "au", "am", "ashifth", "ka1", "ka2",
            "ka3", "ka4", "ka5", "cha1", "cha2", "cha3",
            "cha4", "cha5", "ta1", "ta2", "ta3", "ta4", "ta5",
            "tha1", "tha2", "tha3", "tha4", "tha5", "pa1", "pa2",
            "pa3", "pa4", "pa5", "m1", "m2", "m3", "m4", "m5", "m6",
            "m7", "m8", "m9", "m10", "m11"};
    /**
     * Gate against overlapping sounds: cleared while a clip plays, and set again on completion, on
     * failure, or by the next call that finds it cleared.
     */
    private boolean _canPlay = true;
    /**
     * Exists only while the scale screen is up; changeAppState drops it when leaving SCALE.
     */
    private ScaleViewHelper _scalehelper = null;
    private AdView admobView;
    public static final int AdvHeight = 50;
    public static final int AdvWidth = 350;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView, with
        // its layout set right after.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title);
        // Offline, all setup is skipped, so sView stays null; onPrepareOptionsMenu relies on that
        // to keep the menu shut.
        if (!isOnline()) {
            showInternetDialog(MainActivity.this);
        } else {
            // Order matters here. The picture button's tag must be set before loadDrawingBoard
            // reads it, XML path data must load before saved offsets overwrite it, and both must
            // be in place before the first letter is parsed. The loading text is wiped when
            // loadDrawingBoard clears the container.
            loadingScreen();
            hookUpEventForPictureButton();
            hookUpClickEventForSaveButton();
            readPathData();
            readOffSetValues();
            loadPathData(null);
            loadDrawingBoard();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo yields null when no network is active, hence the null check before
        // asking whether it is available and connected.
        if (null != netInfo && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Static so any Context can raise it; the dialog only informs, and its one button just
     * dismisses it.
     */
    public static void showInternetDialog(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(mContext);
        tv.setText("Please turn on your internet connection.");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);
        Button b1 = new Button(mContext);
        b1.setText("Close");
        b1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b1);
        dialog.setContentView(ll);
        dialog.show();
    }

    public void loadingScreen() {
        RelativeLayout container = getContainer();
        TextView lText = new TextView(this);
        lText.setTextColor(Color.WHITE);
        lText.setText("Loading....");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics disMetrics = new DisplayMetrics();
        display.getMetrics(disMetrics);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These margins place the text's top-left corner at the screen's middle, so the text
        // starts at the centre rather than being centred on it.
        shareParams.leftMargin = disMetrics.widthPixels / 2;
        shareParams.topMargin = disMetrics.heightPixels / 2;
        lText.setLayoutParams(shareParams);
        container.addView(lText);
    }

    public String[] getLetters() {
        return this._letterArray;
    }

    public void playLetterSound() {
        // The clip name is the lower-cased letter, so "ka1" plays the raw resource ka1.
        String convLetter = _letter.toLowerCase();
        if (_letter == "0")
            convLetter = "zero";
        if (_letter == "1")
            convLetter = "one";
        if (_letter == "2")
            convLetter = "two";
        if (_letter == "3")
            convLetter = "three";
        if (_letter == "4")
            convLetter = "four";
        if (_letter == "5")
            convLetter = "five";
        if (_letter == "6")
            convLetter = "six";
        if (_letter == "7")
            convLetter = "seven";
        if (_letter == "8")
            convLetter = "eight";
        if (_letter == "9")
            convLetter = "nine";
        playSound(convLetter);
    }

    public void playPictureSound() {
        // Picture clips follow the drawable naming: for "ka1" this plays the raw resource
        // ka1_picture.
        String fileName = _letter.toLowerCase() + "_picture";
        playSound(fileName);
    }

    public ArrayList<ShapeCordinate> getCurrentLetterCordinates() {
        return _cordinateList;
    }

    public float getXScale() {
        return _xScale;
    }

    public float getYScale() {
        return _yScale;
    }

    private void hookUpClickEventForSaveButton() {
        // The save button is visible only in SCALE state, the one time _scalehelper is non-null.
        Button saveBtn = (Button) findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale screen's stretch, in percent, becomes the letter's offsets.
                PathData pData = getPathData(_letter);
                pData.XoffSet = _scalehelper.getXoffSet() / 100;
                pData.YoffSet = _scalehelper.getYoffSet() / 100;
                // Every letter's offsets are written, not just this one. The board picks up the
                // new values only when the letter is parsed again, as the back key does.
                writeOffSetValues();
            }
        });
    }

    private void playSound(String fileName) {
        MediaPlayer mp = null;
        try {
            // A call that arrives while a clip plays is dropped: it waits 100 ms, reopens the gate
            // and returns, so the call after it will play.
            if (_canPlay == false) {
                Thread.sleep(100, 0);
                _canPlay = true;
                return;
            }
            // Resolves the clip by name among the app's raw resources.
            Uri uri = Uri.parse("android.resource://" + getPackageName()
                    + "/raw/" + fileName);
            _canPlay = false;
            // If the resource is missing, create yields null, the next call throws, and the catch
            // reopens the gate so later sounds can still play.
            mp = MediaPlayer.create(this, uri);
            mp.setVolume(1, 1);
            // The player releases itself when the clip ends, which also reopens the gate.
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    _canPlay = true;
                }
            });
            mp.start();
        } catch (Exception e) {
            _canPlay = true;
            if (mp != null) {
                mp.release();
            }
        }
    }

    public void loadPathData(String letter) {
        // Null selects the first letter. The letter must be a key of the path table, otherwise
        // parsing fails on the missing entry.
        String s = letter;
        if (letter == null)
            s = _letterArray[0];
        // The state change runs before _letter is updated, so the picture controls are refreshed
        // again just after, for the new letter.
        changeAppState(AppState.LETTER);
        _letter = s;
        canShowPictureCheckBox();
        _cordinateList = parsePathData(getPathData(_letter));
    }

    private int getLetterIndex(String letter) {
        // Matching ignores case.
        for (int i = 0; i < _letterArray.length; i++) {
            if (_letterArray[i].equalsIgnoreCase(letter)) {
                return i;
            }
        }
        // An unknown letter reports index 15, the first locked slot, so checkTrial treats it as
        // locked.
        return 15;
    }

    // Returns true (and offers the full version) when the letter is outside the trial range.
    public boolean checkTrial(String letter) {
        boolean continueTrial = false;
        int letterIndex = getLetterIndex(letter);
        // For example, "ashifth" at index 14 passes, and "ka1" at index 15 raises the prompt and
        // returns true.
        if (letterIndex >= 15) {
            continueTrial = true;
            final Dialog dialog = new Dialog(this);
            dialog.setTitle(APP_TITLE);
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(this);
            tv.setText("You may purchase to get full access.");
            tv.setWidth(240);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);
            Button b1 = new Button(this);
            b1.setText("Buy");
            b1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + APP_PNAME)));
                    dialog.dismiss();
                }
            });
            ll.addView(b1);
            dialog.setContentView(ll);
            dialog.show();
        }
        return continueTrial;
    }

    /**
     * Shows the picture toggle and its label only when a drawable named after the letter exists.
     * This governs the controls only; whether the picture itself is shown depends on the button's
     * Boolean tag.
     */
    public void canShowPictureCheckBox() {
        int img = getPictureId();
        ImageButton pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
        TextView pictureTextView = (TextView) findViewById(R.id.pictureTextView);
        if (img == 0) {
            pictureImgBtn.setVisibility(View.INVISIBLE);
            pictureTextView.setVisibility(View.INVISIBLE);
        } else {
            pictureImgBtn.setVisibility(View.VISIBLE);
            pictureTextView.setVisibility(View.VISIBLE);
        }
    }

    public PathData getPathData(String letter) {
        return _pathDataHashTable.get(letter);
    }

    public ArrayList<ShapeCordinate> getNewCordinateList() {
        return parsePathData(getPathData(_letter));
    }

    public String getCurrentLetter() {
        return _letter;
    }

    private int getPictureId() {
        // -1 stands for no current letter. getIdentifier itself returns 0 when no drawable has the
        // name, so for "ka1" the lookup is of ka1_picture, and callers test for a value above 0.
        int id = -1;
        if (_letter != null) {
            String imageName = _letter.toLowerCase() + "_picture";
            id = getResources().getIdentifier(
                    this.getPackageName() + ":drawable/" + imageName, null,
                    null);
        }
        return id;
    }

    public void enablePictureButton() {
        ImageButton pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
        pictureImgBtn.setEnabled(true);
    }

    private int setLetterViewWidth(boolean isPictureOn) {
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        if (isPictureOn)
            shareParams.width = width - 140;
        else
            shareParams.width = width;
        return width;
    }

    public void setPictureIndicationIconOff() {
        ImageButton pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
        pictureImgBtn.setImageResource(R.drawable.indicationofficon);
    }

    private void hookUpEventForPictureButton() {
        final MainActivity activity = this;
        ImageButton pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
        // The Boolean tag is the show-picture preference that canShowPicture reads; it starts
        // true, so pictures appear by default.
        pictureImgBtn.setTag(true);
        TextView tView = (TextView) findViewById(R.id.pictureTextView);
        tView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureClickEvent(activity);
            }
        });
        // The toggle fires on the press itself. Returning true for every action keeps the whole
        // gesture on this button, so one touch toggles once.
        pictureImgBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pictureClickEvent(activity);
                    return true;
                }
                return true;
            }
        });
    }

    public void showPicture() {
        RelativeLayout reLayout = getContainer();
        // The old picture is removed by id first. Left in place it would be the last child, and
        // pictureClickEvent would read it as already shown and toggle it off instead of showing
        // the new letter's picture.
        for (int i = 0; i < reLayout.getChildCount(); i++) {
            View child = reLayout.getChildAt(i);
            // Only the ImageButton with id 1 is the picture. The AdView, id 2, has to stay.
            if (child instanceof ImageButton && child.getId() == 1) {
                reLayout.removeViewAt(i);
                break;
            }
        }
        canShowPictureCheckBox();
        int imgId = getPictureId();
        // With no picture, or with the preference off, the board goes back to full scale.
        if (canShowPicture() && imgId > 0) {
            pictureClickEvent(this);
        } else {
            sView.setScale(1);
        }
    }

    public void pictureClickEvent(final MainActivity mainActivity) {
        ImageButton imgBtn = (ImageButton) findViewById(R.id.pictureButton);
        // Acts as a toggle: if a picture is the container's last child it is removed, the board
        // returns to full size and the preference tag becomes false.
        if (removePicture()) {
            sView.setIsPictureOnFocusFlag(false);
            sView.setScale(1);
            imgBtn.setImageResource(R.drawable.indicationofficon);
            imgBtn.setTag(false);
            return;
        }
        // Otherwise the board drops to half scale to make room, and the tag is set true.
        sView.setScale(0.5f);
        imgBtn.setImageResource(R.drawable.indicationonicon);
        imgBtn.setTag(true);
        setLetterViewWidth(true);
        RelativeLayout reLayout = getContainer();
        ImageButton pictureBtn = new ImageButton(mainActivity);
        // The ad has id 2, so the picture's ABOVE rule below finds the ad and not the picture.
        pictureBtn.setId(1);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Needs admobView to exist, so Add_Adv must have run first; loadDrawingBoard keeps that
        // order.
        shareParams.addRule(RelativeLayout.ABOVE, admobView.getId());
        pictureBtn.setLayoutParams(shareParams);
        pictureBtn.setAdjustViewBounds(true);
        // The caps grow with the screen: with _xScale 2 the picture may be up to 280 pixels wide.
        pictureBtn.setMaxHeight((int) (125 * _yScale));
        pictureBtn.setMaxWidth((int) (140 * _xScale));

        int imgId = getPictureId();
        pictureBtn.setBackgroundColor(Color.WHITE);
        pictureBtn.setImageDrawable(getResources().getDrawable(
                imgId));
        // Releasing a touch on the picture plays its sound, and every touch action is consumed.
        pictureBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    playPictureSound();
                    return true;
                }
                return true;
            }
        });
        // Added last so that removePicture finds it as the container's final child.
        reLayout.addView(pictureBtn);
        sView.setIsPictureOnFocusFlag(true);
    }

    public boolean removePicture() {
        RelativeLayout reLayout = getContainer();
        int count = reLayout.getChildCount();
        // Only the last child is checked. With an empty container count - 1 is -1, getChildAt
        // returns null, and the instanceof test is false.
        View child1 = reLayout.getChildAt(count - 1);
        if (child1 instanceof ImageButton) {
            reLayout.removeViewAt(count - 1);
            setLetterViewWidth(false);
            return true;
        }
        return false;
    }

    /**
     * Moves one step in _letterArray order with no wrap-around. At either end, when the current
     * letter is not found, or when the next letter is outside the trial, nothing changes.
     */
    public void updateLetter(boolean isPrevbtn) {
        int idx = -1;
        for (int i = 0; i < this._letterArray.length; i++) {
            if (_letter.equalsIgnoreCase(_letterArray[i])) {
                idx = i;
                break;
            }
        }
        if (idx > -1) {
            if (isPrevbtn) {
                if ((idx - 1) >= 0) {
                    loadPathData(_letterArray[idx - 1]);
                    // Reparsing replaces _cordinateList, so the board is refreshed with the new
                    // list and the picture is swapped for the new letter's.
                    sView.refresh(_cordinateList);
                    showPicture();
                }
            } else {
                // checkTrial both tests the lock and shows the purchase prompt, so moving forward
                // past index 14 stops here with the dialog open.
                if ((idx + 1) < _letterArray.length && !checkTrial(_letterArray[idx + 1])) {
                    loadPathData(_letterArray[idx + 1]);
                    sView.refresh(_cordinateList);
                    showPicture();
                }
            }
        }
    }

    public void refreshDrawingBoard() {
        // Reuses the existing board view instead of building a new one, so sView must be non-null;
        // the board goes in after the ad.
        clearViews();
        RelativeLayout container = getContainer();
        sView.load(_cordinateList);
        container.addView(sView);
    }

    public void loadDrawingBoard() {
        clearViews();
        RelativeLayout container = getContainer();
        // A fresh board is built each time, and its scales are set before the shapes are loaded.
        sView = new LetterEditView(this);
        setScales();
        sView.setBeforeTouchColor(0xff8a0808);
        sView.setAfterTouchColor(0xff0b610b);
        sView.load(_cordinateList);
        // Index 0 puts the board first in drawing order, beneath the ad and any picture added
        // later.
        container.addView(sView, 0);
        // clearViews has already re-added any existing ad, so Add_Adv builds one only the first
        // time.
        Add_Adv(container);
        int imgId = getPictureId();
        // On start the tag is true, so a letter that has a picture opens with it shown and the
        // board at half scale.
        if (canShowPicture() && imgId > 0) {
            pictureClickEvent(this);
        }
    }

    private void Add_Adv(RelativeLayout container) {
        // One ad view per container: an AdView already present ends the call.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof AdView) {
                return;
            }
        }
        this.admobView = new AdView(this);
        this.admobView.setAdSize(AdSize.BANNER);
        this.admobView.setAdUnitId("YOUR_AD_UNIT_ID");
        // The picture's ABOVE rule and the id-1 check in showPicture both depend on id 2.
        this.admobView.setId(2);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.admobView.setLayoutParams(lp);
        // The emulator is registered as a test device, so requests made from it return test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                AdRequest.DEVICE_ID_EMULATOR).build();
        this.admobView.loadAd(adRequest);
        container.addView(this.admobView);
    }

    @Override
    public void onDestroy() {
        // Destroying the ad view stops its work, and the board and scale-helper references are
        // dropped along with it.
        if (this.admobView != null) {
            this.admobView.destroy();
        }
        sView = null;
        _scalehelper = null;
        super.onDestroy();
    }

    private void clearViews() {
        // Every screen change wipes the container but puts the banner back. The banner therefore
        // survives all states, and its id stays available to the picture's layout rule.
        RelativeLayout container = getContainer();
        container.removeAllViews();
        if (this.admobView != null) {
            container.addView(this.admobView);
        }
    }

    public RelativeLayout getContainer() {
        return (RelativeLayout) findViewById(R.id.container);
    }

    public RelativeLayout getTitleContainer() {
        return (RelativeLayout) findViewById(R.id.titlecontainer);
    }

    public void resetDemoMenuIcon(Menu menu) {
        // Works by position: whichever item sits at index 2 of the menu gets the demo icon back,
        // and the dirty flag is cleared.
        if (this._isDemoMenuIconDirty) {
            MenuItem mItem = menu.getItem(2);
            mItem.setIcon(R.drawable.demo);
            this._isDemoMenuIconDirty = false;
        }
    }

    private void defineMenuItems(Menu menu) {
        // In SCALE only Script, Rate and Feedback stay visible, and in SCRIPT visibility is left
        // as it was. Any other state shows every item, with the stop icon on the demo item while
        // in DEMO and the demo icon otherwise.
        if (_state == AppState.SCALE) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                int id = item.getItemId();
                if (id == R.id.menu_Script || id == R.id.menu_Rate
                        || id == R.id.menu_Feedback) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        } else if (_state != AppState.SCRIPT) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.menu_Demo) {
                    if (_state == AppState.DEMO) {
                        item.setIcon(getResources().getDrawable(
                                R.drawable.stopicon));
                    } else {
                        item.setIcon(getResources()
                                .getDrawable(R.drawable.demo));
                    }
                }
                item.setVisible(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // After an offline start there is no board, and the menu does not open.
        if (sView == null)
            return false;
        // Tells the board the menu is open; onOptionsMenuClosed reverses this and resumes the
        // board.
        sView.setMenuOpen(true);
        resetDemoMenuIcon(menu);
        defineMenuItems(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        // sView is non-null here, because the menu only opens once the board exists.
        sView.setMenuOpen(false);
        sView.resume();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_Refresh:
                _state = AppState.LETTER;
                // Restarts tracing of the current letter's shapes.
                sView.refresh(_cordinateList);
                break;
            case R.id.menu_Script:
                changeAppState(AppState.SCRIPT);
                clearViews();
                // The container is emptied except for the ad and handed to the script helper to
                // fill.
                ScriptHelper scriptHelper = new ScriptHelper(this);
                scriptHelper.loadChild();
                break;
            case R.id.menu_Demo:
                // Demo mode toggles on the board's own flag. The dirty flag lets the next menu
                // preparation reset the icon, after which defineMenuItems sets it again from the
                // state.
                if (sView.getDemo()) {
                    item.setIcon(R.drawable.demo);
                    changeAppState(AppState.LETTER);
                    _isDemoMenuIconDirty = false;
                    sView.setDemo(false);
                } else {
                    changeAppState(AppState.DEMO);
                    item.setIcon(R.drawable.stopicon);
                    _isDemoMenuIconDirty = true;
                    sView.setDemo(true);
                }
                sView.refresh(_cordinateList);
                break;
            case R.id.menu_Trace:
                // The on and off indicator icons mirror the board's trace flag.
                if (sView.getTraceOn()) {
                    item.setIcon(R.drawable.indicationofficon);
                    sView.setTraceOn(false);
                } else {
                    item.setIcon(R.drawable.indicationonicon);
                    sView.setTraceOn(true);
                }
                break;
            case R.id.menu_Feedback:
                sendEmail();
                break;
            case R.id.menu_Rate:
                // Shows the rating dialog unless "No, thanks" was chosen earlier.
                app_launched(this);
                break;
            case R.id.menu_About:
                showAbout();
                break;
            case R.id.menu_Scale:
                // The state changes first, so the save button shows and the picture controls hide,
                // and then the scale screen replaces the board.
                changeAppState(AppState.SCALE);
                ShowScaleView();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to email apps; with none installed, a toast
        // says so.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Malayalam Writing Trial From Android");
        i.putExtra(Intent.EXTRA_TEXT, "Please type here");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void changeAppState(AppState newState) {
        // Leaving SCALE hides the save button and drops the helper, so the save handler cannot be
        // reached outside the scale screen.
        switch (_state) {
            case SCALE:
                Button saveBtn = (Button) findViewById(R.id.saveButton);
                saveBtn.setVisibility(View.INVISIBLE);
                _scalehelper = null;
                break;
        }
        // Entering SCALE or SCRIPT hides the picture controls, LETTER derives them again from the
        // current letter, and DEMO changes nothing here.
        switch (newState) {
            case SCALE:
                ImageButton pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
                pictureImgBtn.setVisibility(View.INVISIBLE);
                TextView pictureTextView = (TextView) findViewById(R.id.pictureTextView);
                pictureTextView.setVisibility(View.INVISIBLE);
                Button saveBtn = (Button) findViewById(R.id.saveButton);
                saveBtn.setVisibility(View.VISIBLE);
                break;
            case LETTER:
                canShowPictureCheckBox();
                break;
            case SCRIPT:
                pictureImgBtn = (ImageButton) findViewById(R.id.pictureButton);
                pictureImgBtn.setVisibility(View.INVISIBLE);
                pictureTextView = (TextView) findViewById(R.id.pictureTextView);
                pictureTextView.setVisibility(View.INVISIBLE);
                break;
        }
        _state = newState;
    }

    private void ShowScaleView() {
        // The scale helper builds its own view inside the cleared container and lives until
        // changeAppState leaves SCALE.
        clearViews();
        _scalehelper = new ScaleViewHelper(this);
        _scalehelper.createView(getContainer());
    }

    public ArrayList<ShapeCordinate> parsePathData(PathData pData) {
        ArrayList<ShapeCordinate> newcordinateList = new ArrayList<ShapeCordinate>();
        // Tokens are separated by spaces. A C or L suffix starts a cubic or a line at that point,
        // and the bare points that follow fill the last shape's remaining coordinates. With zero
        // offsets, "M 0,0C 1,1 2,2 3,3" yields one cubic from 0,0 with P1 1,1, P2 2,2 and end
        // point 3,3. pData must not be null.
        String[] coStrArray = pData.Data.split(" ");
        boolean isNewStartPoint = false;
        for (int i = 0; i < coStrArray.length; i++) {
            String coStr = coStrArray[i].trim();
            // M, F1 and empty tokens (from doubled spaces) mark that the next shape begins a new
            // path.
            if (coStr.equalsIgnoreCase("M") || coStr.equalsIgnoreCase("F1")
                    || coStr.length() == 0) {
                isNewStartPoint = true;
                continue;
            }
            // A lone Z closes the last shape, so the list must already hold one.
            if (coStr.equalsIgnoreCase("Z")) {
                newcordinateList.get(newcordinateList.size() - 1).IsClosed = true;
                continue;
            }
            int length = coStr.length();
            char lastCh = coStr.charAt(length - 1);
            ShapeCordinate shCor = null;
            // An x of -99 marks that the switch parsed nothing, so the bare-point branch below
            // knows to parse the token itself.
            PointF tmpPointF = new PointF(-99, -99);
            switch (lastCh) {
                case 'M':
                    ParseDouble(coStr.substring(0, length - 1), tmpPointF,
                            pData.XoffSet, pData.YoffSet);
                    // An M suffix parses the point but makes no shape; the point still reaches the
                    // last shape below as a remaining coordinate.
                    isNewStartPoint = true;
                    break;
                case 'Z':
                    ParseDouble(coStr.substring(0, length - 1), tmpPointF,
                            pData.XoffSet, pData.YoffSet);
                    newcordinateList.get(newcordinateList.size() - 1).IsClosed = true;
                    break;
                case 'C':
                    ParseDouble(coStr.substring(0, length - 1), tmpPointF,
                            pData.XoffSet, pData.YoffSet);
                    shCor = new CubicBezierCordinate();
                    shCor.StartPoint = new PointF(tmpPointF.x, tmpPointF.y);
                    shCor.IsNewPath = isNewStartPoint;
                    break;
                case 'L':
                    ParseDouble(coStr.substring(0, length - 1), tmpPointF,
                            pData.XoffSet, pData.YoffSet);
                    shCor = new LineCordinate();
                    shCor.StartPoint = new PointF(tmpPointF.x, tmpPointF.y);
                    shCor.IsNewPath = isNewStartPoint;
                    break;
                default:
                    break;
            }
            if (shCor != null) {
                // Without a new-path marker the shape continues the previous one, so its start
                // also completes that shape. For example, "M 0,0L 10,10L 20,20" gives lines from
                // 0,0 to 10,10 and from 10,10 to 20,20.
                if (isNewStartPoint == false) {
                    SetRemainingCoordinate(newcordinateList, shCor.StartPoint);
                }
                newcordinateList.add(shCor);
                isNewStartPoint = false;
            } else {
                // Bare points and points with an M or Z suffix land here, and the list must be
                // non-empty by then.
                if (tmpPointF.x == -99)
                    ParseDouble(coStr, tmpPointF, pData.XoffSet, pData.YoffSet);
                SetRemainingCoordinate(newcordinateList, tmpPointF);
            }
        }
        return newcordinateList;
    }

    private void SetRemainingCoordinate(
            ArrayList<ShapeCordinate> newcordinateList, PointF pointf) {
        ShapeCordinate lastShCor = newcordinateList.get(newcordinateList
                .size() - 1);
        if (lastShCor instanceof LineCordinate) {
            ((LineCordinate) lastShCor).EndPoint = new PointF(pointf.x,
                    pointf.y);
            return;
        }
        if (lastShCor instanceof CubicBezierCordinate) {
            PointF p = new PointF(pointf.x, pointf.y);
            CubicBezierCordinate cbCor = (CubicBezierCordinate) lastShCor;
            // A cubic fills P1, then P2, then its end point, and any further point overwrites the
            // end point. A line takes each point as its new end.
            if (cbCor.P1 == null)
                cbCor.P1 = p;
            else if (cbCor.P2 == null)
                cbCor.P2 = p;
            else
                cbCor.EndPoint = p;
        }
    }

    /**
     * The point is scaled by the offsets handed in. With -0.35 and -0.25, "100,100" becomes 65,75;
     * with 0 and 0 it stays as written. Fewer than two comma-separated values throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private void ParseDouble(String pointStr, PointF pointf, float xOffSet,
                             float yOffSet) {
        String[] pointStrArr = pointStr.split(",");
        float x = Float.valueOf(pointStrArr[0]);
        float y = Float.valueOf(pointStrArr[1]);
        pointf.x = x + x * xOffSet;
        pointf.y = y + y * yOffSet;
    }

    private void readPathData() {
        AssetManager assets = getAssets();
        try {
            InputStream inputStream = assets.open("PathData.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only Path elements matter, matched without regard to case; other events
                        // are skipped. Its Name, Data, XoffSet and YoffSet attributes fill one
                        // entry, and a later Path with the same Name replaces the earlier one.
                        if (parser.getName().equalsIgnoreCase("Path")) {
                            PathData pData = new PathData();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equalsIgnoreCase("Name")) {
                                    pData.Id = parser.getAttributeValue(i);
                                } else if (attrName.equalsIgnoreCase("Data")) {
                                    pData.Data = parser.getAttributeValue(i);
                                } else if (attrName.equalsIgnoreCase("XoffSet")) {
                                    pData.XoffSet = Float.parseFloat(parser
                                            .getAttributeValue(i));
                                } else if (attrName.equalsIgnoreCase("YoffSet")) {
                                    pData.YoffSet = Float.parseFloat(parser
                                            .getAttributeValue(i));
                                }
                            }
                            // Hashtable rejects a null key, so each Path needs a Name.
                            _pathDataHashTable.put(pData.Id, pData);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (XmlPullParserException e) {
            // A parse or read failure is logged and keeps whatever entries were stored before it.
            Log.e("tag", e.getMessage());
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    // Saved entries have the form "letter:x,y|".
    private void readOffSetValues() {
        FileInputStream fis = null;
        try {
            StringBuilder inb = new StringBuilder();
            // When no file exists yet, as before the first save, the XML offsets stay in force.
            File file = getFileStreamPath(FILENAME);
            if (!file.exists()) {
                return;
            }
            fis = openFileInput(FILENAME);
            // Reads one byte at a time and takes each as a char, matching the writer's one byte
            // per char.
            while (true) {
                int ch = fis.read();
                if (ch == -1) {
                    break;
                }
                char aCh = (char) ch;
                if (aCh == '|') {
                    String[] strVal = inb.toString().split(":");
                    String key = strVal[0];
                    PointF pF = new PointF();
                    // Zero offsets make ParseDouble return the numbers as written, so
                    // "ka1:-0.35,-0.25|" sets XoffSet to -0.35 and YoffSet to -0.25.
                    ParseDouble(strVal[1], pF, 0, 0);
                    // Entries for letters not in the table are skipped, and any text after the
                    // final bar is ignored.
                    if (_pathDataHashTable.containsKey(key)) {
                        PathData pData = _pathDataHashTable.get(key);
                        pData.XoffSet = pF.x;
                        pData.YoffSet = pF.y;
                    }
                    inb = new StringBuilder();
                } else {
                    inb.append(aCh);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public void writeOffSetValues() {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces the file's content each time. Every letter of _letterArray is
            // written, so each one must have path data.
            fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
            for (String letter : _letterArray) {
                PathData pData = _pathDataHashTable.get(letter);
                String out = letter + ":" + pData.XoffSet + ","
                        + pData.YoffSet + "|";
                for (int i = 0; i < out.length(); i++) {
                    // Each char is narrowed to one byte, which the reader turns back into a char.
                    fos.write((byte) out.charAt(i));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back in SCALE or SCRIPT returns to the letter board instead of leaving the activity. The
        // scale helper is stopped, the current letter is parsed again with any newly saved
        // offsets, and the board is rebuilt; the method still returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (_state == AppState.SCALE || _state == AppState.SCRIPT)) {
            if (_scalehelper != null)
                _scalehelper.setRunning(false);
            changeAppState(AppState.LETTER);
            loadPathData(_letter);
            loadDrawingBoard();
        } else

            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * LETTER is the tracing board, DEMO the board with demo on, SCRIPT the script helper's screen
     * and SCALE the screen whose values the save button stores as offsets.
     */
    enum AppState {LETTER, SCRIPT, DEMO, SCALE}

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(
        /* name */"apprater", 0);
        // Once "No, thanks" has stored dontshowagain, the dialog never appears again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        showRateDialog(mContext, editor);
        // show returns before any button is pressed, so this commit has nothing pending; the
        // refusal is stored by the button's own commit on the same editor.
        editor.commit();
    }

    public static void showRateDialog(Context mContext,
                                      final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE
                + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);
        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        ll.addView(b1);
        // This button only dismisses, so choosing Rate from the menu again shows the dialog again.
        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);
        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null editor the refusal is not remembered.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);
        dialog.setContentView(ll);
        dialog.show();
    }

    public void showAbout() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(APP_TITLE);
        dialog.setContentView(R.layout.about_view);
        dialog.show();
    }

    private boolean canShowPicture() {
        ImageButton imgBtn = (ImageButton) findViewById(R.id.pictureButton);
        // Reads the Boolean preference tag set in hookUpEventForPictureButton and flipped by
        // pictureClickEvent; it must run after that setup, or unboxing the missing tag throws.
        return (Boolean) imgBtn.getTag();
    }

    private Rect getActualScreenSize() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        // The visible display frame leaves out system areas such as the status bar.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle;
    }

    private void setScales() {
        Rect rect = getActualScreenSize();
        // Scales are taken against a 480 by 320 base: a frame whose right edge is 960 and bottom
        // is 640 gives _xScale and _yScale of 2. A side equal to its base keeps a scale of 1, and
        // the board is not told.
        if (rect.bottom != 320) {
            _yScale = ((float) rect.bottom / 320);
            sView.setYScale(_yScale);
        }
        if (rect.right != 480) {
            _xScale = ((float) rect.right / 480);
            sView.setXScale(_xScale);
        }
    }
}
