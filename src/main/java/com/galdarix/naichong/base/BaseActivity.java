package com.galdarix.naichong.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.app.MyApplication;
import com.galdarix.naichong.config.Constants;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.utils.AppManager;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.utils.T;

/**
 * Base of the app's screens: sets the layout and calls initView, keeps the activity stack, the
 * loading dialog and the login gate. It does not register with EventBus; subclasses do.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The login session. Static: the login screens set it before they finish, and the screen
     * below reads it afterwards. MyApplication reads the saved login back at start.
     */
    public static String accountId = "";
    public static String inviteCode = "";
    public static String token = "";
    public static boolean is_login = false;
    /**
     * Set when the user logged out on purpose.
     */
    public static boolean isLogOut = false;
    public static int freeStatus;

    protected Dialog loadingDialog;

    /**
     * Waits for the result of the login screen opened by goToLogin.
     */
    private InterfaceLogin interfaceLogin;

    public abstract int getContentLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The layout must be set before initView, which looks up views in it.
        setContentView(getContentLayoutId());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so it points to the screen resumed most recently.
        MyApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        // Cleared only if it still points here. A screen resumed in the meantime keeps its entry.
        if (MyApplication.currentActivity == this)
            MyApplication.currentActivity = null;
        // Drops pending requests tagged with this activity so their callbacks do not reach a
        // destroyed screen.
        ServerDataUtils.cancelTag(this);
        // Dismissed here so the dialog does not outlive the activity's window.
        cancleLoading();
    }

    public void showToast(String message) {
        T.showToast(this, message);
    }

    /**
     * Reuses one dialog per activity; style is used only the first time, later calls just update
     * the text and show it again.
     */
    public void initLoadDialog(String msg, int style) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, style);
            loadingDialog.setContentView(R.layout.dialog_loading);
        }

        TextView message = (TextView) loadingDialog.findViewById(R.id.dialog_loading_message);

        // A null msg keeps the text from the previous call.
        if (msg != null)
            message.setText(msg);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // The first back key release closes the dialog and finishes this activity, so back during
        // loading leaves the screen.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to the first key release means one press fires once, not again on
                // the key going down or on repeats.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                    LogUtil.e("加载状态下按了返回键, 关闭页面");
                    finish();
                }
                // Returning false leaves the key to the dialog, which does nothing more because it
                // is not cancelable.
                return false;
            }
        });

        loadingDialog.show();
    }

    public void initLoadDialog() {
        initLoadDialog("数据加载中...", R.style.Translucent_NoTitle);
    }

    public void initLoadDialog(String msg) {
        initLoadDialog(msg, R.style.Translucent_NoTitle);
    }

    public void initLoadDialog(int msgId) {
        initLoadDialog(getString(msgId), R.style.Translucent_NoTitle);
    }

    public void cancleLoading() {
        // Does nothing when no dialog was ever created.
        if (loadingDialog == null)
            return;

        loadingDialog.dismiss();
    }

    /**
     * Runs l once the user is logged in: at once with loginSucess(false) when already logged in;
     * otherwise after the login screen, with loginSucess(true) on a login and loginBack() when the
     * user leaves it without one.
     */
    public void goToLogin(InterfaceLogin l) {
        if (is_login) {
            l.loginSucess(false);
            return;
        }
        // Only one callback is kept. A second call before the result arrives replaces the first.
        interfaceLogin = l;
        startActivityForResult(new Intent(this, LoginActivity.class), Constants.START_LOGIN_FROM_ACTIVITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is lost when this activity was recreated meanwhile.
        if (requestCode != Constants.START_LOGIN_FROM_ACTIVITY || interfaceLogin == null)
            return;
        // Cleared before the callback runs, so the result is delivered once and the callback may
        // call goToLogin again.
        InterfaceLogin l = interfaceLogin;
        interfaceLogin = null;
        // LOGIN_BACK, and also no result (back pressed while the login screen was loading).
        if (resultCode == Constants.LOGIN_SUCCESS) {
            l.loginSucess(true);
        } else {
            l.loginBack();
        }
    }
}
