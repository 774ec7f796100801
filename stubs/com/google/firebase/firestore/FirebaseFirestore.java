// Stand-in for Cloud Firestore's FirebaseFirestore (Firestore is not served here): an in-memory
// document store. Documents sit under slash paths (collection/id/collection/id...), are written
// whole or by merge, read once or through live query listeners, and can be seeded from JSON.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Stored documents by the path of their collection, then by id. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<DocumentSnapshot> last;
        volatile boolean removed;

        Listener(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** The in-memory store has nothing to set. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    /**
     * Any path is taken here, while Firestore throws IllegalArgumentException when a collection
     * path has an even number of segments.
     */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized DocumentSnapshot read(String path) {
        int slash = path.lastIndexOf('/');
        Map<String, Map<String, Object>> documents = collections.get(path.substring(0, slash));
        Map<String, Object> data = documents == null ? null : documents.get(path.substring(slash + 1));
        return new DocumentSnapshot(path.substring(slash + 1), data == null ? null : (Map<String, Object>) Mapper.copy(data));
    }

    @SuppressWarnings("unchecked")
    synchronized List<DocumentSnapshot> run(Query query) {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        Map<String, Map<String, Object>> documents = collections.get(query.path);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                if (query.matches(document.getValue())) found.add(document);
            }
        }
        found.sort((a, b) -> query.order.compare(a.getValue(), b.getValue()));
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : found) {
            result.add(new DocumentSnapshot(document.getKey(), (Map<String, Object>) Mapper.copy(document.getValue())));
        }
        return result;
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        int slash = path.lastIndexOf('/');
        String collection = path.substring(0, slash);
        Map<String, Map<String, Object>> documents = collections.computeIfAbsent(collection, c -> new TreeMap<>());
        Map<String, Object> stored = documents.get(path.substring(slash + 1));
        documents.put(path.substring(slash + 1), merge && stored != null ? Mapper.merge(stored, data) : data);
        for (Listener listener : listeners) {
            if (listener.query.path.equals(collection)) deliver(listener);
        }
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Listener added = new Listener(query, listener);
        listeners.add(added);
        deliver(added);
        return () -> {
            synchronized (this) {
                listeners.remove(added);
            }
            added.removed = true;
        };
    }

    /** Posts the query's result to the main thread when it differs from the one last posted. */
    private void deliver(Listener listener) {
        List<DocumentSnapshot> result = run(listener.query);
        if (result.equals(listener.last)) return;
        listener.last = run(listener.query);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The error argument is always null here, while Firestore passes a
            // FirebaseFirestoreException with a null snapshot when a listen fails, as on denied
            // permission.
            if (!listener.removed) listener.listener.onEvent(new QuerySnapshot(result), null);
        });
    }

    /**
     * Stand-in only, for the start command's seed option and tests: stores the documents of a JSON
     * object {"collection/id/...": {fields}}. A field {"timestamp": "2026-01-05T10:00:00Z"} is a
     * Timestamp, whole numbers are Long and other numbers Double.
     */
    @SuppressWarnings("unchecked")
    public void seed(String json) {
        for (Map.Entry<String, JsonElement> document : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            write(document.getKey(), (Map<String, Object>) fromJson(document.getValue()), false);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) list.add(fromJson(item));
            return list;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.size() == 1 && object.has("timestamp") && object.get("timestamp").isJsonPrimitive()) {
                return new Timestamp(Date.from(Instant.parse(object.get("timestamp").getAsString())));
            }
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> field : object.entrySet()) map.put(field.getKey(), fromJson(field.getValue()));
            return map;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) return value.getAsBoolean();
        if (value.isString()) return value.getAsString();
        // A number in decimal or exponent form, such as 2.0 or 1e3, gives a Double, since the
        // pattern admits only an optional minus sign and digits.
        return value.getAsString().matches("-?\\d+") ? (Object) value.getAsLong() : value.getAsDouble();
    }
}
