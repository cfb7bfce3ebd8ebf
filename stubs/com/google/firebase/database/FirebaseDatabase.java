/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
 * served here). It keeps one tree in memory, starting from the owner's data in
 * firebase-database.json (stubs/), and tells value listeners on the main thread: once with the
 * current data after the registering code has returned, then after each change to their node.
 * A node is a HashMap of its children; a leaf is the value that was written.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<String, Object> root;
    private final List<Registration> registrations = new ArrayList<>();
    private int pushes;

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-database.json")) {
            root = fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firebase-database.json cannot be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A path as given; like the real client, it refuses one whose keys hold . # $ [ or ]. */
    static String checkPath(String path) {
        if (path.matches(".*[.#$\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + path);
        }
        return path;
    }

    /** Keys that sort in the order they were made, as the real push keys do. */
    String pushKey() {
        return String.format(Locale.ROOT, "-P%010d", ++pushes);
    }

    void listen(String path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener);
        if (!once) {
            registrations.add(registration);
        }
        tell(registration, once);
    }

    /** Like the real client, removes the listener only where it was added. */
    void removeListener(String path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    void update(String path, Map<String, Object> values) {
        List<Registration> watching = new ArrayList<>(registrations);
        List<Object> before = new ArrayList<>();
        for (Registration registration : watching) {
            before.add(copy(get(registration.path)));
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            set(path.isEmpty() ? entry.getKey() : path + "/" + entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < watching.size(); i++) {
            if (!Objects.equals(before.get(i), get(watching.get(i).path))) {
                tell(watching.get(i), false);
            }
        }
    }

    private void tell(Registration registration, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(copy(get(registration.path)));
        mainThread.post(() -> {
            if (once || registrations.contains(registration)) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void set(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(keys[keys.length - 1], copy(value));
    }

    /** A deep copy, so that no caller shares a node with the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return node;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> node = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            node.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : value);
        }
        return node;
    }
}
