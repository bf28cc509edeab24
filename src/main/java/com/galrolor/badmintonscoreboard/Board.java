/*
 * Runs a full-screen badminton scoreboard as one custom view. The constructor loads settings,
 * fonts, icons and any recent unfinished match from shared preferences. onDraw paints both halves
 * from the score fields, and onTouchEvent maps taps on fixed screen regions to actions. A point
 * flows through toScore, then isWin, then either serve or showWin and newSet; each toScore pushes
 * a snapshot of the prior state so undo can pop it and reverse any partner swaps it made. A
 * finished match goes to SQLite through saveData, while saveShared must be called from outside to
 * keep an unfinished match that the constructor restores if it was saved within 30 minutes.
 */
package com.galrolor.badmintonscoreboard;

import static java.util.Objects.requireNonNullElse;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Team 1 is player1 (plus player2 in doubles) scoring in score1, and team 2 is player2 in singles
 * or player3/player4 in doubles scoring in score2. The drawing, touch and dialog code all share
 * the mutable fields below. The view also listens to the two color radio groups in the settings
 * dialog.
 */
public class Board extends View implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so it is shared by every Board instance; canClick compares each press against it to
     * reject presses within 500 ms of the last accepted one.
     */
    private static long sLastClickTime; // For preventing false taps
    /**
     * The "setting" file holds mode, bestOf, points, names, colors, the unfinished-match state and
     * the per-set results under keys t1s<n>/t2s<n>.
     */
    private final SharedPreferences sharedPreferences;// setting
    private final Paint paint; // Brush for drawing:
    private final Context context;
    /**
     * Names entered in the new-game dialog; the set read in the constructor is added to directly
     * and written back under "playerSet".
     */
    private final Set<String> playerSet;
    /**
     * Maps each color radio button id from the settings layout to an ARGB value; onCheckedChanged
     * looks the checked id up here.
     */
    private final Map<Integer, Integer> colors;// Map to store colors
    /**
     * Each entry is the state just before one point, pushed by toScore and popped by undo;
     * saveData also walks it to store the score before every point of the match.
     */
    private final Stack<Map<String, Object>> stack = new Stack<>();// Stack: Used to store the scores for undo.
    /**
     * tip counts how many times the view was built, stored and capped at 30; it decides the
     * startup toast and whether the settings ad loads.
     */
    private final int w2, h2, // Half-screen width and height
            Screen_w, // Screen width
            Screen_h,// Screen height
            tip;
    private final Typeface tf_b;// Bahnschrift (number) for score display
    private final Typeface tf_r;// RobotoMono (text and records)
    private final Bitmap badminton,
            iSwap, // Swap players
            undo,// Undo
            stop,// Stop
            start,// Start
            setting,// Settings
            iList,// List icon
            swapLr;
    /**
     * rect1 is the left half and rect2 the right half; onDraw fills whichever one team 1 currently
     * occupies with colorL.
     */
    private final Rect rect1, rect2;
    /**
     * scoreList holds finished sets as "score1:score2" newest first, and scoreList2 holds the same
     * from team 2's side. remark and umpire are filled live from the match-end dialog's text
     * fields.
     */
    private String player1,
            player2,
            player3,
            player4,
            scoreList, // Store scores per set
            scoreList2,
            remark = "", umpire = "";
    /**
     * isNew is true while a match is running (stop icon, scoring allowed) and false when idle.
     * serve1 is true when team 1 serves, and l_serve1 is its value before the latest point.
     * l_swap12/l_swap34 record whether that point exchanged partners so undo can reverse it. swap
     * puts team 1 on the right, and swapped marks that the deciding set's mid-set change of ends
     * has happened.
     */
    private boolean isNew,
            canUndo,
            l_serve1,
            l_swap12,
            l_swap34,
            swap, // Swap left/right
            serve1,
            swapped, // true, when the team swap
            isTwo; // Single/double mode selection
    /**
     * The *_l and listL values are left x positions of bottom-bar icons, recomputed on every
     * onDraw and hit-tested by onTouchEvent, so taps depend on the last draw. lastScore is 1 or 2
     * for the team that won the last point. server is the serving player in doubles. bestOf is 1,
     * 3 or 5 and points is 21 or 25 from the dialog.
     */
    private int lastScore, listL,// The location of the list button
            score1,// t1 Score
            score2,// t2 Score
            setting_l,// The location of the Settings button
            start_l,// The location of Stop/Start button.
            undo_l,// The location of undo button
            sets,// Current set number, starting at 1
            sets1,// Number of sets won by t1
            sets2,
            colorL,
            colorR,
            server,// Server ID (1: p1, 2: p2, 3: p3, 4: p4 —— left to right)
            bestOf,
            points,
            icon_t, serveX, serveY;
    /**
     * Each alpha runs 0..1 under startFadeInAnimation. swl/swr/swt bound the doubles partner-swap
     * icons and are only refreshed while those icons are drawn at 0:0.
     */
    private float alpha, alpha_1, alpha_2, // alpha for animation
            swl1, swr1, // The coordinate of swap button in double mode
            swl2, swr2,
            swt1, swt2;

    /**
     * Wall-clock milliseconds when Start was pressed in the new-game dialog; it is stored with the
     * saved match.
     */
    private long startTime;

    /**
     * When a match was marked running and saved less than 1,800,000 ms (30 minutes) ago, restores
     * it and offers to continue; cancelling resets through initVar. Otherwise the state starts
     * fresh with isNew false, so the first tap opens the new-game dialog.
     */
    public Board(Context context) {// Constructor:
        super(context);
        // Ad SDK setup runs on a separate thread and its completion callback does nothing, so
        // construction does not wait for it.
        new Thread(() -> MobileAds.initialize(context, initializationStatus -> {
        })).start();
        // Names and both scores start fully opaque; only startFadeInAnimation lowers them
        // temporarily.
        alpha = alpha_1 = alpha_2 = 1;
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        playerSet = sharedPreferences.getStringSet("playerSet", new HashSet<>());

        colors = new HashMap<>();
        colors.put(R.id.id_cyan, 0xFF4DD0E1);
        colors.put(R.id.id_pure, 0xFFAC92EB);
        colors.put(R.id.id_violet, 0xFF5D9CEC);
        colors.put(R.id.id_blue, 0xFF3C99AF);
        colors.put(R.id.id_green, 0xFF48CFAD);
        colors.put(R.id.id_grass, 0xFFA0D468);
        colors.put(R.id.id_red, 0xFFCA2024);
        colorL = sharedPreferences.getInt("color_left", 0xFFCA2024);
        colorR = sharedPreferences.getInt("color_right", 0xFF3C99AF);

        // The count is read before incrementing. The tips toast appears while the stored value is
        // below 10, and the counter stops growing at 30: a stored 29 becomes 30 and then stays
        // there.
        tip = sharedPreferences.getInt("tip", 0);
        if (tip < 10) Toast.makeText(context, getResources().getString(R.string.tips), Toast.LENGTH_LONG).show();
        if (tip < 30) sharedPreferences.edit().putInt("tip", tip + 1).apply();

        // Default: Best-of-5, 21 points per set, single mode.
        bestOf = sharedPreferences.getInt("bestOf", 5);
        points = sharedPreferences.getInt("points", 21);
        isTwo = sharedPreferences.getBoolean("isTwo", false);// Single/double mode selection
        // Players
        player1 = sharedPreferences.getString("player1", getResources().getString(R.string.player1));
        player2 = sharedPreferences.getString("player2", getResources().getString(R.string.player2));
        player3 = sharedPreferences.getString("player3", getResources().getString(R.string.player3));
        player4 = sharedPreferences.getString("player4", getResources().getString(R.string.player4));
        this.context = context;
        setKeepScreenOn(true);// Prevent the screen from Sleep.
        paint = new Paint();// paint: Brush for drawing

        // Determine the screen size.
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the whole display size rather than the view's measured size, so every position
        // below assumes the view fills the screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        Screen_w = dm.widthPixels;
        Screen_h = dm.heightPixels;
        w2 = Screen_w / 2;
        h2 = Screen_h / 2;
        // Load images from resources
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Icons are decoded at their pixel size without density scaling; the touch code assumes
        // 64-pixel icon boxes.
        opt.inScaled = false;// For loading PNG images, to prevent stretched
        // Fonts
        tf_b = Typeface.createFromAsset(context.getAssets(), "bahnschrift.ttf");
        tf_r = Typeface.createFromAsset(context.getAssets(), "RobotoMono-Bold-2.ttf");

        badminton = BitmapFactory.decodeResource(getResources(), R.drawable.badminton, opt);
        iSwap = BitmapFactory.decodeResource(getResources(), R.drawable.swap, opt);
        undo = BitmapFactory.decodeResource(getResources(), R.drawable.undo, opt);
        stop = BitmapFactory.decodeResource(getResources(), R.drawable.stop, opt);
        start = BitmapFactory.decodeResource(getResources(), R.drawable.start, opt);
        setting = BitmapFactory.decodeResource(getResources(), R.drawable.setting, opt);
        iList = BitmapFactory.decodeResource(getResources(), R.drawable.list, opt);
        swapLr = BitmapFactory.decodeResource(getResources(), R.drawable.swaplr, opt);
        // Preset the area of the two rects
        rect1 = new Rect(0, 0, w2, Screen_h);
        rect2 = new Rect(w2, 0, Screen_w, Screen_h);

        // saveShared writes this flag together with the match state and the save time.
        isNew = sharedPreferences.getBoolean("isNew", false);// Last game isn't finished?
        if (isNew) {// isNew == true
            // A missing "time" key reads as 0, so the age test fails and the state is reset.
            if (System.currentTimeMillis() - sharedPreferences.getLong("time", 0) < 1800000) { // saved within half an hour?
                // Load the last game.
                score1 = sharedPreferences.getInt("score1", 0);
                score2 = sharedPreferences.getInt("score2", 0);
                sets = sharedPreferences.getInt("sets", 1);
                sets1 = sharedPreferences.getInt("sets1", 0);
                sets2 = sharedPreferences.getInt("sets2", 0);
                // If the stored value is missing, team 1 serves by default.
                serve1 = sharedPreferences.getBoolean("serve1", true);
                swap = sharedPreferences.getBoolean("swap", false);
                swapped = sharedPreferences.getBoolean("swapped", false);
                scoreList = sharedPreferences.getString("scoreList", "");
                scoreList2 = sharedPreferences.getString("scoreList2", "");
                startTime = sharedPreferences.getLong("startTime", 0);
                // Since canUndo is only for its own game. At this point, canUndo = false.
                canUndo = false;
                // New Ad
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constants.AD_UNIT_ID);
                // Dialog
                new AlertDialog.Builder(context, R.style.translucentDialog).setTitle(R.string.continue_last_game).setView(adView)
                        .setPositiveButton(R.string.continueB, null).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                            // initVar marks a match as running, so isNew is cleared right after to
                            // leave the board idle.
                            initVar();// Initialize the variables
                            isNew = false;// No games running
                            invalidate();// Redraw the screen
                        }).show();

                adView.loadAd(new AdRequest.Builder().build());
            } else {
                // A save older than 30 minutes is discarded.
                initVar();// Initialize the variables
                isNew = false;// Set isNew to false to let player start a new game.
            }
        } else { // No unfinished game was saved.
            initVar();// Initialize the variables
            isNew = false;
        }
    }

    /**
     * Resets to 0:0 in set 1 with team 1 serving and ends unswapped, marks the match running and
     * empties the undo history. Player names, bestOf, points and colors are kept.
     */
    private void initVar() {
        score1 = score2 = sets1 = sets2 = 0;
        serve1 = true;
        sets = 1;
        scoreList2 = scoreList = "";
        swapped = swap = false;
        canUndo = false;
        isNew = true;
        if (!stack.isEmpty())
            stack.clear();
    }

    /**
     * Draw the whole screen.
     *
     * @param canvas Canvas to draw the items
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // True when the serving team is drawn on the left: team 1 serving while unswapped, or team
        // 2 serving while swapped.
        boolean tmpSE = swap != serve1; // TMP - Conditions for changing the serve button position
        // Main background, fill the entire screen with the color for each team
        paint.setColor(colorL);// Left rectangle color
        // colorL follows team 1, so its fill moves to the right half when swap is set.
        canvas.drawRect(swap ? rect2 : rect1, paint);
        paint.setColor(colorR);// Right rectangle color
        canvas.drawRect(swap ? rect1 : rect2, paint);

        // The 100-pixel bands along each edge hold the set counts, the names and the bottom bar;
        // scoring taps are taken from the area inside them.
        paint.setColor(Color.WHITE);// Line color
        // Draw 6 lines.
        // Top horizontal line
        canvas.drawLine(0, 100, Screen_w, 100, paint);
        // Middle line for the left rectangle.
        canvas.drawLine(0, h2, 100, h2, paint);
        // Middle line for the right rectangle.
        canvas.drawLine(Screen_w - 100, h2, Screen_w, h2, paint);
        // Bottom horizontal line.
        canvas.drawLine(0, Screen_h - 100, Screen_w, Screen_h - 100, paint);
        // Left vertical line.
        canvas.drawLine(100, 0, 100, Screen_h, paint);
        // Right vertical line.
        canvas.drawLine(Screen_w - 100, 0, Screen_w - 100, Screen_h, paint);

        paint.setTypeface(tf_b);// Set the font for the current scores.
        // Scores are drawn two-thirds of the screen height tall.
        paint.setTextSize(Screen_h * 2 / 3f);// Set the font size.
        String scoreA = toTwo(score1), scoreB = toTwo(score2);// Set of t1 vs t2
        // Get the width of the text
        int w_scoreA = (int) paint.measureText(scoreA);
        int w_scoreB = (int) paint.measureText(scoreB);
        // Baseline that centers the digits vertically. ascent is negative, so |ascent+descent|/2
        // is half the glyph height; for example ascent -300 and descent 60 give a baseline of
        // h2+120.
        int h_scores = (int) (h2 + Math.abs(paint.ascent() + paint.descent()) / 2);
        // Each score is centered in its team's half. With Screen_w 2000 and a text width of 600,
        // team 1's score sits at x 200 unswapped and at x 1200 when swapped.
        int tmpB = swap ? (w2 + (w2 - w_scoreA) / 2) : (w2 - w_scoreA) / 2; // Left score
        int tmpC = swap ? (w2 - w_scoreB) / 2 : w2 + (w2 - w_scoreB) / 2; // Right score
        // Only the score that just changed fades in; the other stays at its own alpha.
        paint.setAlpha((int) (alpha_1 * 255));// Animation
        canvas.drawText(scoreA, tmpB, h_scores, paint);
        paint.setAlpha((int) (alpha_2 * 255));// Animation
        canvas.drawText(scoreB, tmpC, h_scores, paint);
        paint.setAlpha(255);// restore

        // 设置记录单局比分的字体大小：
        paint.setTextSize(sp2px(64));
        // How many sets are won by each team?
        // Get the width of the text
        int w_score11 = (int) paint.measureText(String.valueOf(sets1));
        int w_score22 = (int) paint.measureText(String.valueOf(sets2));
        // Because ascent is negative, this baseline puts the set counts just below the top
        // 100-pixel line.
        int h_set = (int) (100 - paint.ascent());// h_set的值不变
        // Set counts sit 25 px either side of the center line, each on its team's current side.
        tmpB = !swap ? w2 - w_score11 - 25 : w2 + 25; // Left score
        tmpC = !swap ? w2 + 25 : w2 - w_score22 - 25; // Right score
        canvas.drawText(String.valueOf(sets1), tmpB, h_set, paint);
        canvas.drawText(String.valueOf(sets2), tmpC, h_set, paint);

        // Draw a badminton in each team's serve side.
        int left = tmpSE ? 100 : Screen_w - 200;
        int top = 120;
        if (tmpSE) {
            if (((serve1) ? score1 : score2) % 2 != 1)
                top = Screen_h - 200;
        } else {
            if (((serve1) ? score1 : score2) % 2 == 1)
                top = Screen_h - 200;
            else top = 120;
        }
        // Kept so onTouchEvent can hit-test the shuttle when choosing the first server.
        serveX = left;
        serveY = top;
        canvas.drawBitmap(badminton, left, top, paint);
        // Swap left/right
        if (sets == 1 && score1 == 0 && score2 == 0) {
            canvas.drawBitmap(swapLr, Screen_w / 2f - 32, Screen_h / 2f - 32, paint);
        }
        // Names use the larger text size with the shared name alpha, so swapLtoR can fade them in.
        paint.setTextSize(sp2px(26)); // Player names
        int left1, left2, top1, top2;
        paint.setAlpha((int) (alpha * 255));// Animation
        int wp1 = (int) paint.measureText(player1);
        int wp2 = (int) paint.measureText(player2);
        int wp3 = (int) paint.measureText(player3);
        int wp4 = (int) paint.measureText(player4);

        // In doubles each team's two names share a quarter-width column on its side, one near the
        // top and one near the bottom. swap moves the columns and flips which partner is on top.
        if (isTwo) {
            // The first field
            left1 = (swap ? Screen_w * 3 : Screen_w) / 4 - wp1 / 2;
            left2 = (swap ? Screen_w * 3 : Screen_w) / 4 - wp2 / 2;
            top1 = swap ? Screen_h - 150 : 180;
            top2 = swap ? 180 : Screen_h - 150;

            // The second field
            int left3 = (!swap ? Screen_w * 3 : Screen_w) / 4 - wp3 / 2;
            int left4 = (!swap ? Screen_w * 3 : Screen_w) / 4 - wp4 / 2;
            int top3 = swap ? 180 : Screen_h - 150;
            int top4 = swap ? Screen_h - 150 : 180;
            canvas.drawText(player3, left3, top3, paint);
            canvas.drawText(player4, left4, top4, paint);
            // The swap icons follow the second and fourth names only at 0:0 of the current set.
            // Each hit box spans from the start of the name to the end of the 64-px icon, and
            // starts at the top of the text.
            if (score2 == 0 && score1 == 0) {
                canvas.drawBitmap(iSwap, left2 + wp2, top2 + paint.ascent(), paint);
                canvas.drawBitmap(iSwap, left4 + wp4, top4 + paint.ascent(), paint);
                swl1 = left2;
                swr1 = left2 + wp2 + 64;
                swt1 = top2 + paint.ascent();

                swl2 = left4;
                swr2 = left4 + wp4 + 64;
                swt2 = top4 + paint.ascent();
            }
        } else {
            // Left field
            left1 = (swap ? Screen_w * 3 : Screen_w) / 4 - wp1 / 2;
            left2 = (!swap ? Screen_w * 3 : Screen_w) / 4 - wp2 / 2;
            top2 = top1 = Screen_h - 150;
        }
        canvas.drawText(player1, left1, top1, paint);
        canvas.drawText(player2, left2, top2, paint);


        paint.setAlpha(255);// restore alpha
        paint.setTextSize(sp2px(20));// 底栏：显示应用名称，剩余空间用于画按钮
        // The app name is vertically centered on y = Screen_h - 50, the middle of the bottom band.
        canvas.drawText(getResources().getString(R.string.app_name), 110, Screen_h - 50 + Math.abs(paint.ascent() + paint.descent()) / 2, paint);
        // Display the undo icon if the player has the chance
        undo_l = Screen_w - 80;
        icon_t = Screen_h - 82;
        if (canUndo) {
            undo_l = Screen_w - 204;
            canvas.drawBitmap(undo, undo_l, icon_t, paint);
        }// Start/Stop button
        start_l = undo_l - 124;
        // The stop icon shows while a match runs and the start icon while idle.
        canvas.drawBitmap(isNew ? stop : start, start_l, icon_t, paint);// Start when not stopped
        // Settings button
        setting_l = start_l - 124;
        canvas.drawBitmap(setting, setting_l, icon_t, paint);
        listL = setting_l - 124;
        canvas.drawBitmap(iList, listL, icon_t, paint);

        // Show each set’s score: e.g., “25:10”
        // Tf_r: RobotoMono Font
        paint.setTypeface(tf_r);
        paint.setColor(ContextCompat.getColor(context, R.color.white1));
        // Finished sets are listed upward from the bottom bar in 80-px rows, read from the t1s/t2s
        // keys that showWin writes. Only sets 1..sets-1 are listed, so the set in progress never
        // appears. The columns follow swap so each value sits on its team's side.
        for (int i = 1; i < sets; i++) {
            // Get each set's score: e.g., “25:10”
            String fToT1 = toTwo(sharedPreferences.getInt("t1s" + i, 0)),
                    fToT2 = toTwo(sharedPreferences.getInt("t2s" + i, 0));
            // Get the width of the text
            int width = (int) paint.measureText(swap ? fToT2 : fToT1);

            String k = swap ? fToT2 : fToT1;
            tmpB = w2 - width - 15; // Left score
            tmpC = Screen_h - 100 - 80 * i; // 纵坐标
            canvas.drawText(k, tmpB, tmpC, paint);
            // right score
            k = swap ? fToT1 : fToT2;// Revert when swapped
            tmpB = w2 + 15;
            canvas.drawText(k, tmpB, tmpC, paint);
        }
        super.onDraw(canvas);
    }

    // If a num < 10, add a "0" before the num: e.g. 5 -> 05
    private String toTwo(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /**
     * Called on each ACTION_DOWN so this custom touch handling still reports a click, as View
     * expects.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Check all the actions for the board.
     *
     * @param event The touch event.
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float getX = event.getX(), getY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
            if (!canClick())//Prevent accidental touch
                Toast.makeText(context, R.string.accidental, Toast.LENGTH_SHORT).show();
            else {
                // While idle, any tap above the bottom bar opens new-game setup, so no points can
                // be scored until a match is started.
                if (!isNew && getY < Screen_h - 100)
                    newGameSetting();
                else if (getX > setting_l && getX < setting_l + 64 && getY > icon_t && getY < icon_t + 64) {
                    //Settings
                    setting();
                    return true;
                } else if (getX > start_l && getX < start_l + 64 && getY > icon_t && getY < icon_t + 64) {
                    // Stop / Start game button
                    if (isNew)
                        stop();
                    else
                        newGameSetting();
                } else if (sets == 1 && score1 == 0 && score2 == 0 &&
                        getX > serveX - 20 && getX < serveX + 80 && getY > serveY - 20 && getY < serveY + 80) {
                    // set from which side to serve
                    // Click the badminton button to switch serve
                    serve1 = !serve1;
                    // Before the first point of the match, a tap near the shuttle hands first
                    // serve to the other team, and the redraw moves the shuttle to that side.
                    invalidate();
                    return true;
                } else if (sets == 1 && score1 == 0 && score2 == 0 &&
                        getX > Screen_w / 2f - 32 && getX < Screen_w / 2f + 32 && getY > Screen_h / 2f - 32 && getY < Screen_h / 2f + 32) {
                    swapLtoR();
                    // Any tag other than score_1/score_2 fades the shared name alpha.
                    startFadeInAnimation("swapLtoR");
                    return true;
                } else if (score1 == 0 && score2 == 0 && isTwo &&
                        getX > swl1 && getX < swr1 && getY > swt1 && getY < swt1 + 64) {
                    // Switch players in 1st field
                    swapPlayer(true);
                    return true;
                } else if (score1 == 0 && score2 == 0 && isTwo &&
                        getX > swl2 && getX < swr2 && getY > swt2 && getY < swt2 + 64) {
                    // Switch players in 2nd field
                    swapPlayer(false);
                    return true;
                } else if (getX > 100 && getX < w2 - 80 && getY < Screen_h - 200 && getY > 200) {
                    // Add 1 point to T1’s current score
                    toScore(true);
                } else if (getX < Screen_w - 100 && getX > w2 + 80 && getY < Screen_h - 200 && getY > 200) {
                    // Add 1 point to T2’s current score
                    toScore(false);
                } else if (canUndo && getX > undo_l && getY > icon_t && getY < icon_t + 64) {
                    // 撤回按钮
                    AdView adView = new AdView(context);
                    // Undo goes through a confirmation dialog. Its tap area runs from undo_l to
                    // the right edge within the icon row.
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(Constants.AD_UNIT_ID);
                    new AlertDialog.Builder(context, R.style.translucentDialog).setView(adView).setPositiveButton(R.string.confirm, (dialog, which) -> undo()).setNegativeButton(R.string.cancel, null).setMessage(getResources().getString(R.string.undo)).show();
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (getX > listL && getX < listL + 64 && getY > icon_t && getY < icon_t + 64) {
                    // Starts the ListShow screen from this view's context.
                    Intent intent = new Intent(context, ListShow.class);
                    context.startActivity(intent);
                }
            }
        }
        return true;
    }

    // Setting
    private void setting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.translucentDialog);
        View view = View.inflate(context, R.layout.settings, null);
        AdView adView = view.findViewById(R.id.adView);
        //Color group for left/top field：
        RadioGroup groupL = view.findViewById(R.id.id_color_select);
        //Color group for right/bottom field：
        RadioGroup groupR = view.findViewById(R.id.id_color_select_right);
        groupL.setOnCheckedChangeListener(this);
        groupR.setOnCheckedChangeListener(this);
        // The dialog shows the layout's own radio state; the current colors are not preselected
        // here.
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> invalidate()).setView(view).show(); // 设置
        if (tip > 3) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * 开始新游戏/重开
     */
    private void newGame() {
        initVar();
        invalidate();
    }

    /**
     * 结束游戏按钮操作
     */
    private void stop() {
        playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.translucentDialog);// 新建AlertDialog对象
        builder.setTitle(R.string.end_game);
        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AD_UNIT_ID);
        builder.setView(adView);
        builder.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            isNew = false;
            canUndo = false;
            invalidate();
        }).show();
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * 双打中交换同一队两人的位置
     *
     * @param b true 交换 1、2 号，false 交换 3、4 号
     */
    private void swapPlayer(boolean b) {
        playSoundEffect(SoundEffectConstants.CLICK);
        Toast.makeText(context, getResources().getString(R.string.swap), Toast.LENGTH_SHORT).show();
        if (b)
            swapP12();
        else
            swapP34();
        invalidate();
    }

    /**
     * In doubles the teams' names trade places (1↔3, 2↔4); in singles the two names trade. Scores,
     * colors and serve1 are untouched, and onTouchEvent offers this only at 0:0 of set 1.
     */
    private void swapLtoR() {// Swap player1/3, player2/4
        if (isTwo) {
            String t3t4;

            t3t4 = player1;
            player1 = player3;
            player3 = t3t4;

            t3t4 = player2;
            player2 = player4;
            player4 = t3t4;
        } else swapP12();
    }

    private void swapP12() {
        String tmp;
        tmp = player1;
        player1 = player2;
        player2 = tmp;
    }

    private void swapP34() {
        String tmp;
        tmp = player3;
        player3 = player4;
        player4 = tmp;
    }

    /**
     * 得分：
     * rem 1. 把这次比分开始前所有比分和状态存到栈中，以便撤回操作
     * rem 2. 玩家获得 1 分，重绘屏幕
     * rem 3. 动画：得分时字体闪动
     * rem 4. 两队交换后，分数相反，例如：原 sc1 改 sc2 + 1
     *
     * @param b true 表示点击左侧，false 表示点击右侧
     */
    private void toScore(boolean b) {
        playSoundEffect(SoundEffectConstants.CLICK);// 设置音效
        canUndo = true;// 设置可撤回为true
        // 栈： 把 撤回前 所有比分和状态存到栈中，以便撤回
        Map<String, Object> map = new HashMap<>();// 需要存储的数据：
        map.put("score1", score1);// 当前局比分
        map.put("score2", score2);// 当前局比分
        map.put("sets", sets);// 当前局数
        map.put("sets1", sets1);// sets1 当前 1 赢得多少局
        map.put("sets2", sets2);
        // Keeps the team that served this rally so serve() can tell whether the same team serves
        // again.
        l_serve1 = serve1;// 记录发球方是 left
        map.put("serve1", serve1);// 当前发球方
        map.put("swap", swap);// 当前是否交换场地
        map.put("swapped", swapped);// 当前是否交换场地
        map.put("scoreList", scoreList);// 当前所有局比分
        map.put("scoreList2", scoreList2);// 当前所有局比分

        // Taps count by side, and with swap set team 1 is on the right. For example, with swap
        // true a tap on the left gives score2++ and lastScore = 2.
        if (!swap) {
            if (b) {
                score1++;
                startFadeInAnimation("score_1");
            } else {
                score2++;
                startFadeInAnimation("score_2");
            }
            lastScore = b ? 1 : 2;// 记录上一个球的获得方
        } else {// 若交换场地，分数反方向记录
            if (b) {
                score2++;
                startFadeInAnimation("score_2");
            } else {
                score1++;
                startFadeInAnimation("score_1");
            }
            lastScore = b ? 2 : 1;// 记录上一个球的获得方
        }
        l_swap34 = l_swap12 = false;// Nobody changes places on a won match; serve() and newSet() set these
        // When the point ends the set, showWin and newSet handle serve and positions, so serve()
        // runs only for points within a set.
        if (!isWin()) {// 本局未结束时处理发球方和换人
            serve();
        }
        map.put("swap12", l_swap12);
        map.put("swap34", l_swap34);
        stack.push(map);
        Log.i("Stack:", stack.toString());
    }

    // 发球方更换规则
    private void serve() {
        l_swap34 = l_swap12 = false;// 上一个球没有交换位置
        serve1 = lastScore == 1;
        if (isTwo) {
            // 发球人判定：发球队为 1 队时是 1 或 2 号，为 2 队时是 3 或 4 号，按该队比分奇偶决定
            server = serve1 ? (isOdd(score1) ? 1 : 2) : (isOdd(score2) ? 4 : 3);
            if (l_serve1 && serve1) {// 如果上一个球发球方是 12 或 34，这一个球也是 12 或 34
                swapP12();
                l_swap12 = true;
            }
            if (!l_serve1 && !serve1) {
                swapP34();
                l_swap34 = true;
            }
        }
        // 决胜局进行到一半时 交换场地：
        if (!swapped && bestOf / 2 + 1 > 1 && bestOf == sets && (score1 == points / 2 + 1 || score2 == points / 2 + 1)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.translucentDialog);
            // 交换操作
            builder.setTitle(getResources().getString(R.string.change_ends));
            builder.setCancelable(false);
            AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constants.AD_UNIT_ID);
            builder.setView(adView);
            builder.setPositiveButton(getResources().getString(R.string.continueB), (dialog, which) ->
                    invalidate()).show();
            adView.loadAd(new AdRequest.Builder().build());
            // The ends change right away; the dialog button only redraws.
            swap = !swap;
            swapped = true;
        } else invalidate();// 重绘屏幕
    }

    /**
     * 胜利提示
     *
     * @return 本局是否结束
     */
    private boolean isWin() {
        // A set is won at points or more with at least a 2-point lead, or on reaching 30 whatever
        // the lead. With 21 points, 21:19 wins, 21:20 does not, and 30:29 wins. Team 1 is checked
        // first, so at most one set is credited per call.
        if (score1 >= points && (score1 - score2 > 1 || score1 == 30)) {
            sets1++;
            String str1 = player1;
            if (isTwo) str1 += " " + player2;
            showWin(str1);
            return true;
        } else {
            if (score2 >= points && (score2 - score1 > 1 || score2 == 30)) {
                sets2++;
                String str2 = player2;
                if (isTwo) str2 = player3 + " " + player4;
                showWin(str2);
                return true;
            }
        }
        return false;
    }

    private void showWin(String player) {
        // The newest set goes first. After 21:15 then 18:21, scoreList is "18:21 21:15 " and
        // scoreList2 is "21:18 15:21 ".
        scoreList = score1 + ":" + score2 + " " + scoreList;
        scoreList2 = score2 + ":" + score1 + " " + scoreList2;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // onDraw reads these keys back to list finished sets, indexed by the set number before
        // newSet increments it.
        editor.putInt("t1s" + sets, score1);
        editor.putInt("t2s" + sets, score2);
        editor.apply();
        invalidate();// 重绘屏幕
        AdView adView;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.translucentDialog);
        builder.setCancelable(false);
        // The match ends when a team reaches bestOf/2+1 sets (1, 2 or 3); only then does the
        // dialog get the remark and umpire fields.
        if (sets1 == bestOf / 2 + 1 || sets2 == bestOf / 2 + 1) {
            View view = inflate(context, R.layout.remark_umpire, null);
            EditText editText = view.findViewById(R.id.id_remark);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Copied on every edit, so saveData sees the final text when the confirm
                    // button runs.
                    remark = editable.toString();
                }
            });

            EditText umpireEdit = view.findViewById(R.id.id_umpire);
            umpireEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    umpire = editable.toString();
                }
            });

            adView = view.findViewById(R.id.adView);

            builder.setView(view);
        } else {
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constants.AD_UNIT_ID);

            builder.setView(adView);
        }
        if (sets1 == bestOf / 2 + 1 || sets2 == bestOf / 2 + 1) {// Who wins this match?
            // For example, "2 : 1 <winner> " followed by the wtg string.
            builder.setTitle(Math.max(sets1, sets2) + " : " + Math.min(sets1, sets2) + " " + player + " " + getResources().getString(R.string.wtg));
            builder.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
                saveData(player);
                invalidate();
            });
            // The match is idle from here, even before the dialog is confirmed.
            isNew = false;
        } else {
            builder.setTitle(player + " " + getResources().getString(R.string.wtr) + getResources().getString(R.string.change_ends));
            builder.setPositiveButton(getResources().getString(R.string.continueB), (dialog, which) -> invalidate());
            // The next set starts now, before the dialog is confirmed; its button only redraws.
            newSet();
        }
        builder.show();
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the new-game dialog from the doubles or singles layout, preselects the current bestOf
     * and points, and offers stored names as suggestions. Start copies only non-empty fields into
     * the names, saves the settings, resets through newGame and inserts the names into the player
     * table. Switching singles/doubles flips isTwo, cancels this dialog and reopens it with the
     * other layout.
     */
    private void newGameSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.translucentDialog);
        View view = View.inflate(context, isTwo ? R.layout.doubles : R.layout.single, null);
        RadioButton radioSingles = view.findViewById(R.id.id_single);
        RadioButton radioDoubles = view.findViewById(R.id.id_double);
        RadioGroup groupSets = view.findViewById(R.id.id_best_of);
        RadioGroup groupPoints = view.findViewById(R.id.id_points);
        // A bestOf other than 5 or 1 shows as three sets, and points other than 25 shows as 21.
        groupSets.check(bestOf == 5 ? R.id.id_five_set : (bestOf == 1 ? R.id.id_one_set : R.id.id_three_set));
        groupPoints.check(points == 25 ? R.id.id_25 : R.id.id_21);

        PlayerDatabaseHelper dbHelper = new PlayerDatabaseHelper(getContext());// Database
        List<String> playerList = new ArrayList<>();
        try (dbHelper) {// 使用try-with-resources自动关闭数据库连接
            // Query the player's names.
            playerList = dbHelper.getAllPlayerNames();
        } catch (Exception e) {
            // A failed query is logged and leaves the suggestion list empty.
            Log.e(ContentValues.TAG, "An error occurred: ", e);
        }

        ArrayAdapter<String> playerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, playerList);

        AutoCompleteTextView player_1 = view.findViewById(R.id.id_player1);
        AutoCompleteTextView player_2 = view.findViewById(R.id.id_player2);
        // The hints show the current names; a field left empty keeps that name.
        player_1.setHint(player1);
        player_2.setHint(player2);
        player_1.setAdapter(playerAdapter);
        player_2.setAdapter(playerAdapter);

        if (isTwo) {
            AutoCompleteTextView player_3 = view.findViewById(R.id.id_player3);
            AutoCompleteTextView player_4 = view.findViewById(R.id.id_player4);
            player_3.setHint(player3);
            player_4.setHint(player4);
            player_3.setAdapter(playerAdapter);
            player_4.setAdapter(playerAdapter);

            builder.setPositiveButton(R.string.start, (dialog, which) -> {
                if (!player_1.getText().toString().isEmpty()) {
                    player1 = player_1.getText().toString();
                    // Add player1 to the set
                    playerSet.add(player1);
                }
                if (!player_2.getText().toString().isEmpty()) {
                    player2 = player_2.getText().toString();
                    playerSet.add(player2);
                }

                if (isTwo) {
                    if (!player_3.getText().toString().isEmpty()) {
                        player3 = player_3.getText().toString();
                        playerSet.add(player3);
                    }
                    if (!player_4.getText().toString().isEmpty()) {
                        player4 = player_4.getText().toString();
                        playerSet.add(player4);
                    }
                }
                // Match start time is taken when Start is pressed, not at the first point.
                startTime = System.currentTimeMillis();

                SharedPreferences.Editor editor = sharedPreferences.edit();// Store in SP
                editor.putBoolean("isTwo", isTwo);
                editor.putInt("bestOf", bestOf);
                editor.putInt("points", points);
                editor.putString("player1", player1);
                editor.putString("player2", player2);
                editor.putString("player3", player3);
                editor.putString("player4", player4);
                editor.putStringSet("playerSet", playerSet);

                editor.putLong("startTime", startTime);
                editor.apply();
                newGame();
                invalidate();

                // The list includes unchanged names as well, and the insert method is named to
                // skip existing ones.
                List<String> playerList2 = Arrays.asList(player1, player2, player3, player4);
                try {
                    // Try to insert the entered players’ names into SQLite.
                    dbHelper.insertPlayersIfNotExists(playerList2);
                } catch (Exception e) {
                    // Any insert failure is rethrown unchecked from the button handler.
                    throw new RuntimeException(e);
                }
            });
        } else {
            builder.setPositiveButton(R.string.start, (dialog, which) -> {
                if (!player_1.getText().toString().isEmpty()) {
                    player1 = player_1.getText().toString();
                    playerSet.add(player1);
                }
                if (!player_2.getText().toString().isEmpty()) {
                    player2 = player_2.getText().toString();
                    playerSet.add(player2);
                }
                startTime = System.currentTimeMillis();

                SharedPreferences.Editor editor = sharedPreferences.edit();// Store in SP
                editor.putBoolean("isTwo", isTwo);
                editor.putInt("bestOf", bestOf);
                editor.putString("player1", player1);
                editor.putString("player2", player2);
                editor.putInt("points", points);
                editor.putLong("startTime", startTime);
                editor.putStringSet("playerSet", playerSet);
                editor.apply();

                newGame();
                invalidate();

                List<String> playerList2 = Arrays.asList(player1, player2);
                try {
                    // Try to insert the entered players’ names into SQLite.
                    dbHelper.insertPlayersIfNotExists(playerList2);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.show();

        // Only the opposite mode's button gets a listener, because the dialog already reflects the
        // current mode.
        if (isTwo)
            radioSingles.setOnClickListener(v -> {
                isTwo = false;
                alertDialog.cancel();
                invalidate();
                newGameSetting();
            });
        else
            radioDoubles.setOnClickListener(v -> {
                isTwo = true;
                alertDialog.cancel();
                invalidate();
                newGameSetting();
            });

        // These write bestOf and points as soon as a radio changes, even if the dialog is then
        // dismissed.
        groupSets.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.id_one_set) bestOf = 1;
            if (i == R.id.id_three_set) bestOf = 3;
            if (i == R.id.id_five_set) bestOf = 5;
        });
        groupPoints.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.id_21) points = 21;
            if (i == R.id.id_25) points = 25;
        });
    }

    /**
     * 撤回操作 1.栈为空时只重绘屏幕 2.游戏重启’isNew’ 3.从栈中读取上一个比分和状态
     * 4.撤回时，判断是否要交换场地，双打还要判断是否要交换人 5.重绘屏幕
     */
    private void undo() {
        playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
        if (!stack.isEmpty()) {
            isNew = true;// 'isNew' = true ,重绘界面
            Map<String, Object> map = stack.pop();
            if (stack.isEmpty()) {
                canUndo = false;
            }
            // Snapshots are built by toScore with every key present, so the fallbacks apply only
            // to missing keys.
            score1 = (int) requireNonNullElse(map.get("score1"), 0);
            score2 = (int) requireNonNullElse(map.get("score2"), 0);
            sets = (int) requireNonNullElse(map.get("sets"), 0);
            sets1 = (int) requireNonNullElse(map.get("sets1"), 0);
            sets2 = (int) requireNonNullElse(map.get("sets2"), 0);
            serve1 = (boolean) requireNonNullElse(map.get("serve1"), false);
            swap = (boolean) requireNonNullElse(map.get("swap"), false);
            swapped = (boolean) requireNonNullElse(map.get("swapped"), false);
            scoreList = (String) map.get("scoreList");
            scoreList2 = (String) map.get("scoreList2");
            boolean swap12 = (boolean) requireNonNullElse(map.get("swap12"), false);
            if (swap12) swapP12();
            boolean swap34 = (boolean) requireNonNullElse(map.get("swap34"), false);
            if (swap34) swapP34();
        }
        invalidate();// 重绘屏幕

    }

    /**
     * Start a new set:
     */
    private void newSet() {
        // Starts the next set at 0:0 with ends changed, and the winner of the last point serves.
        // In doubles, if the last server was player 1 or player 3, that pair exchanges places. The
        // change is recorded in the l_swap flags, which toScore stores in the point's snapshot for
        // undo.
        l_swap34 = l_swap12 = false;// 新的一局 l_swap12 置 false
        score1 = score2 = 0;// Scores restart from 0
        sets++;
        swap = !swap;// 换场地
        serve1 = lastScore == 1;

        if (isTwo) {
            if (server == 1) {// 发球人是 1 号时交换 1、2 号位置
                swapP12();
                l_swap12 = true;
            }
            if (server == 3) {// 换人
                swapP34();
                l_swap34 = true;
            }
        }
    }

    /**
     * Writes the running match and the names under the keys the constructor reads back. bestOf,
     * points and isTwo are saved by the new-game dialog instead, and the undo stack is not kept,
     * which is why a restored match starts with canUndo false.
     */
    public void saveShared() {// 保存信息到SharedPreference
        SharedPreferences.Editor editor = sharedPreferences.edit();// 保存历史比赛信息
        editor.putLong("startTime", startTime);
        editor.putInt("score1", score1);
        editor.putInt("score2", score2);
        editor.putInt("sets", sets);
        editor.putInt("sets1", sets1);
        editor.putInt("sets2", sets2);
        editor.putBoolean("serve1", serve1);
        editor.putBoolean("swap", swap);
        editor.putBoolean("swapped", swapped);
        editor.putBoolean("isNew", isNew);
        editor.putString("scoreList", scoreList);
        editor.putString("scoreList2", scoreList2);
        editor.putString("player1", player1);
        editor.putString("player2", player2);
        editor.putString("player3", player3);
        editor.putString("player4", player4);
        editor.putStringSet("playerSet", playerSet);
        // The constructor compares this save time against its 30-minute limit.
        editor.putLong("time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 防误触
     *
     * @return true if click ok
     */
    public static boolean canClick() {
        boolean flag;
        long curTime = System.currentTimeMillis();
        flag = ((curTime - sLastClickTime) >= 500);
        if (flag) sLastClickTime = curTime;
        return flag;
    }

    /**
     * Inserts one scoreList row for the finished match, then one scores row per stack snapshot,
     * each linked by the new row's id. Each snapshot holds a set score from before one point.
     */
    private void saveData(String player) { // 写入数据库
        MyDbHelper dbHelper = new MyDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String bt1 = player1;
        String bt2 = player2;

        if (isTwo) {
            bt1 += " " + player2;
        }
        if (isTwo) {
            bt2 = player3 + " " + player4;
        }
        // The loser is whichever team's name string does not equal the winner string passed in by
        // showWin.
        String loser = player.equals(bt1) ? bt2 : bt1;
        values.put("title1", Math.max(sets1, sets2) + ":" + Math.min(sets1, sets2) + " " + player + " " + getResources().getString(R.string.wonVS) + " " + loser);
        // The set list is taken from the winner's side, with the current time appended after " |
        // ".
        values.put("scoreList", (sets1 > sets2 ? scoreList : scoreList2) + " | " + getNowTime());
        values.put("startTime", startTime);
        values.put("endTime", System.currentTimeMillis());
        values.put("isTwo", isTwo ? 1 : 0);
        values.put("player1", player1);
        values.put("player2", player2);
        values.put("player3", player3);
        values.put("player4", player4);
        values.put("remark", remark);
        values.put("umpire", umpire);
        long inputId = db.insert("scoreList", null, values);

        // Local score1/score2 shadow the fields; these are the snapshot's values, not the final
        // score.
        for (Map<String, Object> map : stack) {
            int score1 = (int) requireNonNullElse(map.get("score1"), 0);
            int score2 = (int) requireNonNullElse(map.get("score2"), 0);
            values = new ContentValues();
            values.put("score1", score1);
            values.put("score2", score2);
            values.put("score_list_id", inputId);
            db.insert("scores", null, values);
            Log.d("TAG", "saveData: startTime " + startTime + " ");
        }
        db.close();
    }

    /**
     * Local date and time to the minute, formatted with the default locale.
     */
    public static String getNowTime() { // 获取现在时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Converts sp to pixels, so the text sizes also follow the user's font-scale setting.
     */
    private float sp2px(float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * 设置颜色：colors Map中的索引值
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.id_color_select) {
            colorL = requireNonNullElse(colors.get(i), 0);
            sharedPreferences.edit().putInt("color_left", colorL).apply();
            invalidate();
        } else if (radioGroup.getId() == R.id.id_color_select_right) {
            colorR = requireNonNullElse(colors.get(i), 0);
            sharedPreferences.edit().putInt("color_right", colorR).apply();
            invalidate();
        }
    }

    // alpha animation
    public void startFadeInAnimation(String string) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            if (string.equals("score_1")) alpha_1 = (float) animation.getAnimatedValue();
            else if (string.equals("score_2")) alpha_2 = (float) animation.getAnimatedValue();
            else alpha = (float) animation.getAnimatedValue();
            invalidate();// 重绘屏幕
        });
        valueAnimator.start();
    }

    /**
     * Tests the lowest bit: 3 gives true and 4 gives false.
     */
    private boolean isOdd(int num) {
        return (num & 1) == 1;
    }
}
