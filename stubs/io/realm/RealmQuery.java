/*
 * Stand-in for io.realm.RealmQuery (see Store): conditions on fields or dotted paths through
 * links, joined by AND, evaluated over a table or a list.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(final String fieldName, final Object value) {
        conditions.add(object -> same(Store.value(object, fieldName), value));
        return this;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        return Objects.equals(stored, value);
    }

    private List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E row : source.get()) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) match &= condition.test(row);
            if (match) rows.add(row);
        }
        return rows;
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this::evaluate);
    }

    public RealmResults<E> findAllAsync() {
        // Runs at once, unlike Realm, which queries in the background and returns results that
        // stay empty until loaded.
        return findAll();
    }

    /** The highest value of the field, null when nothing matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E row : evaluate()) {
            Number value = (Number) Store.value(row, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) max = value;
        }
        return max;
    }

    public long count() {
        return evaluate().size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSortedAsync(final String fieldName, final Sort sortOrder) {
        final Comparator<Object> order = Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b));
        // Sorted at each read on the calling thread, not in the background as in Realm.
        return new RealmResults<>(() -> {
            List<E> rows = evaluate();
            rows.sort((a, b) -> order.compare(Store.value(a, fieldName), Store.value(b, fieldName)));
            if (sortOrder == Sort.DESCENDING) java.util.Collections.reverse(rows);
            return rows;
        });
    }
}
