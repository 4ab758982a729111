/*
 * Exercises UsersActivity, the members screen, reached the way the app reaches it. The member
 * string is stored, MainActivity is launched, its user menu is clicked, and the recorded intent
 * builds UsersActivity. Helpers read member-table rows, a row's text and check icon, and the
 * stored string; click idles the main looper and returns the latest dialog. Tests check the home
 * menu, numbering that keeps each entry's place in the stored string, adding, toggling the check
 * with its effect on the next draw, and deleting after confirmation.
 */
package com.galrovex.teamgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {

    /** Opens the members screen from the team screen's menu, as the app does. */
    static UsersActivity openMembers(String teamMembers) {
        MainActivityTest.storeMembers(teamMembers);
        shadowOf(MainActivityTest.launch()).clickMenuItem(R.id.menuUser);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building from the intent the menu click started passes any extras it carries to the
        // screen under test.
        return Robolectric.buildActivity(UsersActivity.class, next).setup().get();
    }

    static String stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("teamMembers", "");
    }

    static View row(UsersActivity activity, int index) {
        return ((TableLayout) activity.findViewById(R.id.memberTable)).getChildAt(index);
    }

    static int rowCount(UsersActivity activity) {
        return ((TableLayout) activity.findViewById(R.id.memberTable)).getChildCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int imageOf(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so rows are
        // compared against R.drawable.check or R.drawable.uncheck.
        return shadowOf(((ImageView) row.findViewById(R.id.includeCheck)).getDrawable()).getCreatedFromResId();
    }

    static Dialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the last dialog shown, not necessarily one this click opened.
        // Callers use the result only after clicks that open a dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void menuGoesHomeAndFinishes() {
        // An empty member string gives an empty list, so the menu is tested without rows in the
        // way.
        UsersActivity activity = openMembers("");
        shadowOf(activity).clickMenuItem(R.id.menuHome);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listShowsEachStoredMemberNumberedByItsPlaceInTheList() {
        // The middle entry is a lone space with no marker. It gets no row but still takes place 2,
        // so Bob is numbered 3.
        UsersActivity activity = openMembers("Ann<CHK><SEP> <SEP>Bob<UNCHK><SEP>");
        assertEquals(2, rowCount(activity));
        assertEquals("1.", text(row(activity, 0), R.id.userNameIdxText));
        assertEquals("Ann", text(row(activity, 0), R.id.userNameText));
        assertEquals(R.drawable.check, imageOf(row(activity, 0)));
        assertEquals("3.", text(row(activity, 1), R.id.userNameIdxText));
        assertEquals("Bob", text(row(activity, 1), R.id.userNameText));
        assertEquals(R.drawable.uncheck, imageOf(row(activity, 1)));
        // Every row carries a delete icon, unchecked members included.
        assertNotNull(((ImageView) row(activity, 1).findViewById(R.id.deleteImageView)).getDrawable());
    }

    @Test
    public void addAppendsACheckedMemberAndRefusesABlankName() {
        UsersActivity activity = openMembers("Ann<CHK><SEP>");
        Dialog dialog = click(activity.findViewById(R.id.addButton));
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("Bob");
        click(dialog.findViewById(R.id.labelbtnok));
        assertEquals("Team Member Added.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The new member is appended at the end and stored as checked.
        assertEquals("Ann<CHK><SEP>Bob<CHK><SEP>", stored());
        assertEquals("Bob", text(row(activity, 1), R.id.userNameText));

        dialog = click(activity.findViewById(R.id.addButton));
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("  ");
        click(dialog.findViewById(R.id.labelbtnok));
        assertEquals("Team Member is Mandatory.", ShadowToast.getTextOfLatestToast());

        // Both the cancel button and the cancel image must close the dialog without saving. The
        // stored string afterwards still holds only Ann and Bob.
        for (int close : new int[] {R.id.labelbtncancel, R.id.labelbtncancelimg}) {
            dialog = click(activity.findViewById(R.id.addButton));
            ((EditText) dialog.findViewById(R.id.editTextName)).setText("Cid");
            click(dialog.findViewById(close));
            assertFalse(dialog.isShowing());
        }
        assertEquals("Ann<CHK><SEP>Bob<CHK><SEP>", stored());
    }

    @Test
    public void checkIconFlipsTheMemberAndTheNextDrawHonoursIt() {
        UsersActivity activity = openMembers("Ann<CHK><SEP>Bob<CHK><SEP>Cid<UNCHK><SEP>");
        click(row(activity, 0).findViewById(R.id.includeCheck));
        click(row(activity, 2).findViewById(R.id.includeCheck));
        // Each toggle flips only its own entry's marker and keeps the order of entries.
        assertEquals("Ann<UNCHK><SEP>Bob<CHK><SEP>Cid<CHK><SEP>", stored());
        assertEquals(R.drawable.uncheck, imageOf(row(activity, 0)));
        assertEquals(R.drawable.check, imageOf(row(activity, 2)));

        // A fresh MainActivity reads the updated string, so two teams of one must draw exactly the
        // two members now checked: Bob and Cid.
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.generate(main, "2", "1");
        assertEquals(new HashSet<>(Arrays.asList("Bob", "Cid")), MainActivityTest.drawnNames(main));
    }

    @Test
    public void deleteAsksFirstThenRemovesEveryEntryOfThatName() {
        // The third entry is " Ann", stored with a leading space.
        UsersActivity activity = openMembers("Ann<CHK><SEP>Bob<UNCHK><SEP> Ann<UNCHK><SEP>");
        for (int close : new int[] {R.id.labelbtncancel, R.id.labelbtncancelimg}) {
            Dialog dialog = click(row(activity, 0).findViewById(R.id.deleteImageView));
            click(dialog.findViewById(close));
            assertFalse(dialog.isShowing());
        }
        // After both cancel paths all three rows remain.
        assertEquals(3, rowCount(activity));

        Dialog dialog = click(row(activity, 0).findViewById(R.id.deleteImageView));
        click(dialog.findViewById(R.id.labelbtnok));
        assertEquals("Team Member deleted.", ShadowToast.getTextOfLatestToast());
        // Confirming on the first Ann removes both Ann entries, the one with a leading space
        // included, and keeps only Bob.
        assertEquals("Bob<UNCHK><SEP>", stored());
        assertEquals(1, rowCount(activity));
        assertEquals("Bob", text(row(activity, 0), R.id.userNameText));
    }
}
