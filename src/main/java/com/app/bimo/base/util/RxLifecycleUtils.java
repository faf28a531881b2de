/*
 * Builds a transformer that completes a stream when the given Lifecycle reports ON_DESTROY, in the
 * form RxBus.toObservable takes as its binding.
 */
package com.app.bimo.base.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxLifecycleUtils {
    /** Ends the subscription when the lifecycle is destroyed. */
    public static ObservableTransformer<Object, Object> bindLifecycle(Lifecycle lifecycle) {
        // Each subscription registers its own observer and removes it when the stream is disposed,
        // so the Lifecycle keeps no observer after the stream ends.
        Observable<Lifecycle.Event> destroyed = Observable.create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        });
        // takeUntil completes the stream at the first ON_DESTROY event and then disposes the
        // lifecycle watcher.
        return upstream -> upstream.takeUntil(destroyed);
    }
}
