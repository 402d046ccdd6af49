// Stand-in for the Firebase Realtime Database client: the value of one path at one moment.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map) value).size() : 0;
    }

    /** A node with children comes back as a HashMap of them, whole numbers as Long, no data as null. */
    public Object getValue() {
        return value;
    }
}
