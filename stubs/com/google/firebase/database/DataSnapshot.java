/* Stand-in for the Realtime Database's snapshot of one node (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.checkPath(path).split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** A node as a HashMap of its children, a leaf as written, or null where there is nothing. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The children in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : new TreeMap<Object, Object>((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
