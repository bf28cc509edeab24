package com.galrolor.badmintonscoreboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the scoreboard from the launcher on a 1280 x 720 landscape screen, drawn as on a device.
 * The app's own package is instrumented, so that Board's clock is the one that the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", instrumentedPackages = "com.galrolor.badmintonscoreboard")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScoreboardTest {
    static final float LEFT = 320, RIGHT = 960, MIDDLE = 360, ICONS = 670;

    final Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> app;
    Board board;

    /** Board's guard against accidental taps is static: each test's clock starts afresh. */
    @Before
    public void forgetTheLastTap() throws Exception {
        Field lastClick = Board.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    void launch() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        board = (Board) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Leaves the app, as the user does, and destroys it. */
    void leave() {
        app.pause().stop().destroy();
    }

    /** The x of an icon in the bottom row: slot 0 is the rightmost place. */
    static float icon(int slot) {
        return 1232 - 124 * slot;
    }

    /** What the screen shows now. */
    Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps (x, y) on the board as drawn, after the 500 ms guard against accidental taps. */
    void tap(float x, float y) {
        idle(600);
        frame();
        touch(x, y);
        idle(0);
    }

    void touch(float x, float y) {
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    void taps(int count, float x) {
        for (int i = 0; i < count; i++) tap(x, MIDDLE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    /** Opens the new game dialog from the board, sets it and starts the game. */
    void newGame(int bestOf, int points, String... players) {
        tap(LEFT, MIDDLE);
        if (players.length == 4) {
            dialog().findViewById(R.id.id_double).performClick();
            idle(0);
        }
        ((RadioGroup) dialog().findViewById(R.id.id_best_of)).check(bestOf);
        ((RadioGroup) dialog().findViewById(R.id.id_points)).check(points);
        int[] fields = {R.id.id_player1, R.id.id_player2, R.id.id_player3, R.id.id_player4};
        for (int i = 0; i < players.length; i++) {
            ((TextView) dialog().findViewById(fields[i])).setText(players[i]);
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The game as Board saves it when the user leaves the app. */
    SharedPreferences saved() {
        app.pause().resume();
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
