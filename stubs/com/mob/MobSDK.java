package com.mob;

import android.util.Log;

/** Stand-in for MobSDK's privacy consent call: logs it and sends nothing. */
public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        Log.i("MobSDK", "submitPolicyGrantResult " + granted);
    }
}
