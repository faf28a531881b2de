/*
 * Runs the launch flow: it checks for the privacy agreement, requests storage permissions, starts
 * the analytics SDKs, compares the clipboard with a stored channel value, runs a device login when
 * needed and then opens MainActivity. Control passes through the Handler built in nextStep. A
 * StartReadClipboard message does the SDK setup and the clipboard check, and every path ends by
 * posting StartMain, either directly or from the RxBus listeners that receive the device login
 * result. Preferences hold the agreement flag, the channel string, the clipboard-empty flag and
 * the login result between these steps.
 */
package com.app.bimo.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.bimo.R;
import com.app.bimo.base.eventdata.ErrorGetUserInfo;
import com.app.bimo.base.eventdata.FinishGetUserInfo;
import com.app.bimo.base.util.DataUtil;
import com.app.bimo.base.util.LoginService;
import com.app.bimo.base.util.RxBus;
import com.app.bimo.base.util.RxLifecycleUtils;
import com.app.bimo.base.util.SharedPreUtils;
import com.app.bimo.base.util.SystemUtil;
import com.app.bimo.base.util.ToastUtils;
import com.baidu.mobstat.StatService;
import com.mob.MobSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.commonsdk.UMConfigure;

public class StartActivity extends AppCompatActivity {
    /**
     * Message codes for the handler; as final fields with constant initializers they are constant
     * expressions, so they can serve as case labels.
     */
    public final int StartMain = 1;
    public final int StartReadClipboard = 2;
    /**
     * Delay in milliseconds for every handler message; at 0, each step is posted to run on the
     * next pass of the message loop.
     */
    public int time = 0;
    private Handler handler;
    /**
     * Set once the clipboard step is queued, so that step runs a single time even though the
     * permission request reports once per permission.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_start);
        // After the agreement is stored, later launches go straight to nextStep; declining closes
        // the activity without storing anything.
        if (SharedPreUtils.getInstance(this).getBoolean("isAgreenPrivacy", false)) {
            nextStep();
        } else {
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.setCallback(new PrivacyDialog.OnClick() {
                @Override
                public void onOk() {
                    SharedPreUtils.getInstance(StartActivity.this).putBoolean("isAgreenPrivacy", true);
                    nextStep();
                }

                @Override
                public void onNo() {
                    finish();
                }
            });
            privacyDialog.show(getSupportFragmentManager(), "");
        }
        // Login result listeners, tied to the activity lifecycle; both record the result and
        // continue to MainActivity. devicesLogin is started only from getClipboard, which runs on
        // the handler, so handler is already assigned by then.
        RxBus.getInstance().toObservable(RxLifecycleUtils.bindLifecycle(getLifecycle()), FinishGetUserInfo.class,
                finishGetUserInfo -> {
                    SharedPreUtils.getInstance(getApplicationContext()).putBoolean("isDevicesLoginSucess", true);
                    handler.sendEmptyMessageDelayed(StartMain, time);
                });
        RxBus.getInstance().toObservable(RxLifecycleUtils.bindLifecycle(getLifecycle()), ErrorGetUserInfo.class,
                errorGetUserInfo -> {
                    SharedPreUtils.getInstance(getApplicationContext()).putBoolean("isDevicesLoginSucess", false);
                    handler.sendEmptyMessageDelayed(StartMain, time);
                });
    }

    private void nextStep() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case StartMain:
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        finish();
                        break;
                    case StartReadClipboard:
                        // The analytics and SDK setup happens only here, after the privacy
                        // agreement, and then the clipboard is checked.
                        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
                        Log.e("HLP", "初始化友盟统计");
                        StatService.setAuthorizedState(StartActivity.this, true);
                        StatService.start(StartActivity.this);
                        Log.e("HLP", "初始化百度统计");
                        MobSDK.submitPolicyGrantResult(true, null);
                        SharedPreUtils.getInstance(getApplicationContext()).changeData(getApplication());
                        getClipboard(StartActivity.this);
                        break;
                }
            }
        };
        // requestEach emits once per permission, here twice; every outcome continues, and only a
        // denial without a rationale also shows a toast asking the user to enable the permission
        // in settings.
        new RxPermissions(this).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission.granted) {
                postGetClipboard();
            } else if (permission.shouldShowRequestPermissionRationale) {
                postGetClipboard();
            } else {
                ToastUtils.showToast(StartActivity.this, "没有使用SD卡的权限，可能导致某些功能无法正常使用，请在权限管理中开启");
                postGetClipboard();
            }
        });
    }

    private void postGetClipboard() {
        if (!isFirst) {
            isFirst = true;
            handler.sendEmptyMessageDelayed(StartReadClipboard, time);
        }
    }

    /**
     * Chooses between device login and going straight to MainActivity. With no stored channel, a
     * non-empty clipboard is saved as the channel; a logged-out user then gets devicesLogin(true),
     * whose result comes back through the RxBus listeners, and a logged-in user goes on at once.
     * With a stored channel, only a clipboard that differs sends a logged-out user to device
     * login. Example: stored "abc" and clipboard "abc" go directly to MainActivity even when
     * logged out.
     */
    private void getClipboard(Context context) {
        String fromChannel = SharedPreUtils.getInstance(context).getString("fromChannel");
        String clipboardStr = SystemUtil.getSysClipboardText(context);
        SharedPreUtils.getInstance(context).putBoolean("ClipboardIsEmpty", DataUtil.isEmpty(clipboardStr));
        if (DataUtil.isEmpty(fromChannel)) {
            if (!DataUtil.isEmpty(clipboardStr)) {
                SharedPreUtils.getInstance(context).putString("fromChannel", clipboardStr);
                if (!((LoginService) ARouter.getInstance().build("/account/Account").navigation()).isLogin()) {
                    ((LoginService) ARouter.getInstance().build("/account/Account").navigation()).devicesLogin(true);
                } else {
                    handler.sendEmptyMessageDelayed(StartMain, time);
                }
            } else {
                if (!((LoginService) ARouter.getInstance().build("/account/Account").navigation()).isLogin()) {
                    ((LoginService) ARouter.getInstance().build("/account/Account").navigation()).devicesLogin(true);
                } else {
                    handler.sendEmptyMessageDelayed(StartMain, time);
                }
            }
        } else {
            if (!fromChannel.equals(clipboardStr)) {
                if (!((LoginService) ARouter.getInstance().build("/account/Account").navigation()).isLogin()) {
                    ((LoginService) ARouter.getInstance().build("/account/Account").navigation()).devicesLogin(true);
                } else {
                    handler.sendEmptyMessageDelayed(StartMain, time);
                }
            } else {
                handler.sendEmptyMessageDelayed(StartMain, time);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
