/*
 * Shows one task's progress: the task's target counts of impressions, clicks and downloads beside
 * how many of each the signed-in user has completed, all read live from the Firebase Realtime
 * Database. onCreate works out the user key and the 1-based task number, then checkChanges
 * attaches a listener whose callback writes the six counts into TextViews. calculateRemaining and
 * checkIfCompleted read those TextViews back, so the views act as the shared state. The start
 * button passes the completed and remaining counts to AdActivity, and onDestroy detaches the
 * listener.
 */
package com.lorratec.money.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;

public class TaskView extends AppCompatActivity {

    /**
     * The total* views show the task's targets and the completed* views the user's progress; the
     * other methods parse their text back into numbers.
     */
    TextView totalImp, totalClk, totalDnld, completedClk, completedDnld, completedImp;
    FirebaseAuth mAuth;
    String deviceId, myReferCode;
    /**
     * position is the 1-based task number used in the "task" + position keys; the remaining*
     * values stay null until the first snapshot is handled.
     */
    Integer position, remainingClk, remainingDnld, remainingImp;
    LinearLayout linearLayout;
    int isComplete = 0;
    Button startBtn;
    /**
     * Kept so onDestroy can remove this exact listener from the root reference.
     */
    ValueEventListener changesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_view);


        mAuth = FirebaseAuth.getInstance();

        totalImp = findViewById(R.id.remaining_imp);
        totalClk = findViewById(R.id.remaining_clk);
        totalDnld = findViewById(R.id.remaining_dnld);
        completedClk = findViewById(R.id.completed_clk);
        completedDnld = findViewById(R.id.completed_dnld);
        completedImp = findViewById(R.id.completed_imp);
        linearLayout = findViewById(R.id.linearTaskview);
        startBtn = findViewById(R.id.startBtn);



        // Returns before the user, intent and listener are touched, so none of the steps below run
        // when offline.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(TaskView.this, NoInternet.class);
            startActivity(intent);
            finish();
            return;
        }


        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The last six characters of the Firebase uid key this user's node under "users"; a
        // 28-character uid gives characters 22 to 27.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);


        // The extra is a 0-based index held as a String, so "2" becomes task number 3 and the key
        // "task3".
        position = Integer.valueOf(getIntent().getExtras().getString("position")) + 1;

        // Must run after myReferCode and position are set, because the callback builds its
        // database paths from them.
        checkChanges();

        // Parses the completed counts from the views, so it expects the listener to have already
        // written numbers into them.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskView.this, AdActivity.class);
                intent.putExtra("tasknumber", position);
                intent.putExtra("viewcount", Integer.valueOf(completedImp.getText().toString()));
                intent.putExtra("presscount", Integer.valueOf(completedClk.getText().toString()));
                intent.putExtra("downloadcount", Integer.valueOf(completedDnld.getText().toString()));
                intent.putExtra("remainView", remainingImp);
                intent.putExtra("remainClk", remainingClk);
                intent.putExtra("remainDnld", remainingDnld);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * The listener sits on the database root, so a change anywhere in the database fires it again
     * with a snapshot of the whole tree.
     */
    private void checkChanges() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        rootRef.addValueEventListener(changesListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing child makes getValue() return null, so toString() throws; the catch
                // then skips the rest, leaving views and remaining counts unchanged.
                try {

                    totalImp.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("impression").getValue().toString());
                    totalClk.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("click").getValue().toString());
                    totalDnld.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("download").getValue().toString());

                    completedClk.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("click").getValue().toString());
                    completedDnld.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("download").getValue().toString());
                    completedImp.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("impression").getValue().toString());

                    // Both methods parse the view text, so they must run after all six setText
                    // calls.
                    calculateRemaining();
                    checkIfCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Hides the start button only when every completed count has reached its total; impressions
     * 5/5 with clicks 2/3 stops at the click branch and keeps it. Nothing in this class shows the
     * button again.
     */
    private void checkIfCompleted() {
        if (Integer.valueOf(completedImp.getText().toString()) < Integer.valueOf(totalImp.getText().toString())) {
            isComplete = 0;
        } else if (Integer.valueOf(completedClk.getText().toString()) < Integer.valueOf(totalClk.getText().toString())) {
            isComplete = 0;
        } else if (Integer.valueOf(completedDnld.getText().toString()) < Integer.valueOf(totalDnld.getText().toString())) {
            isComplete = 0;
        } else {
            startBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each remaining count is total minus completed, for example 10 − 4 = 6, and it goes negative
     * if completed exceeds total.
     */
    private void calculateRemaining() {
        remainingClk = (Integer.valueOf(totalClk.getText().toString()) - Integer.valueOf(completedClk.getText().toString()));
        remainingImp = (Integer.valueOf(totalImp.getText().toString()) - Integer.valueOf(completedImp.getText().toString()));
        remainingDnld = (Integer.valueOf(totalDnld.getText().toString()) - Integer.valueOf(completedDnld.getText().toString()));
    }

    /**
     * Delegates to onBackPressed, so both back paths open TaskActivity.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers the offline exit in onCreate, where no listener was ever attached.
        if (changesListener != null) {
            FirebaseDatabase.getInstance().getReference().removeEventListener(changesListener);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Starts TaskActivity and finishes this screen instead of returning through the back
        // stack.
        Intent i = new Intent(getApplicationContext(),
                TaskActivity.class);
        startActivity(i);
        finish();
    }
}
