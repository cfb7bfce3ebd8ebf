/*
 * Shows the signed-in user's refer code, cut from the last six characters of the uid. It shares
 * that code as plain text through the system chooser, together with a store link built from the
 * package name. Back goes to Home.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.lorratec.money.R;

/**
 * Shows the user's refer code and shares it with the app's store link.
 */
public class Invite extends AppCompatActivity {
    TextView referCode;
    FirebaseAuth mAuth;
    String myReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        referCode = findViewById(R.id.tv_refercode);

        mAuth = FirebaseAuth.getInstance();
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        referCode.setText("Refer code : " + myReferCode);
    }

    public void onClickShare(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link uses getPackageName(), so for package com.lorratec.money it ends with
        // details?id=com.lorratec.money, which InviteGroupContactTest checks.
        share.putExtra(Intent.EXTRA_TEXT, "Earn points with " + getString(R.string.app_name)
                + ": register with my refer code " + myReferCode
                + " http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        // createChooser wraps the send intent, so the user picks the target app each time, and the
        // wrapped intent travels in EXTRA_INTENT.
        startActivity(Intent.createChooser(share, "Share refer code"));
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
