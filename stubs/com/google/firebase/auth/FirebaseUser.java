/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth). */
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    /** 32 hex digits derived from the email, whose case does not matter. */
    public String getUid() {
        byte[] name = email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "");
    }

    /** The part of the email before '@'. */
    public String getDisplayName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public String getEmail() {
        return email;
    }

    /** Users who sign in with an email have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
