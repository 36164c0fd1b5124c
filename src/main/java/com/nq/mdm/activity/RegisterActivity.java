/*
 * Registration and activation screen. onCreate resolves and stores the storage path, reads the
 * result, flow number and execute flag from the extras, and attaches text watchers and the submit
 * listener. onStart resets the registering flags each time the screen becomes visible. When no
 * network is available it disables submit and offers the wireless settings. The static helpers
 * check input, show a progress dialog and send the activation request, whose reply is delivered to
 * handler.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.ProgressAlertDialog;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

public class RegisterActivity extends Activity {

    EditText nameEdit;
    EditText passwordEdit;
    EditText confirmEdit;
    EditText codeEdit;
    int executeFlag;
    String flowNum;
    Context appContext;
    Button submitButton;

    ProgressAlertDialog waitDialog;// 展示注册时候的progress bar

    /**
     * These three flags are reset to false in every onStart.
     */
    boolean registering = false;
    boolean cancelled;
    boolean started;
    boolean userNameFilled, passwordFilled, serverFilled;
    /**
     * Receives the reply of the activation request sent by requestActivation.
     */
    Handler handler = new RegisterHandler(this);

    // Returns the message resource for the first empty field, or -1 if all are filled
    static int checkInput(RegisterActivity activity, String name, String password, String confirm) {
        // Fields are checked in order (name, password, confirmation), and only the first empty one
        // gets focus. For example, name "a" with an empty password focuses the password field and
        // returns password_empty. isEmpty only tests null or zero length, so spaces count as
        // filled.
        if (TextUtils.isEmpty(name)) {
            activity.nameEdit.requestFocus();
            return R.string.name_empty;
        }
        if (TextUtils.isEmpty(password)) {
            activity.passwordEdit.requestFocus();
            return R.string.password_empty;
        }
        if (TextUtils.isEmpty(confirm)) {
            activity.confirmEdit.requestFocus();
            return R.string.confirm_password_empty;
        }
        return -1;
    }

    static void showWaitDialog(RegisterActivity activity) {
        activity.waitDialog = new ProgressAlertDialog(activity, "");
        activity.waitDialog.setMessage(activity.appContext.getString(R.string.registering));
        // Touching outside the dialog does not dismiss it.
        activity.waitDialog.setCanceledOnTouchOutside(false);
        activity.waitDialog.setOnCancelListener(new IgnoreCancelListener(activity));
        // The dialog is shown only while the activity is not finishing, since a window cannot be
        // shown for an activity that is going away.
        if (!activity.isFinishing()) {
            activity.waitDialog.show();
        }
    }

    static void requestActivation(RegisterActivity activity) {
        showWaitDialog(activity);
        // Shows the dialog first, then sends code 3101 with a fresh ApiRequestContext; the reply
        // goes to handler.
        OperatorOrderExecutor.execute(activity.appContext, new Counts(3101), new ApiRequestContext(), activity.handler);
    }

    static void startMdmService(RegisterActivity activity) {
        activity.startService(new Intent(activity, MDMService.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_register);

        SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
        settings.init(this);

        String path = settings.getString("sdcard_path");

        // The storage path is resolved once and stored. The stored value is used if present;
        // otherwise DeviceUtil's supported item is tried, then the external storage path, and the
        // result is saved for next time.
        if (TextUtils.isEmpty(path)) {
            path = DeviceUtil.getSupportedItem();
            if (TextUtils.isEmpty(path)) {
                path = DeviceUtil.getExternalStoragePath();
            }
            settings.putString("sdcard_path", path);
        }
        appContext = getApplicationContext();

        // Without extras, onCreate stops here, before any of the input views or the submit button
        // are looked up.
        if (getIntent().getExtras() == null) {
            return;
        }

        int result = getIntent().getExtras().getInt("result");

        nameEdit = (EditText) findViewById(R.id.name_id);

        passwordEdit = (EditText) findViewById(R.id.pwd_id);
        confirmEdit = (EditText) findViewById(R.id.confirmpwd_id);
        codeEdit = (EditText) findViewById(R.id.regcode_id);

        // Each of the three fields gets its own watcher; the registration code field gets none.
        nameEdit.addTextChangedListener(new RegisterTextWatcher(this));
        passwordEdit.addTextChangedListener(new RegisterTextWatcher(this));
        confirmEdit.addTextChangedListener(new RegisterTextWatcher(this));

        nameEdit.requestFocus();
        flowNum = getIntent().getExtras().getString("flow_num_key");
        executeFlag = getIntent().getExtras().getInt("excute_flag_key");
        Logger.logDebug("RegisterActivity", flowNum + "," + executeFlag);
        submitButton = (Button) findViewById(R.id.btn_login);
        submitButton.setText(R.string.register_activate);
        submitButton.setOnClickListener(new RegisterClickListener(this, result));
    }

    public final void showError(int resId) {
        DeviceInfo.showDialog(this, R.string.error_dialog_title, resId, R.string.cancel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts, since repeats have a count above 0. Returning true
        // consumes the event after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.out.println("home back 2");
            RegisterActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsProxy.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsProxy.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible again, for example on return from
        // wireless settings, so the flags reset and the network check reruns, re-enabling submit
        // once the network is up.
        started = false;
        cancelled = false;
        registering = false;

        if (!MdmUtils.isNetworkAvailable(appContext)) {
        	
            submitButton.setEnabled(false);
            // The dialog cannot be dismissed by touching outside it; the user must pick the
            // settings or cancel button.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.waring_dialog_title)
                    .setMessage(R.string.network_hint)
                    .setPositiveButton(R.string.setting_network, new OpenWirelessSettingsListener(this))
                    .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
