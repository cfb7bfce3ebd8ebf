/*
 * Exercises the Paytm withdrawal and PaytmHistory screens on top of Screens, which gives each test
 * a fresh device and back end. A test registers a user, seeds a balance with store, opens Paytm,
 * then withdraws through withdraw, which types the amount, taps transfer and runs the main looper
 * so the back end's callbacks land before any check. Outcomes are read from the screen and from
 * the back end, where every amount is a string.
 */
package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorratec.money.Activity.Paytm;
import com.lorratec.money.Activity.PaytmHistory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class PaytmTest extends Screens {

    /** Paytm once its spinner has gone. */
    static Paytm openPaytm() {
        Paytm paytm = Robolectric.buildActivity(Paytm.class).setup().get();
        // idleFor moves the main looper's clock 3 s ahead and runs what was posted for that span,
        // so work the screen delays by up to 3 s has run; plain idle() runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return paytm;
    }

    static void withdraw(Paytm paytm, String amount) {
        type(paytm, R.id.et_withdraw_amount, amount);
        paytm.findViewById(R.id.transferBtn).performClick();
        idle();
    }

    static boolean shows(Paytm paytm, String message) {
        // Searches only the activity's content view, and find skips views that are not VISIBLE, so
        // a message counts only while it is shown in the layout.
        return find(paytm.findViewById(android.R.id.content), message) != null;
    }

    @Test
    public void aWithdrawalIsCheckedThenLowersTheBalanceAndSendsARequest() {
        register("rita@example.com", "9876543210", "");
        String user = "users/" + myCode();
        store(user, "balance", "120");
        Paytm paytm = openPaytm();
        assertEquals(View.VISIBLE, paytm.findViewById(R.id.linearpaytm).getVisibility());
        assertEquals("9876543210", text(paytm, R.id.tv_paytmnumber));
        assertEquals("120", text(paytm, R.id.tv_finalbalance));
        assertEquals("0", text(paytm, R.id.tv_withdraw));
        assertEquals("Minimum withdraw amount : ₹ 50", text(paytm, R.id.tv_minimumWithdrawAmount));

        withdraw(paytm, "");
        assertNotNull(((EditText) paytm.findViewById(R.id.et_withdraw_amount)).getError());
        withdraw(paytm, "49");
        assertTrue(shows(paytm, "Minimum withdraw amount is ₹ 50"));
        // The checks come in order: empty field, then the ₹50 minimum, then the balance. 121
        // passes the minimum but exceeds the seeded 120, and the stored balance stays 120 after
        // all three refusals.
        withdraw(paytm, "121");
        assertTrue(shows(paytm, "You've insufficient balance!!!"));
        assertEquals("120", stored(user + "/balance"));

        withdraw(paytm, "70");
        assertTrue(shows(paytm, "Transfer request sent!!!"));
        // 120 − 70 leaves 50, and totalwithdrawn goes from the 0 written at registration to 70.
        assertEquals("50", stored(user + "/balance"));
        assertEquals("70", stored(user + "/totalwithdrawn"));
        assertEquals("50", text(paytm, R.id.tv_finalbalance));
        Map<?, ?> history = (Map<?, ?>) stored(user + "/paytmhistory");
        assertEquals("70", ((Map<?, ?>) history.values().iterator().next()).get("amount"));
        Map<?, ?> request = (Map<?, ?>) ((Map<?, ?>) stored("paytm/" + myCode())).values().iterator().next();
        assertEquals("70", request.get("amount"));
        assertEquals("9876543210", request.get("number"));
        assertNotNull(request.get("time"));
    }

    @Test
    public void aTransferTappedBeforeTheAmountsHaveLoadedDoesNothing() {
        register("rita@example.com", "9876543210", "");
        String user = "users/" + myCode();
        store(user, "balance", "120");
        // create() runs only onCreate, and the looper is not idled before the tap, so the balance
        // read has not come back when transfer is pressed. The later idle() lets it arrive, and
        // nothing may be written even then.
        Paytm paytm = Robolectric.buildActivity(Paytm.class).create().get();
        type(paytm, R.id.et_withdraw_amount, "70");
        paytm.findViewById(R.id.transferBtn).performClick();
        idle();

        assertEquals("120", stored(user + "/balance"));
        assertNull(stored("paytm/" + myCode()));
    }

    @Test
    public void theHistoryListsEachTransfer() {
        register("rita@example.com", "9876543210", "");
        store("users/" + myCode(), "balance", "200");
        Paytm paytm = openPaytm();
        withdraw(paytm, "60");
        withdraw(paytm, "80");

        PaytmHistory history = Robolectric.buildActivity(PaytmHistory.class).setup().get();
        idle();
        RecyclerView list = history.findViewById(R.id.recyclerPaytmHistory);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(find(list, "Amount : ₹ 60"));
        assertNotNull(find(list, "Amount : ₹ 80"));
        // The history map's iteration order is not fixed, so whichever entry comes first is
        // checked; its stored time must appear verbatim in the list.
        String time = (String) ((Map<?, ?>) ((Map<?, ?>) stored("users/" + myCode() + "/paytmhistory"))
                .values().iterator().next()).get("time");
        assertNotNull(find(list, "Transfered on : " + time));
    }

    @Test
    public void aTaskFinishedAfterAWithdrawalStillCreditsItsPoints() throws InterruptedException {
        register("rita@example.com", "9876543210", "");
        String user = "users/" + myCode();
        store(user, "balance", "100");
        withdraw(openPaytm(), "50");

        // Task 2 wants 2 impressions and 1 click: one of each is left.
        store(user + "/completedtaskinfo/task2", "impression", "1");
        store(user + "/completedtaskinfo/task2", "click", "1");
        TaskTest.startAd(TaskTest.openTask(2));
        TaskTest.closeAd();

        // Task 2 needs 2 impressions and 1 click. With 1 and 1 stored, closing one watched ad
        // completes it and adds 10 to the post-withdrawal 50, giving 60; crediting the
        // pre-withdrawal 100 would give 110.
        assertEquals("60", stored(user + "/balance"));
    }
}
