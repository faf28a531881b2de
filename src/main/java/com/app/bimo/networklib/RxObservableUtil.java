/*
 * Makes an Observable do its work on the IO scheduler and deliver on the Android main thread, so
 * subscribers may touch views.
 */
package com.app.bimo.networklib;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxObservableUtil {
    public static <T> Observable<T> compose(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
