/*
 * Shows an interstitial ad for one task and records in the Realtime Database whether the user
 * viewed it, clicked through and stayed away at least 30 seconds, or installed an app from it.
 * onCreate reads the task number and counts from the launching intent, then loads a banner and the
 * interstitial. It also attaches two root listeners: one keeps the user's balance in points, and
 * the other reloads the task's target and completed counts and checks completion. The ad callbacks
 * set openTime, wasItClick and currentAppCount, which onAdClosed compares to decide which counters
 * to raise.
 */
package com.lorratec.money.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;
import com.lorratec.money.Utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    Handler handler;
    /**
     * Set to 1 when the user leaves the app from the ad while clicks are still due; onAdClosed
     * then counts the view and click only after 30 seconds.
     */
    private int wasItClick;
    /**
     * openTime is taken when the ad is shown and taken again when the user leaves the app;
     * currentTime is taken when the ad closes.
     */
    private long openTime, currentTime;
    Integer taskNumber;
    /**
     * Completed counts come from the intent extras and are each written back plus one; the
     * remaining counts decide which counters may be raised at all.
     */
    Integer completedView;
    Integer completedPres;
    Integer completedDnld;
    Integer remainingView;
    Integer remainingPres;
    Integer remainingDnld;
    AdView mAdView;
    FirebaseAuth mAuth;
    DatabaseReference mDatabase;

    /**
     * T_ values are read from task/taskdetails/task<n> and C_ values from
     * users/<code>/completedtaskinfo/task<n> on every snapshot.
     */
    Integer T_imp, T_clk, T_dnld, C_imp, C_clk, C_dnld;
    /**
     * currentAppCount stays null unless the user left the app while downloads were still due, and
     * that null makes onAdClosed skip the download check.
     */
    Integer currentAppCount, newAppCount;
    FloatingActionButton fab;
    // 1 once a snapshot has shown the task unfinished: only then does finishing it earn the points.
    int showComplete = 0, taskPoints, points;
    String myReferCode;
    ValueEventListener taskListener;


    public AdActivity() {
        handler = new Handler();
        wasItClick = 0;
    }

    int show = 1;
    /**
     * Stays 1 until the balance is written, so each activity instance awards the task points at
     * most once.
     */
    int isPointsUpdated = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mAuth = FirebaseAuth.getInstance();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        fab = findViewById(R.id.fab_ad);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.addValueEventListener(postListener);
        // The last six characters of the uid are the user's key under users, for example
        // characters 22 to 27 of a 28-character uid.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // Returning here skips the extras, the interstitial and every other listener, so nothing
        // else of this activity runs while offline.
        if (!isNetworkAvailable()) {
            Intent i = new Intent(AdActivity.this, NoInternet.class);
            startActivity(i);
            finish();
            return;
        }

        // If there are no extras the exception is only logged, and the Integer fields stay null.
        try {

            taskNumber = getIntent().getExtras().getInt("tasknumber");
            remainingView = getIntent().getExtras().getInt("remainView");
            remainingPres = getIntent().getExtras().getInt("remainClk");
            remainingDnld = getIntent().getExtras().getInt("remainDnld");
            completedView = getIntent().getExtras().getInt("viewcount");
            completedPres = getIntent().getExtras().getInt("presscount");
            completedDnld = getIntent().getExtras().getInt("downloadcount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(Constants.INTERSTITIAL_AD_UNIT_ID);
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(interstitialRequest);
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // This fires on any change under the root, including the counter writes below, so each
        // write re-runs the completion check with fresh counts.
        rootRef.addValueEventListener(taskListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {

                    // Values may be stored as strings or numbers, so each one goes through
                    // toString before parsing; a missing node throws, and the catch then skips the
                    // check.
                    taskPoints = Integer.valueOf(dataSnapshot.child("values").child("taskpoints").getValue().toString());
                    T_imp = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("impression").getValue().toString());
                    T_clk = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("click").getValue().toString());
                    T_dnld = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("download").getValue().toString());

                    C_clk = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("click").getValue().toString());
                    C_dnld = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("download").getValue().toString());
                    C_imp = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("impression").getValue().toString());


                    checkIfTaskCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (!isNetworkAvailable()) {
                    Intent i = new Intent(AdActivity.this, NoInternet.class);
                    startActivity(i);
                    finish();
                    return;
                }
                // The ad is shown as soon as it loads, and openTime starts the view timing.
                mInterstitialAd.show();
                openTime = System.currentTimeMillis();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                if (remainingDnld > 0) {
                    // The count of installed apps is saved before the user can install anything
                    // from the ad.
                    currentAppCount = getAppCount();
                }

                if (remainingPres > 0) {
                    wasItClick = 1;
                    Toast.makeText(AdActivity.this, "Wait for 30 seconds!!!", Toast.LENGTH_SHORT).show();
                    openTime = System.currentTimeMillis();

                    handler.postDelayed(new Runnable() {

                        public void run() {
                            Toast.makeText(AdActivity.this, "Go back now!!!", Toast.LENGTH_SHORT).show();
                        }
                    }, 30000L);
                } else {
                    Toast.makeText(AdActivity.this, "Wait for 7 seconds!!!", Toast.LENGTH_SHORT).show();
                }
            }





            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                currentTime = System.currentTimeMillis();
                // For example, if the user leaves at openTime and the ad closes 30500 ms later,
                // both view and click are recorded; at 20000 ms nothing is recorded, because
                // wasItClick == 1 also rules out the branch below.
                if (wasItClick == 1 && ((currentTime - openTime) >= 30000)) {   //if ad was clicked
                    updateView();
                    updatePress();
                }

                else if (wasItClick != 1 && currentTime > openTime && remainingView > 0) {   //if ad was not clicked
                    updateView();
                }

                //closure of download check
                newAppCount = getAppCount();
                // Exactly one new non-system app counts as the download: 42 before and 43 after is
                // counted, but 42 or 44 after is not.
                if (currentAppCount != null && currentAppCount + 1 == newAppCount) {
                    Toast.makeText(AdActivity.this, "Download completed!!!", Toast.LENGTH_SHORT).show();
                    if (remainingDnld > 0) {
                        updateDownload();
                    }
                }


            }
        });

    }



    /**
     * Keeps points equal to the user's stored balance, which updatePointsForTask later adds to.
     */
    ValueEventListener postListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                Log.e("Response", "" + dataSnapshot.toString());
                // The balance is parsed from the string form that updatePointsForTask writes.
                HashMap<String, String> userHashMap = (HashMap<String, String>) dataSnapshot.child("users").child(myReferCode).getValue();
                points = Integer.parseInt(userHashMap.get("balance"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            mDatabase.removeEventListener(postListener);
        }
    };


    /**
     * Writes completedView + 1 as a string, based on the intent count rather than the latest
     * snapshot, so repeated calls in one instance write the same value.
     */
    private void updateView() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users");
        DatabaseReference taskRef = myRef.child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> taskDataChange = new HashMap<String, Object>();
        taskDataChange.put("impression", "" + (completedView + 1));
        taskRef.updateChildren(taskDataChange);
    }

    /**
     * Same pattern as updateView, for the click counter.
     */
    private void updatePress() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users");
        DatabaseReference taskRef = myRef.child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> taskDataChange = new HashMap<String, Object>();
        taskDataChange.put("click", "" + (completedPres + 1));
        taskRef.updateChildren(taskDataChange);

    }

    /**
     * Same pattern as updateView, for the download counter.
     */
    private void updateDownload() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users");
        DatabaseReference taskRef = myRef.child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> taskDataChange = new HashMap<String, Object>();
        taskDataChange.put("download", "" + (completedDnld + 1));
        taskRef.updateChildren(taskDataChange);

    }


    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabase.removeEventListener(postListener);
        // taskListener is null when onCreate returned early for lack of network.
        if (taskListener != null) {
            mDatabase.removeEventListener(taskListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(AdActivity.this, TaskView.class);
        // TaskView receives a zero-based position as a string: task 3 becomes "2".
        int change = taskNumber - 1;
        i.putExtra("position", String.valueOf(change));
        show = 0;
        startActivity(i);
        finish();
    }

    /**
     * With targets 5/2/1 and completed 4/2/1 the flag is set; once a write makes the impressions
     * 5, the next snapshot shows the toast and awards the points. A task already complete at the
     * first snapshot never sets the flag, so it earns nothing again.
     */
    private void checkIfTaskCompleted() {
        if (T_imp > C_imp || T_clk > C_clk || T_dnld > C_dnld) {
            showComplete = 1;
        }
        if (T_imp <= C_imp && T_clk <= C_clk && T_dnld <= C_dnld && showComplete == 1) {
            showComplete = 0;

            Toast.makeText(AdActivity.this, "Task Completed!!!", Toast.LENGTH_SHORT).show();
            updatePointsForTask();
        }
    }

    /**
     * The new balance is the cached points plus taskPoints, for example 120 + 50 stored as "170".
     */
    private void updatePointsForTask() {
        if (isPointsUpdated == 1) {
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users");
            DatabaseReference userRef = myRef.child(myReferCode);
            Map<String, Object> balanceChange = new HashMap<String, Object>();
            balanceChange.put("balance", String.valueOf(points + taskPoints));
            userRef.updateChildren(balanceChange);


            isPointsUpdated = 0;

        }
    }

    /**
     * Counts installed packages without FLAG_SYSTEM; onAdClosed compares this count before and
     * after the ad.
     */
    public int getAppCount() {
        int downloadCount = 0;

        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo ai : apps) {
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                downloadCount++;
            }
        }
        return downloadCount;
    }

    /**
     * Returns true only when there is an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
