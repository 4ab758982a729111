/*
 * Lists, adds, includes or excludes, and deletes the team members kept in the "teamMembers"
 * preference string that the team generator reads. The string holds entries made of a name
 * followed by "<CHK>" (included) or "<UNCHK>" (excluded), each ended by "<SEP>". showList rebuilds
 * the whole table from that string. The add and delete dialogs rewrite the string, commit it and
 * call showList again, while the include toggle rewrites the string and swaps only its own icon.
 * Every change reads the current string from preferences rather than from the table, so the stored
 * string drives what is shown.
 */
package com.galrovex.teamgenerator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class UsersActivity extends AppCompatActivity {

    /**
     * Table that rows inflated from template_usertable are added to; it is emptied and refilled on
     * every showList call.
     */
    TableLayout memberTable;
    Context context;
    /**
     * Same two-press exit flag as on the team screen, reset by a delayed task.
     */
    boolean doubleBackToExitPressedOnce;
    SharedPreferences myPreferences;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        context = this;
        doubleBackToExitPressedOnce = false;

        myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        memberTable = findViewById(R.id.memberTable);

        Button addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Add dialog: setCancelable(false) means it closes only through the OK, Cancel
                    // or close-image handlers below, each of which calls cancel().
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.popup_add, null);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogView);

                    RelativeLayout labelLayout = dialogView.findViewById(R.id.labelLayout);
                    TextView textViewName = dialogView.findViewById(R.id.textViewName);
                    final EditText editTextName = dialogView.findViewById(R.id.editTextName);

                    ImageView btnCancelImg = dialogView.findViewById(R.id.labelbtncancelimg);
                    Button btnCancel = dialogView.findViewById(R.id.labelbtncancel);
                    Button btnOk = dialogView.findViewById(R.id.labelbtnok);
                    final AlertDialog dialog = dialogBuilder.create();

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // Blank or whitespace-only names are rejected; otherwise the name
                                // is appended with "<CHK>", so new members start out included. For
                                // example, adding "Cy" to "Ann<CHK><SEP>" stores
                                // "Ann<CHK><SEP>Cy<CHK><SEP>". The name is not compared with
                                // existing entries, so duplicates are stored as well.
                                String name = String.valueOf(editTextName.getText());
                                if (!name.trim().equals("")) {
                                    String players = myPreferences.getString("teamMembers", "");
                                    SharedPreferences.Editor myEditor = myPreferences.edit();
                                    players += name + "<CHK><SEP>";
                                    myEditor.putString("teamMembers", players);
                                    // commit() writes synchronously, so showList below reads the
                                    // updated string.
                                    myEditor.commit();
                                    Toast.makeText(getApplicationContext(), "Team Member Added.", Toast.LENGTH_SHORT).show();
                                    showList();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Team Member is Mandatory.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                            // Runs whether the name was saved, rejected or threw, so pressing OK
                            // always closes the dialog.
                            dialog.cancel();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    btnCancelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                } catch (Exception e) {

                }

            }
        });

        // Fills the table once on creation; later changes call showList again themselves.
        showList();
        // Same ad setup as the team screen: G-rated, child-directed. Any exception is caught so
        // the member list still works.
        try {
            String adID = "ca-app-pub-0000000000000000~0000000000";
            MobileAds.initialize(context, adID);

            mAdView = findViewById(R.id.adView);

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
     * Clears the table and inflates one row per non-blank entry, showing its position, name,
     * include icon and delete icon. Both icons carry the bare name as their tag, and the click
     * handlers use that tag to find the entry again in the stored string.
     */
    public void showList() {
        try {
            memberTable.removeAllViews();
            String user = myPreferences.getString("teamMembers", "");
            String[] usersData = user.split("<SEP>");
            for (int i = 0; i < usersData.length; i++) {
                String includeUser = usersData[i];
                boolean addUser = false;
                if (includeUser.contains("<CHK>"))
                    addUser = true;
                includeUser = includeUser.replace("<CHK>", "").replace("<UNCHK>", "");
                if (includeUser.trim().equals(""))
                    continue;

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.template_usertable, null);
                TableRow newsRow = rowView.findViewById(R.id.tableRow);
                TextView userIdx = rowView.findViewById(R.id.userNameIdxText);
                TextView userName = rowView.findViewById(R.id.userNameText);
                ImageView checkImg = rowView.findViewById(R.id.includeCheck);
                ImageView delImg = rowView.findViewById(R.id.deleteImageView);
                checkImg.setTag(includeUser);
                delImg.setTag(includeUser);
                // The number is the entry's index in the split array plus one, so skipped blank
                // entries still take up a number.
                userIdx.setText((i + 1) + ".");
                if (addUser)
                    checkImg.setImageResource(R.drawable.check);
                else
                    checkImg.setImageResource(R.drawable.uncheck);

                // Toggling rebuilds the stored string from scratch: the matching entry gets the
                // opposite marker, and every other entry is rewritten with its current one. For
                // example, tapping Bob on "Ann<CHK><SEP>Bob<UNCHK><SEP>" stores
                // "Ann<CHK><SEP>Bob<CHK><SEP>". Matching uses trimmed names, so every entry with
                // the same name flips together.
                checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = String.valueOf(v.getTag());
                        String user = myPreferences.getString("teamMembers", "");
                        String[] usersData = user.split("<SEP>");
                        StringBuilder userBuilder = new StringBuilder();
                        for (int i = 0; i < usersData.length; i++) {
                            String includeUser = usersData[i];
                            boolean addUser = false;
                            if (includeUser.contains("<CHK>"))
                                addUser = true;
                            includeUser = includeUser.replace("<CHK>", "").replace("<UNCHK>", "");
                            if (includeUser.trim().equals(name.trim())) {
                                userBuilder.append(includeUser);
                                if (addUser)
                                    userBuilder.append("<UNCHK>");
                                else
                                    userBuilder.append("<CHK>");
                                userBuilder.append("<SEP>");
                                // Updates the tapped icon in place; showList is not called, so the
                                // table is not rebuilt.
                                ImageView yourImg = (ImageView) v;
                                if (addUser)
                                    yourImg.setImageResource(R.drawable.uncheck);
                                else
                                    yourImg.setImageResource(R.drawable.check);
                            } else {
                                userBuilder.append(includeUser);
                                if (addUser)
                                    userBuilder.append("<CHK>");
                                else
                                    userBuilder.append("<UNCHK>");
                                userBuilder.append("<SEP>");
                            }
                        }
                        SharedPreferences.Editor myEditor = myPreferences.edit();
                        user = userBuilder.toString();
                        myEditor.putString("teamMembers", user);
                        myEditor.commit();
                    }
                });

                // Deletion goes through the confirmation dialog in deleteMember, keyed by the
                // row's name tag.
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = String.valueOf(v.getTag());
                        deleteMember(name);
                    }
                });

                userName.setText(includeUser);
                memberTable.addView(rowView);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same double-press exit as the team screen: a second press within 2000 ms finishes
            // and ends the process, and an exception in this handling exits at once.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                System.exit(0);
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            super.onBackPressed();
            System.exit(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Returns to the team generator screen and closes this one, in the same way as the team
        // screen's menu handler.
        if (id == R.id.menuHome) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a confirmation dialog. On OK, every entry whose trimmed name equals the given name is
     * removed, duplicates included, and the other entries are kept with their original markers.
     */
    public void deleteMember(final String name) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.popup_delete, null);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);

            RelativeLayout labelLayout = dialogView.findViewById(R.id.labelLayout);
            TextView textViewName = dialogView.findViewById(R.id.textViewName);

            ImageView btnCancelImg = dialogView.findViewById(R.id.labelbtncancelimg);
            Button btnCancel = dialogView.findViewById(R.id.labelbtncancel);
            Button btnOk = dialogView.findViewById(R.id.labelbtnok);
            final AlertDialog dialog = dialogBuilder.create();

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Kept entries are copied raw from usersData[i], not from the stripped
                        // name, so their include state survives. For example, deleting Ann from
                        // "Ann<CHK><SEP>Bob<UNCHK><SEP>" stores "Bob<UNCHK><SEP>".
                        String user = myPreferences.getString("teamMembers", "");
                        String[] usersData = user.split("<SEP>");
                        StringBuilder userBuilder = new StringBuilder();
                        for (int i = 0; i < usersData.length; i++) {
                            String includeUser = usersData[i];
                            includeUser = includeUser.replace("<CHK>", "").replace("<UNCHK>", "");

                            if (!includeUser.trim().equals(name.trim())) {
                                userBuilder.append(usersData[i]);
                                userBuilder.append("<SEP>");
                            }
                        }
                        SharedPreferences.Editor myEditor = myPreferences.edit();
                        user = userBuilder.toString();
                        myEditor.putString("teamMembers", user);
                        myEditor.commit();
                        Toast.makeText(getApplicationContext(), "Team Member deleted.", Toast.LENGTH_SHORT).show();
                        // Refreshes the table so the deleted row disappears and the numbering is
                        // recomputed.
                        showList();
                    } catch (Exception e) {

                    }
                    // Closes the dialog whether or not the write succeeded.
                    dialog.cancel();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            btnCancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) {

        }
    }
}
