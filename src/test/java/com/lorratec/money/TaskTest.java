/*
 * Tests the task list, a task's progress screen and the ad screen that earns credit for it.
 * openTask, startAd, tapAd and closeAd walk the path a user takes, and PaytmTest reuses them. The
 * ad is a full-screen dialog holding an "Ad" view and a "Close" button, which the helpers find in
 * the latest dialog and tap, idling so back-end writes finish.
 */
package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.lorratec.money.Activity.AdActivity;
import com.lorratec.money.Activity.Home;
import com.lorratec.money.Activity.TaskActivity;
import com.lorratec.money.Activity.TaskView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class TaskTest extends Screens {

    /** From the task list, task {@code number} as TaskView shows it. */
    static TaskView openTask(int number) {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ListView list = tasks.findViewById(R.id.taskList);
        // Positions are zero-based while tasks are numbered from 1, so task 3 is row 2.
        list.performItemClick(null, number - 1, number - 1);
        return next(tasks, TaskView.class);
    }

    /** Start on the task's screen: AdActivity loads its ad and shows it. */
    static AdActivity startAd(TaskView task) {
        task.findViewById(R.id.startBtn).performClick();
        // next idles the main looper, which runs the posted onAdLoaded so the ad is on screen when
        // this returns.
        return next(task, AdActivity.class);
    }

    static void tapAd() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ad").performClick();
        idle();
    }

    static void closeAd() throws InterruptedException {
        // The 5 ms sleep puts the close a few real milliseconds after the ad opened, since
        // AdActivity's openTime is wall-clock time; the test that backdates openTime shows this.
        Thread.sleep(5);
        Dialog ad = ShadowDialog.getLatestDialog();
        find(ad.getWindow().getDecorView(), "Close").performClick();
        idle();
    }

    @Test
    public void tappingATaskOpensItsProgress() {
        register("rita@example.com", "9876543210", "");
        TaskView task = openTask(3);

        assertEquals("2", text(task, R.id.remaining_imp));
        assertEquals("1", text(task, R.id.remaining_clk));
        // A fresh user has nothing done, so these are task 3's full needs: 2 impressions, 1 click
        // and 1 download.
        assertEquals("1", text(task, R.id.remaining_dnld));
    }

    @Test
    public void taskViewShowsDoneCountsAndHidesStartWhenAllAreDone() {
        register("rita@example.com", "9876543210", "");
        String done = "users/" + myCode() + "/completedtaskinfo/task2";
        store(done, "impression", "1");
        TaskView task = openTask(2);
        assertEquals("1", text(task, R.id.completed_imp));
        assertEquals("0", text(task, R.id.completed_clk));
        assertEquals(View.VISIBLE, task.findViewById(R.id.startBtn).getVisibility());
        AdActivity ad = startAd(task);
        assertEquals(2, ad.getIntent().getExtras().getInt("tasknumber"));
        // remainView is 2 impressions needed minus 1 done, which is 1.
        assertEquals(1, ad.getIntent().getExtras().getInt("remainView"));

        store(done, "impression", "2");
        store(done, "click", "1");
        // openTask builds a new TaskView, which reads the updated counts; with 2 impressions and 1
        // click, task 2 is done.
        assertEquals(View.GONE, openTask(2).findViewById(R.id.startBtn).getVisibility());
    }

    @Test
    public void viewingAdsCreditsTheTaskThenItsPointsOnce() throws InterruptedException {
        register("rita@example.com", "9876543210", "");
        String user = "users/" + myCode();

        // Task 3 wants 2 impressions, 1 click and 1 download. The first ad is only watched.
        startAd(openTask(3));
        closeAd();
        assertEquals("1", stored(user + "/completedtaskinfo/task3/impression"));

        // The second is tapped: the user stays away 30 s and installs an app meanwhile.
        AdActivity ad = startAd(openTask(3));
        tapAd();
        assertEquals("Wait for 30 seconds!!!", ShadowToast.getTextOfLatestToast());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // Backdating openTime by 30 000 ms and idling 30 s of looper time make the stay look long
        // enough without waiting in real time.
        ReflectionHelpers.setField(ad, "openTime", System.currentTimeMillis() - 30_000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        closeAd();

        assertEquals("Task Completed!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", stored(user + "/completedtaskinfo/task3/impression"));
        assertEquals("1", stored(user + "/completedtaskinfo/task3/click"));
        assertEquals("1", stored(user + "/completedtaskinfo/task3/download"));
        assertEquals("10", stored(user + "/balance"));
        // Writing another field of the user node fires its value listeners again; the balance
        // staying at 10 shows the credit is not repeated.
        store(user, "name", "rita k");
        assertEquals("10", stored(user + "/balance"));

        ad.onBackPressed();
        TaskView same = next(ad, TaskView.class);
        // The position extra is the zero-based row as a string, so task 3 comes back as "2".
        assertEquals("2", same.getIntent().getStringExtra("position"));
        assertEquals(View.GONE, same.findViewById(R.id.startBtn).getVisibility());
        // An ad screen opened again for the finished task credits nothing more.
        startAd(same);
        assertEquals("10", stored(user + "/balance"));
    }

    @Test
    public void backFromTheTaskListOpensHome() {
        register("rita@example.com", "9876543210", "");
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        tasks.onBackPressed();
        next(tasks, Home.class);
    }
}
