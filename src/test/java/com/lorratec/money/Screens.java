package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.Activity.GetKycNumber;
import com.lorratec.money.Activity.Home;
import com.lorratec.money.Activity.onBoarding;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** What the tests share: a fresh device and back end, and the user's steps through the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    @Before
    public void freshDeviceAndBackEnd() {
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    /** Runs what is waiting on the main thread, such as the back end's callbacks. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that {@code from} started last, as the platform would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Signs in on the launcher screen, which then opens GetKycNumber or Home. Whoever was signed in
     * signs out first, and what that started is left behind.
     */
    static onBoarding signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        onBoarding start = Robolectric.buildActivity(onBoarding.class).setup().get();
        type(start, R.id.et_email, email);
        type(start, R.id.et_password, "secret");
        start.findViewById(R.id.signInBtn).performClick();
        idle();
        return start;
    }

    /** A new user signs in and registers; the app then shows Home. */
    static Home register(String email, String kycNumber, String referCode) {
        GetKycNumber kyc = next(signIn(email), GetKycNumber.class);
        type(kyc, R.id.kyc_number, kycNumber);
        type(kyc, R.id.kyc_refercode, referCode);
        kyc.findViewById(R.id.submitBtn).performClick();
        idle();
        return next(kyc, Home.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The signed-in user's refer code: the last six characters of the uid. */
    static String myCode() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return uid.substring(uid.length() - 6);
    }

    /** What the back end holds at a path. */
    static Object stored(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** Sets values below a path, as the app's owner does. */
    static void store(String path, String key, String value) {
        Map<String, Object> update = new HashMap<>();
        update.put(key, value);
        FirebaseDatabase.getInstance().getReference(path).updateChildren(update);
        idle();
    }

    /** The visible view under {@code root} whose text is {@code text}, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
