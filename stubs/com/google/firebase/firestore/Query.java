// Stand-in for Firestore's Query (Firestore is not served here): filters and orders the documents of
// one collection of this folder's in-memory Firestore, once (get) or live (addSnapshotListener).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    /** By the orderBy fields; ties keep the stores' order, by document id. */
    Comparator<Map<String, Object>> order = (a, b) -> 0;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query with(Predicate<Map<String, Object>> filter, String orderField, Comparator<Map<String, Object>> order) {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.order = this.order;
        if (filter != null) query.filters.add(filter);
        if (order != null) {
            query.orderFields.add(orderField);
            query.order = query.order.thenComparing(order);
        }
        return query;
    }

    /** A range filter matches only values of the same kind (numbers, strings, times...). */
    private Query where(String field, Object value, Predicate<Integer> test) {
        return with(doc -> {
            Integer c = Mapper.compare(doc.get(field), value);
            return c != null && test.test(c);
        }, null, null);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, c -> c == 0);
    }

    public Query whereIn(String field, List<?> values) {
        // An empty list matches nothing here, while Firestore throws IllegalArgumentException when
        // whereIn gets an empty list.
        return with(doc -> values.stream().anyMatch(v -> Integer.valueOf(0).equals(Mapper.compare(doc.get(field), v))), null, null);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, c -> c >= 0);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, value, c -> c <= 0);
    }

    /** Documents without the field are left out, as in Firestore. */
    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> order = (a, b) -> {
            Integer c = Mapper.compare(a.get(field), b.get(field));
            // Values of different kinds, or a null, count as a tie here and keep store order,
            // while Firestore orders across kinds by type, with null first, then booleans,
            // numbers, timestamps and strings.
            return c == null ? 0 : direction == Direction.DESCENDING ? -c : c;
        };
        return with(null, field, order);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(firestore.run(this)));
    }

    /**
     * The listener gets the current result on the main thread, and again after every write that
     * changes it, until the registration returned is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    boolean matches(Map<String, Object> doc) {
        for (String field : orderFields) if (!doc.containsKey(field)) return false;
        for (Predicate<Map<String, Object>> filter : filters) if (!filter.test(doc)) return false;
        return true;
    }
}
