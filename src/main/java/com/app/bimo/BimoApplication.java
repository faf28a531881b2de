/*
 * Registers ARouter's route groups by hand before starting ARouter. It collects the group name to
 * class map from both root tables, creates one instance of each group class, adds each to
 * LogisticsCenter and then calls ARouter.init.
 */
package com.app.bimo;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

import java.util.HashMap;
import java.util.Map;

public class BimoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter finds its route tables by scanning the dex; hand them over where there is none to scan
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$arouterapi().loadInto(groups);
        // Both roots fill the same map, so a group name that appears in both ends up with the
        // class loaded second, the one from the app root.
        new ARouter$$Root$$app().loadInto(groups);
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
        } catch (Exception e) {
            // A group class that cannot be created stops application start-up with
            // IllegalStateException instead of starting with that group's routes absent.
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }
}
