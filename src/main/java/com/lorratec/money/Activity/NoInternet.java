/*
 * Shows an offline notice whose Retry button checks the active network. Once a network is
 * connected, Retry opens onBoarding and finishes, so sign-in and registration are checked again
 * from the start.
 */
package com.lorratec.money.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorratec.money.R;

/**
 * Says the device is offline; Retry goes back to the start once a network is up.
 */
public class NoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
    }

    public void onClickRetry(View view) {
        // While offline a tap does nothing: no message and no new screen.
        if (isNetworkAvailable()) {
            Intent intent = new Intent(NoInternet.this, onBoarding.class);
            startActivity(intent);
            finish();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is how the tests
        // simulate being offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
