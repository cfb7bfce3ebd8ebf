/*
 * Tests the local message store and the push service together, then the account and task stores on
 * their own, all under Robolectric. Messages are fed to MyFirebaseMessagingService directly, and
 * the results are read from the shadow NotificationManager and the Notification screen. The three
 * database helpers are driven through their public methods and checked through the lists and
 * cursors they return.
 */
package com.lorratec.money;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorratec.money.Activity.Notification;
import com.lorratec.money.Utils.Constants;
import com.lorratec.money.Utils.DataBaseAccount;
import com.lorratec.money.Utils.DataBaseNotification;
import com.lorratec.money.Utils.DataBaseTask;
import com.lorratec.money.Utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class NotificationTest extends Screens {

    /** A notification message as it arrives from the messaging service. */
    static RemoteMessage message(String body) {
        // The RemoteMessage is built from a bundle, so the test needs no messaging server; it must
        // carry a notification part, or onMessageReceived drops it.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void receivedMessagesAreKeptNotifiedAndListed() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The two messages are posted with ids 1 and 2, so the second does not replace the first
        // and both are counted below.
        service.onMessageReceived(message("Task points are doubled today"));
        service.onMessageReceived(message("Withdrawals open on Monday"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals(Constants.CHANNEL_ID, posted.get(0).getChannelId());
        // The first message creates the channel, so it can be read back by id.
        assertEquals(Constants.CHANNEL_NAME, manager.getNotificationChannel(Constants.CHANNEL_ID).getName());

        // The screen is built after both messages, so its single read sees them, oldest first.
        ListView list = Robolectric.buildActivity(Notification.class).setup().get().findViewById(R.id.notificationList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Task points are doubled today", list.getAdapter().getItem(0));
        assertEquals("Withdrawals open on Monday", list.getAdapter().getItem(1));
    }

    @Test
    public void theNotificationStoreGivesItsMessagesInOrder() {
        DataBaseNotification store = new DataBaseNotification(RuntimeEnvironment.getApplication());
        // An empty store returns an empty array, not null.
        assertArrayEquals(new String[0], store.getMessages());
        store.addMessage("first");
        store.addMessage("second");
        assertArrayEquals(new String[]{"first", "second"}, store.getMessages());
    }

    @Test
    public void theAccountStoreListsUpdatesAndReadsAccounts() {
        DataBaseAccount accounts = new DataBaseAccount(RuntimeEnvironment.getApplication());
        accounts.addAccount("Rita", "111", "IFSC1");
        accounts.addAccount("Omar", "222", "IFSC2");
        // getAllLabels is expected to list names in the order they were added.
        assertEquals(Arrays.asList("Rita", "Omar"), accounts.getAllLabels());

        // Only Rita's entry is expected to change.
        accounts.updateData("Rita K", "333", "IFSC3");
        assertEquals(Arrays.asList("Rita K", "Omar"), accounts.getAllLabels());
        // Account 2 is the second one added, which the update left unchanged; columns 1 to 3 are
        // expected to hold the name, number and IFSC given to addAccount.
        try (Cursor account = accounts.getAccount(2)) {
            account.moveToFirst();
            assertEquals("Omar", account.getString(1));
            assertEquals("222", account.getString(2));
            assertEquals("IFSC2", account.getString(3));
        }
    }

    @Test
    public void theTaskStoreFindsAndUpdatesEntriesByName() {
        DataBaseTask tasks = new DataBaseTask(RuntimeEnvironment.getApplication());
        tasks.addTask("task1", "open");
        tasks.addTask("task2", "open");
        assertEquals(Arrays.asList("task1", "task2"), tasks.getAllLabels());

        tasks.updateData("task2", "done");
        // The lookup is by name and expects exactly one row for task2, with column 2 holding the
        // value last set.
        try (Cursor task = tasks.getTask("task2")) {
            assertEquals(1, task.getCount());
            task.moveToFirst();
            assertEquals("done", task.getString(2));
        }
        // task1 keeps its value, so updateData touched only the named task.
        try (Cursor task = tasks.getTask("task1")) {
            task.moveToFirst();
            assertEquals("open", task.getString(2));
        }
    }
}
