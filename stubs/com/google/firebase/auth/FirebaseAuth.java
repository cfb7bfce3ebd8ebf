/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here).
 * It signs in any email address: the uid is derived from the email, so the same email is always
 * the same user and another email another user. The state is kept in memory only.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    /** Told on the main thread when it is added, and at each sign-in and sign-out, until removed. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(email);
        tellAll();
        return Tasks.forResult(new AuthResult() { });
    }

    public void signOut() {
        currentUser = null;
        tellAll();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void tellAll() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
    }

    private void tell(AuthStateListener listener) {
        mainThread.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
