/*
 * Builds a fixed list labelled Task 1 to Task 10. A tap starts TaskView with the tapped row's
 * zero-based index passed as a String extra named position, then finishes this screen. Back goes
 * to Home.
 */
package com.lorratec.money.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorratec.money.R;

/**
 * Lists the ten daily tasks; a tap opens TaskView with the zero-based row as the "position" String.
 */
public class TaskActivity extends AppCompatActivity {
    ListView taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        String[] tasks = new String[10];
        for (int i = 0; i < tasks.length; i++) {
            // Labels are one-based while the extra is zero-based, so tapping Task 1 sends "0" and
            // Task 10 sends "9".
            tasks[i] = "Task " + (i + 1);
        }
        taskList = findViewById(R.id.taskList);
        taskList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tasks));
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskActivity.this, TaskView.class);
                // The index travels as a String, so the reader needs getStringExtra; getIntExtra
                // would not find it.
                intent.putExtra("position", String.valueOf(position));
                startActivity(intent);
                // Finishing keeps the list off the back stack.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }
}
