// Stand-in for the Firebase Realtime Database client: a reference to one path of the in-memory tree
// kept by FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** A child path may hold '/', which walks several levels down. */
    public DatabaseReference child(String pathString) {
        String clean = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new DatabaseReference(database, path.isEmpty() ? clean : path + "/" + clean);
    }

    /** Each key of the map is a path below this reference, written with its value. */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.write(child(entry.getKey()).path, entry.getValue());
        }
    }

    /** Reports the current value at once, then again after every change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Watch watch = new Watch(path, listener);
        synchronized (database) {
            database.watches.add(watch);
        }
        database.deliver(watch);
        return listener;
    }

    /** Stops the reports to a listener that was added at this path. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            for (int i = database.watches.size() - 1; i >= 0; i--) {
                Watch watch = database.watches.get(i);
                if (watch.listener == listener && watch.path.equals(path)) database.watches.remove(i);
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(new Watch(path, listener));
    }

    static class Watch {
        final String path;
        final ValueEventListener listener;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
