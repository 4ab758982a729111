/*
 * Drives MainActivity under Robolectric through its real launch intent, with the member list
 * written straight into default shared preferences before launch. Helpers store the member string,
 * launch, fill both number fields and click generate, then read the member and serial-number
 * tables back as cell text. Tests cover the screen shown on launch, a draw and its replacement,
 * refused input, the serial column following the table scroll, the menu to the members screen, the
 * timed back-press warning and the ad request. UsersActivityTest reuses storeMembers, launch,
 * generate and drawnNames.
 */
package com.galrovex.teamgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Entries take the form Name<CHK><SEP> or Name<UNCHK><SEP>. commit rather than apply means the
     * write has finished before the following launch reads the key.
     */
    static void storeMembers(String teamMembers) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("teamMembers", teamMembers).commit();
    }

    /** Opens the app the way the phone's launcher does. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the intent from the package manager makes the test fail if MainActivity stops
        // being the launcher entry; setup() then takes it through create, start, resume and
        // visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void generate(MainActivity activity, String teams, String membersPerTeam) {
        ((EditText) activity.findViewById(R.id.numberOfTeamEditText)).setText(teams);
        ((EditText) activity.findViewById(R.id.memberCountEditText)).setText(membersPerTeam);
        // Idling the main looper runs whatever the click posted to the main thread before the
        // caller reads tables or toasts.
        activity.findViewById(R.id.generateTeamButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row of a table. */
    static List<List<String>> rows(MainActivity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            // Each child is cast to TableRow and each cell to TextView, so any other view type in
            // the table throws ClassCastException.
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++)
                cells.add(String.valueOf(((TextView) row.getChildAt(c)).getText()));
            rows.add(cells);
        }
        return rows;
    }

    static HashSet<String> drawnNames(MainActivity activity) {
        HashSet<String> names = new HashSet<>();
        List<List<String>> rows = rows(activity, R.id.memberTable);
        // Row 0 is the team-name header and is skipped. A set keeps a name drawn twice only once,
        // so callers check its size to catch duplicates.
        for (List<String> row : rows.subList(1, rows.size()))
            names.addAll(row);
        return names;
    }

    @Test
    public void launcherIntentOpensTeamScreen() {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.numberOfTeamEditText).isShown());
        assertTrue(activity.findViewById(R.id.generateTeamButton).isShown());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void generateDrawsEachCheckedMemberOnceAndReplacesTheOldDraw() {
        // Four of the five members are checked; Cid is unchecked and must never be drawn.
        storeMembers("Ann<CHK><SEP>Bob<CHK><SEP>Cid<UNCHK><SEP>Dee<CHK><SEP>Eve<CHK><SEP>");
        MainActivity activity = launch();

        generate(activity, "2", "2");
        List<List<String>> rows = rows(activity, R.id.memberTable);
        assertEquals(Arrays.asList("Team 1", "Team 2"), rows.get(0));
        // Two teams of two use exactly the four checked members: one header row plus two member
        // rows.
        assertEquals(3, rows.size());
        assertEquals(new HashSet<>(Arrays.asList("Ann", "Bob", "Dee", "Eve")), drawnNames(activity));
        // The serial table has an "S.No." header and one numbered row per member row.
        assertEquals(Arrays.asList(Arrays.asList("S.No."), Arrays.asList("1."), Arrays.asList("2.")),
                rows(activity, R.id.serialNumberMemberTable));

        generate(activity, "1", "3");
        // A second draw of one team of three must replace the first rather than append: 1 header +
        // 3 member rows = 4 rows.
        assertEquals(4, rows(activity, R.id.memberTable).size());
        assertEquals(Arrays.asList("Team 1"), rows(activity, R.id.memberTable).get(0));
        assertEquals(3, drawnNames(activity).size());
        assertEquals(4, rows(activity, R.id.serialNumberMemberTable).size());
    }

    @Test
    public void generateRefusesBlankFieldsAndTooFewCheckedMembers() {
        // Only two members are checked. The valid draw of two teams of one is recorded to compare
        // against after the refused attempts.
        storeMembers("Ann<CHK><SEP>Bob<CHK><SEP>Cid<UNCHK><SEP>");
        MainActivity activity = launch();
        generate(activity, "2", "1");
        List<List<String>> drawn = rows(activity, R.id.memberTable);

        generate(activity, "", "1");
        assertEquals("Required all fields.", ShadowToast.getTextOfLatestToast());
        // Three teams of one need three checked members, but only two exist.
        generate(activity, "3", "1");
        assertEquals("Insufficient Team Member. So, add before generate.", ShadowToast.getTextOfLatestToast());
        // Neither refusal may touch the earlier draw.
        assertEquals(drawn, rows(activity, R.id.memberTable));
    }

    @Test
    public void serialColumnFollowsTheTableScroll() {
        // Eight members in one team make the table tall enough that scrolling to y = 100 holds, as
        // the first assertion checks.
        storeMembers("A<CHK><SEP>B<CHK><SEP>C<CHK><SEP>D<CHK><SEP>E<CHK><SEP>F<CHK><SEP>G<CHK><SEP>H<CHK><SEP>");
        MainActivity activity = launch();
        generate(activity, "1", "8");
        ScrollView table = activity.findViewById(R.id.scrollViewTable);
        ScrollView serial = activity.findViewById(R.id.scrollViewId);

        table.scrollTo(0, 100);
        // Robolectric draws no frames, so the scroll notification that a frame sends is sent here.
        ReflectionHelpers.callInstanceMethod(table.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(100, table.getScrollY());
        // The serial column's ScrollView must reach the same offset, which is set only in response
        // to the tree's scroll notification.
        assertEquals(100, serial.getScrollY());
    }

    @Test
    public void menuOpensMembersScreenAndFinishes() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menuUser);
        // getNextStartedActivity returns the intent recorded for the menu click, so the target
        // class can be checked without starting it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UsersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstBackPressOnlyWarnsAndIsForgottenAfterTwoSeconds() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press now would finish and end the process with System.exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(activity.doubleBackToExitPressedOnce);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(activity.doubleBackToExitPressedOnce);
    }

    @Test
    public void startLoadsChildDirectedBannerRequest() {
        MainActivity activity = launch();
        TextView adView = activity.findViewById(R.id.adView);
        // AdView.loadAd writes the "max_ad_content_rating" extra, defaulting to "any", and adds ",
        // child-directed" only when the request was tagged for child-directed treatment. So this
        // text means the request carried rating G and the tag was true.
        assertEquals("Ad (rated G, child-directed)", adView.getText().toString());
    }
}
