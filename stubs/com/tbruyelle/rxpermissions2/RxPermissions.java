package com.tbruyelle.rxpermissions2;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Small working replacement for RxPermissions (not served by a registry): asks Android for the permissions
 * through the activity's ActivityResultRegistry and emits one Permission a name.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> activity.getActivityResultRegistry().register("rxpermissions",
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, Boolean.TRUE.equals(result.get(name)),
                                ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                    }
                    emitter.onComplete();
                }).launch(permissions));
    }
}
