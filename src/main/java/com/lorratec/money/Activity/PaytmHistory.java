/*
 * Shows the signed-in user's transfer history in a RecyclerView, read from users/<refer
 * code>/paytmhistory through a value listener. Each change rebuilds two parallel lists, amounts
 * and times, from the children in snapshot order and hands both to PaytmHistoryAdapter. The
 * listener is held in a field so onDestroy can detach it. Back opens Home.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.Adapter.PaytmHistoryAdapter;
import com.lorratec.money.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every transfer in users/<refer code>/paytmhistory, amount and time.
 */
public class PaytmHistory extends AppCompatActivity {
    RecyclerView recyclerView;
    FirebaseAuth mAuth;
    String myReferCode;
    DatabaseReference history;
    ValueEventListener historyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_history);
        recyclerView = findViewById(R.id.recyclerPaytmHistory);
        // The layout manager is set before any adapter, since a RecyclerView without one lays out
        // no items.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAuth = FirebaseAuth.getInstance();
        // This is the same six-character refer code as in Group and Invite: a uid ending in
        // 'Xy12ab' gives the node users/Xy12ab.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        history = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("paytmhistory");
        history.addValueEventListener(historyListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> amounts = new ArrayList<>();
                // Index i in both lists describes the same transfer, so they are filled together
                // in one loop.
                List<String> dates = new ArrayList<>();
                for (DataSnapshot transfer : dataSnapshot.getChildren()) {
                    amounts.add(transfer.child("amount").getValue().toString());
                    dates.add(transfer.child("time").getValue().toString());
                }
                // A fresh adapter on each change replaces the old contents outright.
                recyclerView.setAdapter(new PaytmHistoryAdapter(amounts, dates));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops callbacks from reaching a destroyed screen.
        history.removeEventListener(historyListener);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
