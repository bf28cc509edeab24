/*
 * Plays the scoreboard as a user would through ScoreboardTest's helpers, and checks the result
 * three ways: the "setting" preferences, which saved() makes Board write by pausing and resuming
 * the activity; pixels of a freshly drawn frame; and the score database. Each test calls launch()
 * first, since board and app are set only there, and most start a match with newGame().
 */
package com.galrolor.badmintonscoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BoardTest extends ScoreboardTest {
    private static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;

    @Test
    public void startShowsTheBoardAndTheTip() {
        launch();
        assertEquals(context.getString(R.string.tips), ShadowToast.getTextOfLatestToast());
        assertEquals(0xFFCA2024, frame().getPixel(300, 300));
        assertEquals(0xFF3C99AF, frame().getPixel(980, 300));
        // icon(1) is at x 1232 - 124 = 1108 in the icon row.
        assertEquals(0xFF1B5E20, frame().getPixel((int) icon(1), 646)); // the start icon
        leave();

        // A tip value of 10, committed before relaunching, keeps the toast from showing.
        context.getSharedPreferences("setting", 0).edit().putInt("tip", 10).commit();
        // Cleared so the check below sees only what the second launch shows.
        ShadowToast.reset();
        launch();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newGameStoresItsSettingsAndNamesForSuggestions() {
        launch();
        newGame(R.id.id_three_set, R.id.id_25, "Ann", "Bob");
        SharedPreferences saved = saved();
        assertEquals(3, saved.getInt("bestOf", 0));
        assertEquals(25, saved.getInt("points", 0));
        assertFalse(saved.getBoolean("isTwo", true));
        assertTrue(saved.getBoolean("isNew", false));

        // With no rally played, icon(1) asks to end the game, and confirming lets the next left
        // tap open the new game dialog again.
        tap(icon(1), ICONS); // stop
        press(POSITIVE);
        tap(LEFT, MIDDLE);
        AutoCompleteTextView player1 = dialog().findViewById(R.id.id_player1);
        // The last first name entered is the hint, and both entered names are suggested.
        assertEquals("Ann", player1.getHint().toString());
        assertEquals(2, player1.getAdapter().getCount());
        assertEquals(R.id.id_three_set, ((RadioGroup) dialog().findViewById(R.id.id_best_of)).getCheckedRadioButtonId());
    }

    @Test
    public void doublesTakesFourPlayers() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob", "Cy", "Di");
        SharedPreferences saved = saved();
        assertTrue(saved.getBoolean("isTwo", false));
        assertEquals("Cy", saved.getString("player3", ""));
        assertEquals(4, new PlayerDatabaseHelper(context).getAllPlayerNames().size());
    }

    @Test
    public void aRallyScoresForTheTappedSideAndTheShuttleFollowsTheServe() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob");
        tap(RIGHT, MIDDLE);
        assertEquals(0xFFFFEB3B, frame().getPixel(1112, 528)); // right, odd score: the lower court
        tap(LEFT, MIDDLE);
        assertEquals(0xFFFFEB3B, frame().getPixel(132, 128)); // left, odd score: the upper court
        // The right scored first and took the serve, then the left won it back, so both scores are
        // 1 and serve1 is true.
        SharedPreferences saved = saved();
        assertEquals(1, saved.getInt("score1", 0));
        assertEquals(1, saved.getInt("score2", 0));
        assertTrue(saved.getBoolean("serve1", false));
    }

    @Test
    public void doublesPartnersChangePlacesWhenTheServingSideScores() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "A", "B", "C", "D");
        tap(LEFT, MIDDLE);  // the serving side scores: its partners change places
        tap(RIGHT, MIDDLE); // the serve passes: nobody moves
        tap(RIGHT, MIDDLE);
        // Trace from ABCD: the serving left scores, so its pair swaps to BA; the right wins only
        // the serve; then it scores while serving, so its pair swaps to DC.
        SharedPreferences saved = saved();
        assertEquals("BADC", saved.getString("player1", "") + saved.getString("player2", "")
                + saved.getString("player3", "") + saved.getString("player4", ""));
    }

    @Test
    public void aGameNeedsTwoClearPointsOrThirty() {
        // At 20:20 the next point gives 21:20, not yet a game, so sets stays 1; 22:20 wins by two
        // clear points.
        launch();
        newGame(R.id.id_three_set, R.id.id_21, "Ann", "Bob");
        for (int i = 0; i < 20; i++) {
            tap(LEFT, MIDDLE);
            tap(RIGHT, MIDDLE);
        }
        tap(LEFT, MIDDLE);
        assertEquals(1, saved().getInt("sets", 0));
        tap(LEFT, MIDDLE);
        assertEquals("Ann " + context.getString(R.string.wtr) + context.getString(R.string.change_ends), title());
        press(POSITIVE);
        // sets holds the game being played, so it reaches 2 only once the win is confirmed.
        assertEquals(2, saved().getInt("sets", 0));

        // 29:29 ends nothing, yet the next point, 30:29, ends both the game and the match.
        for (int i = 0; i < 29; i++) {
            tap(LEFT, MIDDLE);
            tap(RIGHT, MIDDLE);
        }
        tap(RIGHT, MIDDLE); // ends changed: Ann plays on the right, and takes it 30:29
        assertEquals("2 : 0 Ann " + context.getString(R.string.wtg), title());
        SharedPreferences saved = saved();
        // These keep the score per player, not per end, so the 30 stays in t1s2 after the change
        // of ends.
        assertEquals(30, saved.getInt("t1s2", 0));
        assertEquals(29, saved.getInt("t2s2", 0));
    }

    @Test
    public void winningAGameChangesEndsAndShowsItsScore() {
        launch();
        newGame(R.id.id_three_set, R.id.id_21, "Ann", "Bob");
        taps(21, LEFT);
        press(POSITIVE);
        SharedPreferences saved = saved();
        assertEquals(2, saved.getInt("sets", 0));
        assertEquals(0, saved.getInt("score1", -1));
        assertTrue(saved.getBoolean("swap", false));
        assertEquals(21, saved.getInt("t1s1", 0));
        Bitmap frame = frame();
        // The left court now has the colour that the first frame showed on the right.
        assertEquals(0xFF3C99AF, frame.getPixel(300, 300)); // Bob's colour now on the left
        int court = frame.getPixel(300, 300), written = 0; // the game's score, in white1 over the court
        // Counts pixels in the score's box whose red and blue are each within 3 of 204 plus a
        // fifth of the court's value; a court red of 60 gives a target of 216. Green is not
        // checked.
        for (int x = 540; x < 640; x++) {
            for (int y = 470; y < 545; y++) {
                int pixel = frame.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - 204 - Color.red(court) / 5) < 3
                        && Math.abs(Color.blue(pixel) - 204 - Color.blue(court) / 5) < 3) written++;
            }
        }
        assertTrue(written > 100);
    }

    @Test
    public void theDecidingGameChangesEndsAtItsMidpoint() {
        launch();
        newGame(R.id.id_three_set, R.id.id_21, "Ann", "Bob");
        taps(21, LEFT);
        press(POSITIVE);
        taps(21, LEFT); // Bob, now on the left, takes the second game
        press(POSITIVE);
        taps(10, LEFT);
        // Ends have changed twice, so swap is false, and 10:0 is still short of the deciding
        // game's midpoint.
        assertFalse(saved().getBoolean("swap", true));
        taps(1, LEFT);
        assertEquals(context.getString(R.string.change_ends), title());
        press(POSITIVE);
        assertTrue(saved().getBoolean("swap", false));
    }

    @Test
    public void winningTheMatchSavesItRallyByRally() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob");
        taps(21, LEFT);
        assertEquals("1 : 0 Ann " + context.getString(R.string.wtg), title());
        ((EditText) dialog().findViewById(R.id.id_remark)).setText("Final");
        ((EditText) dialog().findViewById(R.id.id_umpire)).setText("Uma");
        press(POSITIVE);
        assertFalse(saved().getBoolean("isNew", true));

        SQLiteDatabase db = new MyDbHelper(context).getReadableDatabase();
        // The stored title has no spaces round the colon, unlike the dialog title.
        assertEquals("1:0 Ann beat Bob|Final|Uma", DatabaseUtils.stringForQuery(db,
                "SELECT title1 || '|' || remark || '|' || umpire FROM scoreList", null));
        // One row per rally, tied to the match by id 1, the first id that scoreList hands out.
        assertEquals(21, DatabaseUtils.queryNumEntries(db, "scores", "score_list_id = 1"));
        db.close();
    }

    @Test
    public void undoRestoresTheStateBeforeTheLastRally() {
        launch();
        newGame(R.id.id_three_set, R.id.id_21, "Ann", "Bob");
        tap(RIGHT, MIDDLE);
        // After a rally, icon(1) offers undo instead of ending the game.
        tap(icon(1), ICONS);
        assertEquals(context.getString(R.string.undo),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(POSITIVE);
        SharedPreferences saved = saved();
        assertEquals(0, saved.getInt("score2", -1));
        assertTrue(saved.getBoolean("serve1", false));

        taps(21, LEFT);
        press(POSITIVE);
        // Undo after a won game goes back into it: sets 1, score 20:0, ends unchanged.
        tap(icon(1), ICONS);
        press(POSITIVE);
        saved = saved();
        assertEquals(1, saved.getInt("sets", 0));
        assertEquals(20, saved.getInt("score1", 0));
        assertFalse(saved.getBoolean("swap", true));
    }

    @Test
    public void beforeTheFirstRallyTheIconsSetServeEndsAndPartners() throws Exception {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "A", "B", "C", "D");
        tap(132, 552); // the shuttle: the other side serves
        tap(640, 360); // the middle icon: the sides change ends
        // tap() draws only after its arguments are read, so this frame makes the fields read next
        // hold positions for the changed ends.
        frame();
        tap(field("swr1") - 32, field("swt1") + 32); // the swap icon beside the left partners
        assertEquals(context.getString(R.string.swap), ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = saved();
        assertFalse(saved.getBoolean("serve1", true));
        // From ABCD, changing ends gives CDAB, and swapping the left partners gives DCAB.
        assertEquals("DCAB", saved.getString("player1", "") + saved.getString("player2", "")
                + saved.getString("player3", "") + saved.getString("player4", ""));
    }

    /**
     * Reads a private float field of the board; a missing name or a field of another type throws
     * and fails the test.
     */
    private float field(String name) throws Exception {
        java.lang.reflect.Field field = Board.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(board);
    }

    @Test
    public void stopEndsTheRunningGame() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob");
        tap(icon(1), ICONS);
        assertEquals(context.getString(R.string.end_game), title());
        press(POSITIVE);
        assertFalse(saved().getBoolean("isNew", true));
    }

    @Test
    public void aColourChoiceIsStoredAndDrawn() {
        // Slot 2, at x 984, opens the colour dialog with a choice for each side.
        launch();
        tap(icon(2), ICONS);
        ((RadioGroup) dialog().findViewById(R.id.id_color_select)).check(R.id.id_green);
        ((RadioGroup) dialog().findViewById(R.id.id_color_select_right)).check(R.id.id_violet);
        press(POSITIVE);
        assertEquals(0xFF48CFAD, saved().getInt("color_left", 0));
        assertEquals(0xFF48CFAD, frame().getPixel(300, 300));
        assertEquals(0xFF5D9CEC, frame().getPixel(980, 300));
    }

    @Test
    public void anUnfinishedGameIsOfferedAgainForHalfAnHour() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob");
        tap(LEFT, MIDDLE);
        leave();
        launch();
        assertEquals(context.getString(R.string.continue_last_game), title());
        press(POSITIVE);
        assertEquals(1, saved().getInt("score1", 0));
        leave();

        launch();
        // Declining discards the saved game; the next left tap opens a new game dialog, accepted
        // with its defaults, and one rally leaves a fresh unfinished game.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, saved().getInt("score1", -1));
        assertFalse(saved().getBoolean("isNew", true));
        tap(LEFT, MIDDLE);
        press(POSITIVE);
        tap(LEFT, MIDDLE);
        leave();

        // Moving the looper clock, which Board reads, past half an hour means the next launch
        // offers nothing; the latest dialog is an old one that is no longer showing.
        idle(31 * 60 * 1000);
        launch();
        assertFalse(dialog().isShowing());
        assertEquals(0, saved().getInt("score1", -1));
    }

    @Test
    public void aSecondTapWithin500msOnlyShowsTheWarning() {
        launch();
        newGame(R.id.id_one_set, R.id.id_21, "Ann", "Bob");
        // The first touch comes after the guard and scores; the second, with no time passing, only
        // warns, so the score stays 1.
        idle(600);
        touch(LEFT, MIDDLE);
        touch(LEFT, MIDDLE);
        idle(0);
        assertEquals(context.getString(R.string.accidental), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().getInt("score1", 0));
    }
}
