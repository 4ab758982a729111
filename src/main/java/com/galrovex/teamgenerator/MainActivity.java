/*
 * Builds random teams from the members marked as included in the stored member list, and shows
 * them as a table. A button press reads the team count and team size, collects every entry flagged
 * "<CHK>" from the "teamMembers" preference string, and draws members at random without
 * replacement. It then rebuilds two side-by-side tables: one with a column per team, and one with
 * row numbers. A scroll listener keeps the numbers column lined up with the team table. The
 * options menu switches to the member list screen, and back must be pressed twice within two
 * seconds to exit.
 */
package com.galrovex.teamgenerator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Inputs for how many teams to make and how many members each team gets; an empty field counts
     * as 0.
     */
    EditText numberOfTeamEditText, memberCountEditText;
    Button generateTeamButton;
    /**
     * memberTable holds the team grid, with one column per team and one row per member slot;
     * serialNumberMemberTable holds the matching row numbers and is scrolled in step with it.
     */
    TableLayout memberTable, serialNumberMemberTable;
    Context context;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is set exits.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * Default shared preferences, where UsersActivity stores the member list under "teamMembers".
     */
    SharedPreferences myPreferences;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        doubleBackToExitPressedOnce = false;
        numberOfTeamEditText = findViewById(R.id.numberOfTeamEditText);
        memberCountEditText = findViewById(R.id.memberCountEditText);
        generateTeamButton = findViewById(R.id.generateTeamButton);
        memberTable = findViewById(R.id.memberTable);
        serialNumberMemberTable = findViewById(R.id.serialNumberMemberTable);

        myPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        generateTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields' keyboards are hidden first so the result table is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numberOfTeamEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(memberCountEditText.getWindowToken(), 0);

                String team = String.valueOf(numberOfTeamEditText.getText());
                String member = String.valueOf(memberCountEditText.getText());
                // Blank inputs become "0" so parseInt gets a number and the required-count check
                // below reports missing fields.
                if (team.trim().equals(""))
                    team = "0";
                if (member.trim().equals(""))
                    member = "0";
                int numberOfTeam = Integer.parseInt(team);
                int memberCount = Integer.parseInt(member);
                ArrayList<String> members = new ArrayList<String>();
                // Stored format is a name plus "<CHK>" or "<UNCHK>", each entry ended by "<SEP>".
                // For example, "Ann<CHK><SEP>Bob<UNCHK><SEP>" splits into two entries, because
                // split drops the trailing empty string, and only Ann is collected. An empty store
                // splits into one empty entry, which the blank check skips.
                String user = myPreferences.getString("teamMembers", "");
                String[] userData = user.split("<SEP>");
                for (int i = 0; i < userData.length; i++) {
                    String includeUser = userData[i];
                    boolean addUser = false;
                    if (includeUser.contains("<CHK>"))
                        addUser = true;
                    includeUser = includeUser.replace("<CHK>", "").replace("<UNCHK>", "");
                    if (includeUser.trim().equals(""))
                        continue;
                    if (addUser)
                        members.add(includeUser);
                }
                // Total slots to fill; zero when either field is 0 or blank, which triggers the
                // "Required all fields." toast.
                int requiredMember = numberOfTeam * memberCount;
                int givenMember = members.size();
                if (requiredMember == 0) {
                    Toast.makeText(context, "Required all fields.", Toast.LENGTH_SHORT).show();
                } else if (givenMember >= requiredMember) {
                    ArrayList<ArrayList<String>> completeTeam = new ArrayList<>();
                    for (int tm = 0; tm < numberOfTeam; tm++) {
                        ArrayList<String> tmp = new ArrayList<>();
                        for (int mr = 0; mr < memberCount; mr++) {
                            // Each draw removes the chosen member from the pool, so nobody lands
                            // in two teams. Because the pool starts with at least requiredMember
                            // names, it is never empty here. On a final pick from a pool of one,
                            // the range is 0..0 and index 0 is returned.
                            int randomIndex = getRandomNumberInRange(0, members.size() - 1);
                            String memberName = members.get(randomIndex);
                            members.remove(randomIndex);
                            tmp.add(memberName);
                        }
                        completeTeam.add(tmp);
                    }

                    // Both tables are cleared before rebuilding so repeated presses replace the
                    // old result instead of appending to it.
                    memberTable.removeAllViews();
                    serialNumberMemberTable.removeAllViews();

                    //To Add the header
                    TableRow snHTr = new TableRow(context);
                    snHTr.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.FILL_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    snHTr.setBackgroundColor(Color.parseColor("#01608C"));
                    TextView tvSnH = new TextView(context);
                    tvSnH.setText("S.No.");
                    tvSnH.setTextSize(20);
                    tvSnH.setTextColor(Color.parseColor("#FFFFFF"));
                    tvSnH.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    tvSnH.setPadding(25, 15, 25, 15);
                    snHTr.addView(tvSnH);

                    // Header row for the team grid: one "Team n" cell per team, numbered from 1.
                    TableRow hr = new TableRow(context);
                    hr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    hr.setBackgroundColor(Color.parseColor("#01608C"));
                    for (int i = 0; i < numberOfTeam; i++) {
                        TextView tvHeader = new TextView(context);
                        tvHeader.setText("Team " + (i + 1));
                        tvHeader.setTextSize(20);
                        tvHeader.setTextColor(Color.parseColor("#FFFFFF"));
                        tvHeader.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        tvHeader.setPadding(25, 15, 25, 15);
                        hr.addView(tvHeader);
                    }
                    memberTable.addView(hr);
                    serialNumberMemberTable.addView(snHTr);
                    // One row per member slot: row mr of the grid holds the mr-th member of every
                    // team, so completeTeam is read column by column. A matching row numbered mr+1
                    // goes into the serial-number table, keeping both tables at memberCount rows
                    // plus a header.
                    for (int mr = 0; mr < memberCount; mr++) {
                        TableRow idTr = new TableRow(context);
                        idTr.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.FILL_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT));
                        TableRow tr = new TableRow(context);
                        tr.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.FILL_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT));
                        // Even and odd rows alternate between two shades, applied to both tables
                        // so each number shares its row's color.
                        if (mr % 2 == 0) {
                            tr.setBackgroundColor(Color.parseColor("#0A85BE"));
                            idTr.setBackgroundColor(Color.parseColor("#0A85BE"));
                        } else {
                            tr.setBackgroundColor(Color.parseColor("#269dd4"));
                            idTr.setBackgroundColor(Color.parseColor("#269dd4"));
                        }
                        for (int tm = 0; tm < numberOfTeam; tm++) {
                            String memberName = completeTeam.get(tm).get(mr);
                            TextView t1v = new TextView(context);
                            t1v.setText(memberName);
                            t1v.setTextSize(20);
                            t1v.setTextColor(Color.parseColor("#FFFFFF"));
                            t1v.setPadding(25, 15, 25, 15);
                            t1v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tr.addView(t1v);
                        }
                        memberTable.addView(tr);
                        TextView sn = new TextView(context);
                        sn.setText((mr + 1) + ".");
                        sn.setTextSize(20);
                        sn.setTextColor(Color.parseColor("#FFFFFF"));
                        sn.setPadding(25, 15, 25, 15);
                        sn.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        idTr.addView(sn);
                        serialNumberMemberTable.addView(idTr);
                    }
                } else {
                    Toast.makeText(context, "Insufficient Team Member. So, add before generate.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Scrolling the team table copies its vertical offset onto the numbers table, keeping each
        // serial number beside its row; the numbers table keeps its own horizontal position.
        final ScrollView sv1 = findViewById(R.id.scrollViewTable);
        final ScrollView sv2 = findViewById(R.id.scrollViewId);
        sv1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                int scrollY = sv1.getScrollY();
                sv2.scrollTo(sv2.getScrollX(), scrollY);
            }
        });

        // Any exception from ad initialization or loading is caught here, so the team generator
        // keeps working if the banner cannot load.
        try {
            String adID = "ca-app-pub-0000000000000000~0000000000";
            MobileAds.initialize(context, adID);

            mAdView = findViewById(R.id.adView);

            // The extras bundle limits ad content to the "G" rating, and the request is tagged for
            // child-directed treatment.
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true)
                    .build();

            mAdView.loadAd(adRequest);
        } catch (Exception e1) {

        }

    }

    /**
     * Returns a uniformly chosen int in the inclusive range from min to max. For example, (0, 4)
     * calls nextInt(5) to get 0..4 and adds 0. Equal bounds return min directly, and a min greater
     * than max throws.
     */
    private static int getRandomNumberInRange(int min, int max) {

        if (min > max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        if (min == max) {
            return min;
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onBackPressed() {
        try {
            // Second press within the window: finishes normally and then ends the whole process.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                System.exit(0);
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT).show();
                // After 2000 ms the flag resets, so a second press later than that only shows the
                // toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            // If anything in the double-press handling throws, the app exits at once, as if back
            // had been pressed twice.
            super.onBackPressed();
            System.exit(0);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Opens the member list screen with NEW_TASK and CLEAR_TOP, then finish() closes this
        // screen.
        if (id == R.id.menuUser) {
            Intent intent = new Intent(context, UsersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
