/*
 * Fills a plain list with the messages stored by DataBaseNotification, read once in onCreate. Back
 * goes to Home.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorratec.money.R;
import com.lorratec.money.Utils.DataBaseNotification;

/**
 * Lists the received messages that DataBaseNotification keeps, oldest first.
 */
public class Notification extends AppCompatActivity {
    ListView notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationList = findViewById(R.id.notificationList);
        // Messages that arrive while this screen is open do not appear until it is created again,
        // since nothing reloads the array.
        String[] messages = new DataBaseNotification(this).getMessages();
        // An empty store gives an empty array and so an empty list.
        notificationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
