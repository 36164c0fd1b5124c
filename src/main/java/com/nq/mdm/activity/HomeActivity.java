/*
 * Shows the home screen of the managed device. It has the device name, user name, a compliance
 * version line and a status icon, all read from shared preferences. It also has a daily sign-in
 * button and two tiles that open the device-info screen or a location map. onCreate wires the
 * views and sends an operator order built from Counts 3115, and onStart sends one built from 3002
 * each time the screen becomes visible. Both orders pass the handler, a HomeMessageHandler built
 * around this activity. The static helpers take the activity as an argument instead of acting on
 * this, and they drive its update and progress dialogs.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.ProgressAlertDialog;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.Date;

public class HomeActivity extends Activity implements OnClickListener {

	public HomeActivity() {
	}
	
	private LinearLayout deviceInfoLayout;
	private LinearLayout locationLayout;
	TextView deviceNameText;
	TextView userNameText;
	ImageView statusIcon;
	private TextView versionText;
	SharedPreferenceUtil prefs; 
	Context context;
	private Button signButton;
	private TextView signedTodayView;
	String today = null;
	
	ProgressAlertDialog progressDialog;
	Handler handler;
	{
		// The singleton is fetched at construction, but the field is only initialized with the
		// application context in onCreate, so reads through it must wait until then.
		prefs = SharedPreferenceUtil.getInstance();
		handler = new HomeMessageHandler(this);
	};
	
	/**
	 * Compares the stored last sign-in date with today's date, formatted with the same yyyy-MM-dd
	 * pattern. Equal strings hide the button and show the signed-today view. A missing or empty
	 * date, or any other day, shows the button again. It also updates the today field as a side
	 * effect.
	 */
	final void refreshSignButton(){
		String lastSignDate = prefs.getString("last_signature_date_key");
		// Formats in the device's local time, so the button reappears after local midnight. The
		// stored value only matches when it was written with this same pattern.
		today	= DateFormat.format("yyyy-MM-dd", new Date().getTime()).toString();
		
		if(!TextUtils.isEmpty(lastSignDate) && lastSignDate.equals(today)){
			signButton.setVisibility(View.GONE);
			signedTodayView.setVisibility(View.VISIBLE);
		}else{
		
			signButton.setVisibility(View.VISIBLE);
			signedTodayView.setVisibility(View.GONE);
		
		}

	}

	/**
	 * Looks up mShowing on the dialog's direct superclass only. If that class does not declare the
	 * field, or access fails, the exception is printed and the flag is left unchanged.
	 */
	static void setDialogShowing(DialogInterface dialog, boolean showing) {
		try {
			// toggles the dialog's private mShowing flag
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The positive button hands data to UpdateDownloadClickListener, and the negative button uses
	 * DialogDismissListener. Both get this activity.
	 */
	static void showConfirmDialog(HomeActivity activity, String message, String data) {
		new AlertDialog.Builder(activity).setTitle(R.string.update_dialog_title).setMessage(message)
				.setPositiveButton(R.string.update_dialog_update, new UpdateDownloadClickListener(activity, data))
				.setNegativeButton(R.string.update_dialog_later, new DialogDismissListener(activity))
				.show();
	}

	/**
	 * Starts the screen from the application context, which Android only allows with
	 * FLAG_ACTIVITY_NEW_TASK. It needs the context that onCreate assigns.
	 */
	private void startTargetActivity(Class target){
		Intent intent=new Intent(context, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

	/**
	 * Each call replaces the activity's progressDialog. Skipping show while finishing avoids
	 * attaching a window to an activity that is going away, and onDestroy dismisses whatever
	 * dialog is stored.
	 */
	static void showProgressDialog(HomeActivity activity) {
		activity.progressDialog = new ProgressAlertDialog(activity, "");
		activity.progressDialog.setMessage(activity.context.getString(R.string.signing_in));
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setOnCancelListener(new DialogCancelListener2(activity));
		if (!activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	/**
	 * Routes clicks from the three views registered in onCreate: the sign-in button, the
	 * device-info tile and the location tile.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_sign_in:
				View dialogView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_sign_in, null);
				
				// This local prefs shadows the field but holds the same singleton. It is
				// initialized again here before reading.
				SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
				prefs.init(context);
				String last_sign_user = prefs.getString("last_sign_user_key");
				EditText username = (EditText)dialogView.findViewById(R.id.check_in_user_name);
				// Prefills the name with the last user who signed in, and falls back to the
				// account user name when none is stored.
				if(!TextUtils.isEmpty(last_sign_user)){
					username.setText(last_sign_user);
				}else{
					username.setText(prefs.getString("user_name_key"));
				}
				AlertDialog signInDialog = new AlertDialog.Builder(HomeActivity.this)
	            .setTitle("请输入密码")
	            .setView(dialogView)
	            .setPositiveButton("确定", new SignInClickListener(HomeActivity.this, dialogView, prefs))
	            .setNegativeButton("取消", new SignInConfirmListener(HomeActivity.this)).create();
				// With both outside touch and back disabled, only the two buttons can close the
				// sign-in dialog.
				signInDialog.setCanceledOnTouchOutside(false);
				signInDialog.setCancelable(false);
				signInDialog.show();
				break;
			case R.id.fl_player_info:
				StatisticsProxy.onEventWithLabel(getApplicationContext(), "click_mydevice", "deviceinfo");
				startTargetActivity(DeviceInfoActivity.class);
				break;
			case R.id.fl_player_location:
				StatisticsProxy.onEventWithLabel(getApplicationContext(), "click_mydevice", "location");
				// A map type of 2 opens the web map and 3 opens the Mapquest map. Any other stored
				// value opens the Baidu map screen.
				int mapViewType = this.prefs.getInt("map_view_type_key");
				System.out.println("mapViewType = " + mapViewType);
				if(mapViewType == 2) {
					startTargetActivity(LocationGoogleActivity.class);
				} else if(mapViewType == 3) {
					startTargetActivity(LocationMapquestActivity.class);
				} else {
					startTargetActivity(LocationActivity.class);
				}
				break;
		}
	}
	
	/**
	 * Content and views must exist before the lookups below. The request is sent last, after
	 * context and prefs are ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_view);
		
		deviceInfoLayout = (LinearLayout)this.findViewById(R.id.fl_player_info);
		locationLayout = (LinearLayout)this.findViewById(R.id.fl_player_location);
		deviceInfoLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		
		deviceNameText = (TextView)this.findViewById(R.id.device_name_text);
		userNameText = (TextView)this.findViewById(R.id.user_name_text);
		versionText = (TextView)this.findViewById(R.id.id_complianceText);
		statusIcon = (ImageView)findViewById(R.id.devcie_status_icon);
				
		signedTodayView = (TextView)findViewById(R.id.sign_today_view);
		signButton = (Button)findViewById(R.id.fl_sign_in);
		signButton.setOnClickListener(this);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
		int width = display.getWidth();
		
		float widthPropotion = 0.9f;
		if(width > 700)
			widthPropotion = 0.80f;
			
		// Integer division happens first, then the proportion is applied. For a 720-wide display:
		// 720 > 700 gives 0.80, so 0.80 * 360 = 288. For 480: 0.9 * 240 = 216.
		int leftMargin = (int) (widthPropotion*(width / 2));
		System.out.println("marginLeft=" + leftMargin);
		layoutParams.setMargins(leftMargin, 0, 0, 0);
		
		versionText.setLayoutParams(layoutParams);
		if(DeviceConstants.SDK_VER <= 8)
			deviceNameText.setEllipsize(null);
		
		// Must be set before prefs.init, the request below, and onStart's use of
		// context.getString.
		context = getApplicationContext();
		
		this.prefs.init(context);
		Counts counts = new Counts(3115);
		RequestData reqData = new RequestData();
		OperatorOrderExecutor.execute(context, counts 
				, reqData, handler);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(HomeActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(HomeActivity.this);
	}
	
	/**
	 * Runs every time the screen becomes visible, so values changed elsewhere while it was stopped
	 * are reread. A date change is also caught by refreshSignButton.
	 */
	@Override
	public void onStart() {
		super.onStart();
		deviceNameText.setText(prefs
                        .getString("user_device_name_key"));
		userNameText.setText(prefs
                        .getString("user_name_key"));
		versionText.setText(context.getString(R.string.id_complianceText,DeviceConstants.ANEROID_VER));
		// When the status flag is absent the default false applies, so the exception icon is
		// shown.
		statusIcon.setImageResource(prefs.getBoolean("user_device_status_key",false)?R.drawable.status_normal:R.drawable.status_exception);
		
		Counts counts = new Counts(3002);
		RequestData reqData = new RequestData();
		OperatorOrderExecutor.execute(context, counts ,reqData, handler);
		
		refreshSignButton();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
