/*
 * Covers the launcher's sign-in and the GetKycNumber registration screen, each test starting from
 * the fresh device and back end that Screens sets up. A uid is derived from the email, so signing
 * in again with a registered address reaches the same user record. Checks read that record back
 * through stored.
 */
package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;
import com.lorratec.money.Activity.GetKycNumber;
import com.lorratec.money.Activity.Home;
import com.lorratec.money.Activity.onBoarding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SignInAndRegisterTest extends Screens {

    @Test
    public void signInSendsANewUserToRegisterAndARegisteredOneHome() {
        next(signIn("nina@example.com"), GetKycNumber.class);

        register("omar@example.com", "9876543210", "");
        // Signing in again as omar finds the record register wrote, since the same email gives the
        // same uid, so the launcher goes to Home instead of registration.
        next(signIn("omar@example.com"), Home.class);
        // Signed in already: the launcher hands on at once.
        next(Robolectric.buildActivity(onBoarding.class).setup().get(), Home.class);
    }

    @Test
    public void anEmptyEmailIsRefused() {
        onBoarding start = signIn("");

        assertNotNull(((android.widget.EditText) start.findViewById(R.id.et_email)).getError());
        assertNull(shadowOf(start).getNextStartedActivity());
        // signIn signs everyone out first, and any email handed to sign-in becomes the current
        // user, so a null user shows the empty address never reached sign-in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void registeringWritesTheUserAndOpensHome() {
        GetKycNumber kyc = next(signIn("rita@example.com"), GetKycNumber.class);
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        assertNotNull(((android.widget.EditText) kyc.findViewById(R.id.kyc_number)).getError());
        // myCode already works here because the user is signed in; only the user record is missing
        // until a submit succeeds.
        assertNull(stored("users/" + myCode()));

        type(kyc, R.id.kyc_number, "9876543210");
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        next(kyc, Home.class);

        Map<?, ?> user = (Map<?, ?>) stored("users/" + myCode());
        assertEquals("rita", user.get("name"));
        assertEquals("rita@example.com", user.get("email"));
        assertEquals("9876543210", user.get("kycnumber"));
        assertEquals(myCode(), user.get("myrefercode"));
        assertEquals("0", user.get("balance"));
        assertEquals("0", user.get("totalwithdrawn"));
        // Compares with today's date formatted the same way: day, month, then four-digit year,
        // with no separators.
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), user.get("date"));
        Map<?, ?> tasks = (Map<?, ?>) user.get("completedtaskinfo");
        assertEquals(10, tasks.size());
        for (int task = 1; task <= 10; task++) {
            assertEquals(Map.of("click", "0", "impression", "0", "download", "0"), tasks.get("task" + task));
        }
        // The key is the ANDROID_ID that Screens writes before each test, mapped to the email that
        // registered on this device.
        assertEquals("rita@example.com", stored("deviceid/a1b2c3d4e5f60718"));
    }

    @Test
    public void aReferCodeIsCheckedAndCreditsTheReferrer() {
        register("omar@example.com", "9876543210", "");
        String omar = myCode();

        GetKycNumber kyc = next(signIn("sara@example.com"), GetKycNumber.class);
        type(kyc, R.id.kyc_number, "9123456780");
        type(kyc, R.id.kyc_refercode, "zzzzzz");
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("Refer code is wrong", ShadowToast.getTextOfLatestToast());
        // A code no key can hold, such as one with a dot, is wrong too.
        type(kyc, R.id.kyc_refercode, "om.ar1");
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("Refer code is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(stored("users/" + myCode()));
        assertNull(shadowOf(kyc).getNextStartedActivity());

        type(kyc, R.id.kyc_refercode, omar);
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        next(kyc, Home.class);
        // omar's code was kept before sara signed in because myCode follows the current user. His
        // balance goes from 0 to 20 once sara registers with it.
        assertEquals("20", stored("users/" + omar + "/balance"));
        Map<?, ?> referlist = (Map<?, ?>) stored("users/" + omar + "/referlist");
        assertEquals(1, referlist.size());
        assertEquals(Map.of("name", "sara"), referlist.values().iterator().next());
        assertEquals(omar, stored("users/" + myCode() + "/refercode"));
    }
}
