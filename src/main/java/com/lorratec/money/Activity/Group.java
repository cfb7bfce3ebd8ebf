/*
 * Shows, in a plain list, the names of the users filed under the signed-in user's referlist in the
 * realtime database. The user's node is found by a refer code cut from the uid. A value listener
 * rebuilds the list on every change to that node for as long as the screen lives. The listener is
 * kept in a field so onDestroy can detach it, and Back goes to Home.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in users/<refer code>/referlist: the users who registered with this user's code.
 */
public class Group extends AppCompatActivity {
    ListView groupList;
    FirebaseAuth mAuth;
    String myReferCode;
    DatabaseReference referlist;
    ValueEventListener referlistListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        groupList = findViewById(R.id.groupList);

        mAuth = FirebaseAuth.getInstance();
        // The refer code is the uid's last six characters: a uid ending in 'Xy12ab' gives
        // 'Xy12ab'. A signed-in user is required here, since getCurrentUser() is dereferenced.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        referlist = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("referlist");
        referlist.addValueEventListener(referlistListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> names = new ArrayList<>();
                // Children come in the order the snapshot gives them, and each member is read
                // through its name field.
                for (DataSnapshot member : dataSnapshot.getChildren()) {
                    names.add(member.child("name").getValue().toString());
                }
                // A new adapter on each change replaces the whole list, so members that were
                // removed disappear too.
                groupList.setAdapter(new ArrayAdapter<>(Group.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing and setting adapters on a destroyed screen.
        referlist.removeEventListener(referlistListener);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
