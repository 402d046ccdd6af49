// Stand-in for the Firebase Realtime Database client (not served by any registry): a small working
// in-memory replacement, one tree per process, with only the members this app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The root node: each node is a HashMap of its children, leaves are Long, Double, String or Boolean. */
    final HashMap<String, Object> root = new HashMap<>();
    final List<DatabaseReference.Watch> watches = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Copy of the value at a path: maps are copied deeply, so a snapshot never changes. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map) node).get(key);
        }
        return copy(node);
    }

    /** Writes a value at a path (null deletes it), then tells every listener at, above or below it. */
    void write(String path, Object value) {
        List<DatabaseReference.Watch> touched = new ArrayList<>();
        synchronized (this) {
            String[] keys = DatabaseReference.keys(path);
            HashMap<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof HashMap)) {
                    child = new HashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (HashMap<String, Object>) child;
            }
            Object stored = store(value);
            if (stored == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], stored);
            for (DatabaseReference.Watch watch : watches) {
                if (related(watch.path, path)) touched.add(watch);
            }
        }
        for (DatabaseReference.Watch watch : touched) deliver(watch);
    }

    void deliver(final DatabaseReference.Watch watch) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                watch.listener.onDataChange(new DataSnapshot(read(watch.path)));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) report.run();
        else new Handler(Looper.getMainLooper()).post(report);
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** Whole numbers are kept as Long and other numbers as Double, as the real client hands them back. */
    private static Object store(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> node = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = store(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }
}
