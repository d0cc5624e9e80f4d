/*
 * Stand-in for io.realm.RealmObject (see Store): the base of the models, which the store holds
 * as they are.
 */
package io.realm;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    boolean managed;
    boolean valid = true;

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isManaged() {
        return managed;
    }

    public void deleteFromRealm() {
        Store.delete(Collections.singletonList(this));
    }

    /** Emits this object at subscribe, then after each commit. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> Flowable<E> asFlowable() {
        final E self = (E) this;
        return Flowable.create(emitter -> {
            final Store.Registration registration = Store.register(() -> emitter.onNext(self));
            emitter.setCancellable(() -> Store.unregister(registration));
            emitter.onNext(self);
        }, BackpressureStrategy.LATEST);
    }
}
