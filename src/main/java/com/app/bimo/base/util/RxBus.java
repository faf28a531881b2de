/*
 * Process-wide event bus built on one PublishSubject. post pushes any object. toObservable applies
 * the given transformer, keeps only one event type and calls the consumer on the main thread.
 */
package com.app.bimo.base.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets several threads call post at once; a PublishSubject keeps nothing, so an
     * event posted before subscribing is lost.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable toObservable(ObservableTransformer<Object, Object> binding, Class<T> eventType, Consumer<T> consumer) {
        return bus.compose(binding).ofType(eventType).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
