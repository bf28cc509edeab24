/*
 * Tests the screens reached from the board's icons: the list of won matches, a match's detail with
 * its rally grid and delete, the list's share, mail, rate and help menu items, and the help
 * screen. Matches are won on the board first. started() then takes the intent that each screen
 * launched and builds that activity from it, so each screen is reached as a user would reach it.
 */
package com.galrolor.badmintonscoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends ScoreboardTest {

    /** Plays a one-game match that the left side wins 21:0, and confirms it. */
    private void winMatch(String player1, String player2) {
        newGame(R.id.id_one_set, R.id.id_21, player1, player2);
        taps(21, LEFT);
        // Confirming the match-winning dialog ends the match, which stores it for the list.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The activity that {@code from} started last, created from its intent. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Taking the next started intent consumes it, so a second call sees the one after; if none
        // is left it gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with that intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ListView list(ListShow listShow) {
        // The list lives in a ListFragment placed in the container, not in the activity's own
        // layout.
        return ((ListFragment) listShow.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void wonMatchesAreListedNewestFirst() {
        launch();
        // icon(3) is at x 860; with no matches yet, the list shows its empty view.
        tap(icon(3), ICONS);
        ListView list = list(started(app.get(), ListShow.class));
        assertEquals(context.getString(R.string.no_items), ((TextView) list.getEmptyView()).getText().toString());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        winMatch("Ann", "Bob");
        winMatch("Cy", "Di");
        // Once matches are played, the list opens from slot 4, at x 736.
        tap(icon(4), ICONS);
        list = list(started(app.get(), ListShow.class));
        assertEquals(3, list.getAdapter().getCount()); // two matches and the banner
        // Row 0 is the newest match, showing its stored title.
        assertEquals("1:0 Cy beat Di", text(list.getChildAt(0), android.R.id.text1));
        assertEquals("1:0 Ann beat Bob", text(list.getChildAt(1), android.R.id.text1));
    }

    @Test
    public void aTappedMatchShowsItsDetailAndCanBeDeleted() {
        launch();
        winMatch("Ann", "Bob");
        tap(icon(4), ICONS);
        ListShow listShow = started(app.get(), ListShow.class);
        ListView list = list(listShow);
        // Position 0 opens the newest match, here the only one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ScoreShow scoreShow = started(listShow, ScoreShow.class);

        // The detail gives the date, the start and end times and the length in minutes.
        assertTrue(text(scoreShow.getWindow().getDecorView(), R.id.detail)
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d – \\d\\d:\\d\\d \\(1 min\\)"));
        // Umpire and remark stay empty because the confirming press left those fields blank.
        assertEquals("Ann vs Bob\nUmpire: \nRemark: ", text(scoreShow.getWindow().getDecorView(), R.id.player_detail));
        GridView grid = scoreShow.findViewById(R.id.my_grid_view);
        assertEquals(22, grid.getAdapter().getCount()); // the heading, 20 rallies and the final score
        View first = grid.getAdapter().getView(0, null, grid);
        View fifth = grid.getAdapter().getView(5, null, grid);
        View last = grid.getAdapter().getView(21, null, grid);
        // The heading cell reads A: and B:; the cell at position 5 shows 5 for the left and
        // nothing for the right; the last cell shows 21 and 0.
        assertEquals("A: B: 5   21 0", text(first, R.id.playerA) + " " + text(first, R.id.playerB) + " "
                + text(fifth, R.id.playerA) + " " + text(fifth, R.id.playerB) + " "
                + text(last, R.id.playerA) + " " + text(last, R.id.playerB));

        // Deleting asks first; confirming removes the match row and closes the screen.
        shadowOf(scoreShow).clickMenuItem(R.id.icon_clear);
        assertEquals(context.getString(R.string.csd), title());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(scoreShow.isFinishing());
        SQLiteDatabase db = new MyDbHelper(context).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "scoreList"));
        db.close();
    }

    @Test
    public void theListMenuSharesMailsAndRates() {
        launch();
        tap(icon(3), ICONS);
        ListShow listShow = started(app.get(), ListShow.class);

        shadowOf(listShow).clickMenuItem(R.id.icon_share);
        Intent chooser = shadowOf(listShow).getNextStartedActivity();
        // Share opens a chooser whose wrapped intent is the send intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.galrolor.badmintonscoreboard"));

        shadowOf(listShow).clickMenuItem(R.id.icon_email);
        // No mail app is here, so only the address is shown.
        assertNull(shadowOf(listShow).getNextStartedActivity());
        assertEquals("feedback@mail.example",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing dialogs lets the checks below see only what the second mail tap shows.
        ShadowDialog.reset();
        // Registering an activity with a SENDTO filter for mailto lets the mail intent resolve.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        shadowOf(listShow).clickMenuItem(R.id.icon_email);
        Intent mail = shadowOf(listShow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertNull(shadowOf(listShow).getNextStartedActivity()); // the chooser alone
        // With a mail app present, no fallback dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(listShow).clickMenuItem(R.id.icon_rate);
        // Lets queued main-thread work run before checking that rating started nothing.
        idle(0);
        // Without the Play Store the review request fails, and nothing is shown.
        assertNull(shadowOf(listShow).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void helpOpensFromTheListAndItsBackButtonAndUpCloseIt() {
        launch();
        tap(icon(3), ICONS);
        ListShow listShow = started(app.get(), ListShow.class);
        shadowOf(listShow).clickMenuItem(R.id.icon_help);
        HelpActivity help = started(listShow, HelpActivity.class);
        // Both the back button and the up item finish the help screen.
        help.findViewById(R.id.back_button).performClick();
        assertTrue(help.isFinishing());

        shadowOf(listShow).clickMenuItem(R.id.icon_help);
        help = started(listShow, HelpActivity.class);
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }
}
