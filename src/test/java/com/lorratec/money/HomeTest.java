/*
 * Drives the Home screen under Robolectric through the helpers inherited from Screens, which
 * register users, seed and read database paths, and follow the activity each screen starts. The
 * tests check the drawer header, the daily reset of task counters, and every drawer entry and info
 * card. They also check sign-out with its confirmation, the double back press, and the offline
 * redirects to NoInternet.
 */
package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.lorratec.money.Activity.ContactUs;
import com.lorratec.money.Activity.GetKycNumber;
import com.lorratec.money.Activity.Group;
import com.lorratec.money.Activity.Home;
import com.lorratec.money.Activity.Invite;
import com.lorratec.money.Activity.NoInternet;
import com.lorratec.money.Activity.Notification;
import com.lorratec.money.Activity.Paytm;
import com.lorratec.money.Activity.PaytmHistory;
import com.lorratec.money.Activity.TaskActivity;
import com.lorratec.money.Activity.info;
import com.lorratec.money.Activity.onBoarding;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeTest extends Screens {

    @Test
    public void theDrawerHeaderShowsTheUser() {
        // The header is expected to show the part of the email before the @ as the name, and the
        // refer code with the same "Refer code : " prefix that Invite uses.
        Home home = register("rita@example.com", "9876543210", "");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);

        assertEquals("rita", ((TextView) header.findViewById(R.id.name_header)).getText().toString());
        assertEquals("Refer code : " + myCode(), ((TextView) header.findViewById(R.id.refercode_header)).getText().toString());
    }

    @Test
    public void aNewDayResetsTheTaskCounters() {
        register("rita@example.com", "9876543210", "");
        String user = "users/" + myCode();
        store(user, "completedtaskinfo/task4/click", "1");
        // A stored date that is not today makes the next Home treat this as a new day.
        store(user, "date", "01012020");
        // A second Home is built so its start-up runs the date check against the seeded values,
        // and idle lets the database callbacks finish before the asserts.
        Robolectric.buildActivity(Home.class).setup();
        idle();

        // The date is kept as ddMMyyyy text, and the counter goes back to "0" as a String.
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), stored(user + "/date"));
        assertEquals("0", stored(user + "/completedtaskinfo/task4/click"));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        Home home = register("rita@example.com", "9876543210", "");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items[i] must start screens[i], so both arrays keep the same order and length; Home
        // itself is expected to open a new Home.
        int[] items = {R.id.nav_home, R.id.nav_task, R.id.nav_group, R.id.nav_paytm, R.id.nav_paytmhistory,
                R.id.nav_notification, R.id.nav_invite, R.id.nav_Contact};
        Class<?>[] screens = {Home.class, TaskActivity.class, Group.class, Paytm.class, PaytmHistory.class,
                Notification.class, Invite.class, ContactUs.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item as a tap would, through Home's item handler.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            next(home, screens[i].asSubclass(android.app.Activity.class));
        }

        // Rate opens the store page for the package rather than a screen of the app.
        drawer.getMenu().performIdentifierAction(R.id.nav_Rate, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorratec.money", rate.getDataString());
    }

    @Test
    public void signingOutAsksFirstThenGoesBackToTheStart() {
        Home first = register("rita@example.com", "9876543210", "");
        // Home opened again from the drawer: the first one is gone and reacts no more.
        ((NavigationView) first.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        Home home = next(first, Home.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        // Sign-out takes effect only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        next(home, onBoarding.class);
        // onBoarding is the only activity started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backPressedTwiceExits() {
        Home home = register("rita@example.com", "9876543210", "");
        // The first press only arms the exit, and the second press finishes Home.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachInfoCardOpensItsText() {
        Home home = register("rita@example.com", "9876543210", "");
        // titles[i] and texts[i] pair each card with the string info must show, and the cards are
        // found by their visible title.
        String[] titles = {"Sign in", "Register", "Daily tasks", "Impressions", "Clicks", "Downloads", "Task points",
                "Refer friends", "Your group", "Withdraw", "Paytm history", "Notifications", "Contact us"};
        int[] texts = {R.string.textone, R.string.texttwo, R.string.textthree, R.string.textfour, R.string.textfive,
                R.string.textsix, R.string.textseven, R.string.texteight, R.string.textnine, R.string.textten,
                R.string.texteleven, R.string.texttwelve, R.string.textthirteen};
        // The search starts at the drawer layout so that it covers the cards on the main content.
        View cards = home.findViewById(R.id.drawer_layout);
        for (int i = 0; i < titles.length; i++) {
            ((View) find(cards, titles[i]).getParent()).performClick();
            info page = next(home, info.class);
            assertEquals(home.getString(texts[i]), text(page, R.id.textInfo));
        }
        // Opened with no number: no text, and no crash.
        assertEquals("", text(Robolectric.buildActivity(info.class).setup().get(), R.id.textInfo));
    }

    @Test
    public void offlineTheScreensOpenNoInternetUntilANetworkIsUp() {
        // A signed-in user with no users node is sent to GetKycNumber.
        GetKycNumber kyc = next(signIn("rita@example.com"), GetKycNumber.class);
        type(kyc, R.id.kyc_number, "9876543210");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what NoInternet.isNetworkAvailable reads as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // Registering offline writes nothing and opens NoInternet alone.
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        next(kyc, NoInternet.class);
        assertNull(shadowOf(kyc).getNextStartedActivity());
        assertNull(stored("users/" + myCode()));

        // A Home built while offline is expected to start NoInternet at once.
        NoInternet offline = next(Robolectric.buildActivity(Home.class).setup().get(), NoInternet.class);

        find(offline.findViewById(android.R.id.content), "Retry").performClick();
        // Retry while still offline starts nothing.
        assertNull(shadowOf(offline).getNextStartedActivity());

        // A connected Wi-Fi network lets the next Retry through to onBoarding.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        find(offline.findViewById(android.R.id.content), "Retry").performClick();
        next(offline, onBoarding.class);
    }
}
