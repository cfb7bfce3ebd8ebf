/*
 * Withdrawal screen. It listens to the whole database root and copies the user's "kycnumber",
 * "balance" and "totalwithdrawn" plus "values/minimumwithdraw" into text views and Integer fields.
 * The transfer button checks the entered amount against the minimum and the balance, then updateDb
 * files a request under "paytm", adds a history entry and writes the reduced balance and raised
 * total. A spinner hides the content for a fixed three seconds, and an interstitial shows as soon
 * as it loads. Back always returns to a fresh Home.
 */
package com.lorratec.money.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Paytm extends AppCompatActivity {

    TextView paytmnumber, withdraw, income, minimumWithdraw, finalBal;
    EditText withdrawAmount;
    /**
     * These stay null until the first successful onDataChange, and the click handler checks for
     * that before comparing.
     */
    Integer minWithdraw, incomeAmount, totalWithdrawn;
    Button transferBtn;
    FirebaseAuth mAuth;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    String myReferCode;
    RelativeLayout relativeLayout;
    SpinKitView spinKitView;
    LinearLayout linearLayout;
    ValueEventListener amountsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);

        // Runs before the network check, so the ad request is made even when the screen then hands
        // over to NoInternet.
        LoadInterstitialAd();

        AdView mAdView1 = new AdView(this);
        mAdView1.setAdSize(AdSize.BANNER);
        mAdView1.setAdUnitId(getString(R.string.banner));

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        finalBal = findViewById(R.id.tv_finalbalance);
        paytmnumber = findViewById(R.id.tv_paytmnumber);
        withdraw = findViewById(R.id.tv_withdraw);
        income = findViewById(R.id.tv_income);
        minimumWithdraw = findViewById(R.id.tv_minimumWithdrawAmount);
        withdrawAmount = findViewById(R.id.et_withdraw_amount);
        transferBtn = findViewById(R.id.transferBtn);
        relativeLayout = findViewById(R.id.paytmrelative);
        linearLayout = findViewById(R.id.linearpaytm);

        spinKitView = findViewById(R.id.spin_kit_paytm);
        // The content appears after 3000 ms whether or not the amounts have arrived by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spinKitView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }, 3000);



        mAuth = FirebaseAuth.getInstance();
        // Same six-character key as in Home, used for both "users" and "paytm" paths.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // Returning here skips the click listener, the database listener and the ad listener.
        // amountsListener stays null, and onDestroy checks for that.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(Paytm.this, NoInternet.class);
            startActivity(intent);
            finish();
            return;
        }


        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only marks the field with an error; nothing is parsed.
                if (!withdrawAmount.getText().toString().equals("")) {

                    if (!isNetworkAvailable()) {
                        Intent intent = new Intent(Paytm.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Nothing to check against until the amounts have loaded.
                    if (minWithdraw == null || incomeAmount == null || totalWithdrawn == null) {
                        return;
                    }
                    // parseInt throws on text that is not an integer or is outside int range, and
                    // nothing here catches it.
                    Integer check = Integer.parseInt(withdrawAmount.getText().toString());


                    // Example: with a minimum of 50 and a balance of 100, entering 60 passes both
                    // checks, 30 gets the minimum message, and 120 gets the insufficient-balance
                    // message.
                    if (check >= minWithdraw) {
                        if (check <= incomeAmount) {

                            // updateDb reads the same text field and the loaded incomeAmount and
                            // totalWithdrawn, so they must still match the values just checked.
                            updateDb();
                            Snackbar snackbar = Snackbar
                                    .make(relativeLayout, "Transfer request sent!!!", Snackbar.LENGTH_LONG);
                            snackbar.show();

                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(relativeLayout, "You've insufficient balance!!!", Snackbar.LENGTH_LONG);
                            snackbar.show();


                        }

                    } else {

                        Snackbar snackbar = Snackbar
                                .make(relativeLayout, "Minimum withdraw amount is ₹ " + minWithdraw, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else {
                    withdrawAmount.setError("Please enter Amount!");
                }
            }
        });

        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // Listening on the root means any write anywhere in the database reruns this. After
        // updateDb the new balance comes back here, so the next transfer is checked against it.
        rootRef.addValueEventListener(amountsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The lookups run in order, and the first missing child throws. For example, a
                // missing "totalwithdrawn" stops at the withdraw text, before minWithdraw is set,
                // so the button stays inert.
                try {
                    paytmnumber.setText(dataSnapshot.child("users").child(myReferCode).child("kycnumber").getValue().toString());
                    finalBal.setText(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    income.setText(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    withdraw.setText(dataSnapshot.child("users").child(myReferCode).child("totalwithdrawn").getValue().toString());
                    minimumWithdraw.setText("Minimum withdraw amount : ₹ " + dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    // Stored values are strings, so they are parsed here. A non-numeric string
                    // throws into the same catch.
                    minWithdraw = Integer.valueOf(dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    incomeAmount = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    totalWithdrawn = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("totalwithdrawn").getValue().toString());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Shows the interstitial as soon as it finishes loading; the other callbacks do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Example: balance 100, total withdrawn 20, amount 60 gives balance "40" and total withdrawn
     * "80", both written as strings to match how they are read back.
     */
    private void updateDb() {
        Integer amount = Integer.valueOf(withdrawAmount.getText().toString());

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(); // Instance of db
        DatabaseReference myRef = firebaseDatabase.getReference("users").child(myReferCode);
        HashMap<String, Object> updateData = new HashMap<String, Object>();
        updateData.put("balance", String.valueOf(incomeAmount - amount));
        updateData.put("totalwithdrawn", String.valueOf(totalWithdrawn + amount));

        Date currentTime = Calendar.getInstance().getTime();

        DatabaseReference historyRef = firebaseDatabase.getReference("users").child(myReferCode).child("paytmhistory");

        // push() makes a unique, time-ordered key, so each withdrawal gets its own history entry.
        String uniqueId = historyRef.push().getKey();
        DatabaseReference newRef = historyRef.child(uniqueId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("amount", "" + amount);
        map.put("time", "" + currentTime);

        // The request copies the amount, the time and the displayed number under "paytm/<refer
        // code>/<push key>".
        DatabaseReference requestsRef = firebaseDatabase.getReference("paytm").child(myReferCode);

        String requestId = requestsRef.push().getKey();
        DatabaseReference requestRef = requestsRef.child(requestId);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("amount", "" + amount);
        request.put("time", "" + currentTime);
        request.put("number", paytmnumber.getText().toString());

        // Three separate writes, not one atomic update: request, history, then balance. One can be
        // applied without the others.
        requestRef.updateChildren(request);
        newRef.updateChildren(map);
        myRef.updateChildren(updateData);

    }

    private void LoadInterstitialAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Same check as in Home: no active network or a disconnected one counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener from a new root reference, the same location it was added to.
        if (amountsListener != null) {
            FirebaseDatabase.getInstance().getReference().removeEventListener(amountsListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts a new Home instead of returning to the previous one, which finished itself when
        // it opened this screen.
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();

    }
}
