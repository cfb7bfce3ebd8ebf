/*
 * Shows a contact screen whose email button asks the system for any app that handles a mailto link
 * to the address in the contact_email string. Back opens Home and finishes this screen rather than
 * returning through the back stack.
 */
package com.lorratec.money.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lorratec.money.R;

/**
 * Shows the app's contact address and opens an email to it.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }

    public void onClickMail(View view) {
        // ACTION_SENDTO with a mailto URI is answered only by email apps, and the address comes
        // from one string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without this catch, a device with no app for mailto would crash on startActivity.
            Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
