/*
 * Acts as the sign-in screen. A user who is already signed in skips the form; otherwise the button
 * signs in with email and password through FirebaseAuth. After a successful sign-in,
 * openNextScreen reads the users node once. It sends the user to Home when a node keyed by their
 * refer code exists, and otherwise to GetKycNumber to register. Either way this screen finishes,
 * so it does not stay on the back stack.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;

/**
 * The launcher: signs the user in, then opens Home for a registered user and GetKycNumber for a
 * new one.
 */
public class onBoarding extends AppCompatActivity {
    FirebaseAuth mAuth;
    EditText email, password;
    Button signInBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        mAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.et_email);
        password = findViewById(R.id.et_password);
        signInBtn = findViewById(R.id.signInBtn);

        // The click listener below is still attached in this case, and the form stays usable until
        // the database read finishes.
        if (mAuth.getCurrentUser() != null) {
            openNextScreen();
        }

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty email is caught here. The email is trimmed, but the password is
                // sent exactly as typed.
                if (email.getText().toString().trim().equals("")) {
                    email.setError("Please enter email");
                } else {
                    mAuth.signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString())
                            .addOnCompleteListener(onBoarding.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        openNextScreen();
                                    } else {
                                        Toast.makeText(onBoarding.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * A user is registered when users/ holds a node under the last six characters of the uid.
     */
    private void openNextScreen() {
        final String myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // This is a single read of the whole users node, not a live listener, so the choice is
        // made once per call.
        FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Intent intent;
                // For example, a uid ending in 'Xy12ab' with users/Xy12ab present opens Home;
                // without that node it opens GetKycNumber.
                if (dataSnapshot.hasChild(myReferCode)) {
                    intent = new Intent(onBoarding.this, Home.class);
                } else {
                    intent = new Intent(onBoarding.this, GetKycNumber.class);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a failed read the user stays on this screen and can press sign in again.
                Toast.makeText(onBoarding.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
