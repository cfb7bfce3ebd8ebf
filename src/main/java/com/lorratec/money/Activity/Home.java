/*
 * Main screen after sign-in. It builds the navigation drawer, the banner ad and a notification
 * channel, and fills the drawer header from the signed-in user. The last six characters of the
 * user's UID are the refer code, which is also the key of the user's node under "users". DateCheck
 * listens to that node, and when its stored "date" differs from today's it calls updateAllTasks,
 * which writes today's date and sets every counter of task1 to task10 back to "0". Drawer items
 * open other screens and finish this one. Sign-out leads to onBoarding through the auth-state
 * listener. onDestroy removes both listeners.
 */
package com.lorratec.money.Activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;
import com.lorratec.money.Utils.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected below handles every menu
 * tap.
 */
public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView header_name, header_refercode;
    CircleImageView header_image;

    /**
     * TodayDate is today in "ddMMyyyy" form, dbDate is the last date read from the user's node,
     * and currentDate is the value updateAllTasks writes back.
     */
    String TodayDate, dbDate, currentDate;
    SimpleDateFormat simpledateformat;
    String referalId;
    private static final String TAG = "Home";
    private static final int RC_SIGN_IN = 123;
    FirebaseAuth mAuth;
    DatabaseReference mDatabase, mDatabaseReference;
    Integer points, referPoint;
    int referred = 0;
    String myReferCode;
    AdView mAdView;
    /**
     * Back-press counter for the exit prompt. Nothing resets it, so once it is 1 the next back
     * press with the drawer closed finishes the activity, however much later it comes.
     */
    int exitStep = 0;
    /**
     * Both listeners are kept in fields so onDestroy can unregister the exact instances added
     * here.
     */
    FirebaseAuth.AuthStateListener authListener;
    ValueEventListener dateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAuth = FirebaseAuth.getInstance();


        AdView mAdView1 = new AdView(this);
        mAdView1.setAdSize(AdSize.BANNER);
        mAdView1.setAdUnitId(getString(R.string.banner));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Takes the last six characters of the UID; for a 28-character UID this is substring(22).
        // The same derivation appears in Paytm, so both screens address the same user node.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // Set before the network check, so onDestroy can always use it even when onCreate returns
        // early.
        mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode);

        // With no connection the activity hands over to NoInternet and returns. Neither listener
        // is registered then, which is why onDestroy checks both for null.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(Home.this, NoInternet.class);
            startActivity(intent);
            finish();
            return;
        }

        // Registers the daily-reset listener. It needs mDatabaseReference and myReferCode, which
        // are both set above.
        DateCheck();




        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Notification channels exist only from API 26 (O), so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = Constants.CHANNEL_ID;
            CharSequence name = Constants.CHANNEL_NAME;
            String description = "https://www.app-maker.example";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Android reads this array as alternating wait and vibrate durations in milliseconds:
            // wait 100, vibrate 200, wait 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 is the only header this layout is read for; the name, refer code and photo
        // views are looked up inside it.
        View header = navigationView.getHeaderView(0);

        header_name = header.findViewById(R.id.name_header);
        header_refercode = header.findViewById(R.id.refercode_header);
        header_image = header.findViewById(R.id.imageView_header);

        header_name.setText(mAuth.getCurrentUser().getDisplayName());
        header_refercode.setText("Refer code : " + myReferCode);

        Uri url = mAuth.getCurrentUser().getPhotoUrl();
        // The placeholder drawable shows until the photo loads, and also when the account has no
        // photo URL.
        Picasso.get().load(url).placeholder(R.drawable.user).into(header_image);
        navigationView.setNavigationItemSelectedListener(this);
        // Firebase calls this listener once on registration and again on every sign-in or
        // sign-out. Only a null user acts, so signing out from the drawer's dialog ends up here
        // and moves to onBoarding.
        mAuth.addAuthStateListener((authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(Home.this, "Logged out", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), onBoarding.class);
                    startActivity(i);
                    finish();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early return in onCreate, where neither listener was created.
        if (authListener != null) {
            mAuth.removeAuthStateListener(authListener);
        }
        if (dateListener != null) {
            mDatabaseReference.removeEventListener(dateListener);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press. After that, the first press only shows the
        // prompt and the second one finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (exitStep == 0) {
            Toast.makeText(this, "Press again to Exit!", Toast.LENGTH_SHORT).show();
            exitStep = 1;
        } else if (exitStep == 1) {
            super.finish();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every screen item starts its activity and then finishes this one, so Home is not left
        // underneath. Selecting nav_home therefore restarts Home, and its onCreate runs again.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent i = new Intent(getApplicationContext(), Home.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_task) {
            Intent i = new Intent(getApplicationContext(), TaskActivity.class);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_group) {
            Intent i = new Intent(getApplicationContext(), Group.class);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_paytm) {
            Intent i = new Intent(getApplicationContext(), Paytm.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_paytmhistory) {
            Intent i = new Intent(getApplicationContext(), PaytmHistory.class);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_notification) {
            Intent i = new Intent(getApplicationContext(), Notification.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_invite) {
            Intent i = new Intent(getApplicationContext(), Invite.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_Contact) {
            Intent i = new Intent(getApplicationContext(), ContactUs.class);
            startActivity(i);
            finish();

        } else if (id == R.id.nav_Rate) {
            // Tries the store app's market scheme first. The flags keep the store page out of this
            // app's task and history.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        } else if (id == R.id.nav_signout) {

            // Only "yes" signs out; the navigation to onBoarding is done by the auth-state
            // listener, not here.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure you want to signout?");

            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            FirebaseAuth.getInstance().signOut();
                        }
                    });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Runs for every item, including Rate and sign-out, which do not finish the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Today's date is computed once here. It is not refreshed later, so a Home left open past
     * midnight still compares against the day it was created.
     */
    private void DateCheck() {

        Calendar calendar = Calendar.getInstance();

        simpledateformat = new SimpleDateFormat("ddMMyyyy");
        TodayDate = simpledateformat.format(calendar.getTime());


        // Fires once with the node's current value and again after any change to the node or its
        // children, including the task resets this screen writes itself.
        mDatabaseReference.addValueEventListener(dateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // A node without a "date" child makes getValue() return null, and toString()
                    // then throws. The catch below only prints that, so no reset happens for such
                    // a node.
                    dbDate = dataSnapshot.child("date").getValue().toString();


                    // Both strings are compared as integers. For two valid eight-digit strings
                    // this matches string equality; a value that is not a number throws
                    // NumberFormatException into the catch.
                    if (!Integer.valueOf(TodayDate).equals(Integer.valueOf(dbDate))) {
                        Calendar calendar = Calendar.getInstance();
                        simpledateformat = new SimpleDateFormat("ddMMyyyy");
                        currentDate = simpledateformat.format(calendar.getTime());
                        // Writing the new date triggers onDataChange again. This time the dates
                        // match, so the reset runs once per day change and does not loop.
                        updateAllTasks();

                    }

                } catch (Exception e){

                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds one map for the user's "date" and one map for each of task1 to task10 under
     * "completedtaskinfo", each map setting "click", "impression" and "download" to the string
     * "0".
     */
    private void updateAllTasks() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference userRef = firebaseDatabase.getReference("users").child(myReferCode);
        HashMap<String, Object> updatedate = new HashMap<String, Object>();
        // Written as the same "ddMMyyyy" string that DateCheck later compares against TodayDate.
        updatedate.put("date", currentDate);

        DatabaseReference task1 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
        final HashMap<String, Object> updateData1 = new HashMap<String, Object>();
        updateData1.put("click", "0");
        updateData1.put("impression", "0");
        updateData1.put("download", "0");


        DatabaseReference task2 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
        final HashMap<String, Object> updateData2 = new HashMap<String, Object>();
        updateData2.put("click", "0");
        updateData2.put("impression", "0");
        updateData2.put("download", "0");

        DatabaseReference task3 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
        final HashMap<String, Object> updateData3 = new HashMap<String, Object>();
        updateData3.put("click", "0");
        updateData3.put("impression", "0");
        updateData3.put("download", "0");


        DatabaseReference task4 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
        final HashMap<String, Object> updateData4 = new HashMap<String, Object>();
        updateData4.put("click", "0");
        updateData4.put("impression", "0");
        updateData4.put("download", "0");

        DatabaseReference task5 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
        final HashMap<String, Object> updateData5 = new HashMap<String, Object>();
        updateData5.put("click", "0");
        updateData5.put("impression", "0");
        updateData5.put("download", "0");


        DatabaseReference task6 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
        final HashMap<String, Object> updateData6 = new HashMap<String, Object>();
        updateData6.put("click", "0");
        updateData6.put("impression", "0");
        updateData6.put("download", "0");

        DatabaseReference task7 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
        final HashMap<String, Object> updateData7 = new HashMap<String, Object>();
        updateData7.put("click", "0");
        updateData7.put("impression", "0");
        updateData7.put("download", "0");


        DatabaseReference task8 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
        final HashMap<String, Object> updateData8 = new HashMap<String, Object>();
        updateData8.put("click", "0");
        updateData8.put("impression", "0");
        updateData8.put("download", "0");

        DatabaseReference task9 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
        final HashMap<String, Object> updateData9 = new HashMap<String, Object>();
        updateData9.put("click", "0");
        updateData9.put("impression", "0");
        updateData9.put("download", "0");

        DatabaseReference task10 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
        final HashMap<String, Object> updateData10 = new HashMap<String, Object>();
        updateData10.put("click", "0");
        updateData10.put("impression", "0");
        updateData10.put("download", "0");


        // updateChildren changes only the keys in each map and leaves other children of those
        // nodes in place. The eleven writes are sent separately, not as one atomic update.
        userRef.updateChildren(updatedate);
        task1.updateChildren(updateData1);
        task2.updateChildren(updateData2);
        task3.updateChildren(updateData3);
        task4.updateChildren(updateData4);
        task5.updateChildren(updateData5);
        task6.updateChildren(updateData6);
        task7.updateChildren(updateData7);
        task8.updateChildren(updateData8);
        task9.updateChildren(updateData9);
        task10.updateChildren(updateData10);
    }

    /**
     * getActiveNetworkInfo() returns null when no network is active, so both the null check and
     * isConnected() are needed.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The thirteen onClick methods differ only in the "number" extra they send to info, from 1 to
     * 13. They take a View, the signature a layout's onClick attribute requires.
     */
    public void onClickOne(View view) {

        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 1);
        startActivity(intent);

    }

    public void onClickTwo(View view) {

        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 2);
        startActivity(intent);
    }

    public void onClickThree(View view) {

        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 3);
        startActivity(intent);

    }

    public void onClickFour(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 4);
        startActivity(intent);

    }

    public void onClickFive(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 5);
        startActivity(intent);
    }

    public void onClickSix(View view) {

        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 6);
        startActivity(intent);
    }

    public void onClickSeven(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 7);
        startActivity(intent);
    }

    public void onClickEight(View view) {

        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 8);
        startActivity(intent);
    }

    public void onClickNine(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 9);
        startActivity(intent);
    }

    public void onClickTen(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 10);
        startActivity(intent);
    }

    public void onClickEleven(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 11);
        startActivity(intent);
    }

    public void onClickTwelve(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 12);
        startActivity(intent);
    }

    /**
     * Last handler; it sends 13, the highest number any handler here passes to info.
     */
    public void onClickThirteen(View view) {
        Intent intent = new Intent(Home.this, info.class);
        intent.putExtra("number", 13);
        startActivity(intent);
    }

}
