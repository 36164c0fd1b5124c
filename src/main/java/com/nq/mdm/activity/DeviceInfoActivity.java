/*
 * Shows device storage usage for the internal data partition, external storage and a system path.
 * Each appears as a percentage bar and a total/available summary, followed by the last
 * configuration update time from shared preferences. On each start the screen also switches to a
 * loading state and sends request 3002 through OperatorOrderExecutor, whose reply is delivered to
 * DeviceInfoHandler. The storage figures themselves are computed synchronously in onStart.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * 设备存储信息页面
 * 
 */
public class DeviceInfoActivity extends Activity {

	// Member Variables
	private LinearLayout backLayout;
	private TextView titleView;
	// 重试按钮
	Button retryButton;
	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView loadingText;
	LinearLayout contentLayout;
	TextView totalSizeView;
	TextView usedSizeView;
	TextView freeSizeView;
	TextView percentView;
	private ProgressBar storageBar;
	private TextView storageSummaryView;
	private TextView sdLabelView;
	private ProgressBar sdBar;
	private TextView sdSummaryView;
	private TextView systemLabelView;
	private ProgressBar systemBar;
	private TextView systemSummaryView;
	private TextView updateTimeView;
	private SharedPreferenceUtil settingsStore = SharedPreferenceUtil
			.getInstance();

	Context appContext;

	/**
	 * Created with this activity and passed as the reply target of each request that
	 * loadDeviceInfo sends.
	 */
	private Handler handler = new DeviceInfoHandler(this);


	/**
	 * 此方法用来加载设施相关信息
	 */
	public final void loadDeviceInfo() {
		// Resets the panels to the loading state: loading view and spinner shown, content and
		// retry button hidden. A repeated call therefore returns the screen to the same state.
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.contentLayout.setVisibility(View.GONE);
		this.retryButton.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.VISIBLE);
		this.loadingText.setText(R.string.activity_device_loading);
		// A new Counts and request context are built on each call, and the outcome arrives later
		// through handler rather than as a return value.
		Counts counts = new Counts(3002);
		OperatorOrderExecutor.execute(this.appContext, counts,
				new ApiRequestContext(), handler);
	}

	/**
	 * 初始化视图组件
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_storage);
		// appContext is the application context, and the executor, the preferences and the size
		// formatting below all use it.
		appContext = getApplication();
		settingsStore.init(appContext);

		// Get Title Bar
		titleView = (TextView) findViewById(R.id.mdm_title_name);
		backLayout = (LinearLayout) findViewById(R.id.mdm_title_back);

		titleView.setText(R.string.activity_name_device_storage);
		// A tap on the title bar's back area is handled by DeviceInfoCloseListener.
		backLayout.setOnClickListener(new DeviceInfoCloseListener(this));

		loadingLayout = (LinearLayout) findViewById(R.id.layoutLoading);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		retryButton = (Button) findViewById(R.id.bt_mdm_dialog_retry);

		totalSizeView = (TextView) findViewById(R.id.tv_total_size);
		usedSizeView = (TextView) findViewById(R.id.tv_used_size);
		freeSizeView = (TextView) findViewById(R.id.tv_free_size);
		percentView = (TextView) findViewById(R.id.tv_percent);
		storageBar = (ProgressBar) findViewById(R.id.progressBarStorage);
		sdBar = (ProgressBar) findViewById(R.id.progressBarSdcard);
		systemBar = (ProgressBar) findViewById(R.id.progressBarSystem);

		storageSummaryView = (TextView) findViewById(R.id.tvStorageSummary);
		sdSummaryView = (TextView) findViewById(R.id.tvSdcardSummary);
		systemSummaryView = (TextView) findViewById(R.id.tvSystemSummary);

		updateTimeView = (TextView) findViewById(R.id.tvUpdateTime);

		sdLabelView = (TextView) findViewById(R.id.tvSdcardTitle);
		systemLabelView = (TextView) findViewById(R.id.tvSystemTitle);

	}

	/**
	 * Activity暂停时调用的方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(this);
	}

	/**
	 * Activity恢复时调用的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(this);
	}

	/**
	 * 获取磁盘容量大小百分率,调用获取磁盘大小百分率的相关函数显示
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 加载设备信息
		loadDeviceInfo();

		// Bytes are block size times block count; for example, 4096-byte blocks × 1,000,000 blocks
		// is 4,096,000,000 bytes. A second StatFs on the same data path supplies the available
		// blocks.
		String path = Environment.getDataDirectory().getPath();
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long totalSize = blockSize * totalBlocks;
		StatFs stat1 = new StatFs(Environment.getDataDirectory().getPath());
		long bSize = stat1.getBlockSize();
		long aBlocks = stat1.getAvailableBlocks();
		long avaSize = bSize * aBlocks;

		storageBar.setMax(100);
		// The used percentage is (total − available) × 100 / total, done in long arithmetic
		// because of 100L. For example, a total of 4,000,000,000 with 1,000,000,000 available
		// gives 75.
		storageBar.setProgress((int) (100L * (totalSize - avaSize) / totalSize));
		storageSummaryView.setText(getString(R.string.activity_device_storage_storage_summary,
				Formatter.formatFileSize(appContext, totalSize),
				Formatter.formatFileSize(appContext, avaSize)));

		// When the helper returns null, the external storage label, bar and summary are hidden
		// instead of filled.
		String externalStorage = DeviceUtil.getExternalStoragePath();
		if (externalStorage != null) {
			totalSize = DeviceUtil.getTotalSize(externalStorage);
			avaSize = DeviceUtil.getAvailableSize(externalStorage);

			sdBar.setMax(100);
			sdBar.setProgress((int) (100L * (totalSize - avaSize) / totalSize));
			sdSummaryView.setText(getString(R.string.activity_device_storage_storage_summary,
					Formatter.formatFileSize(appContext, totalSize),
					Formatter.formatFileSize(appContext, avaSize)));
		} else {
			sdLabelView.setVisibility(View.GONE);
			sdBar.setVisibility(View.GONE);
			sdSummaryView.setVisibility(View.GONE);
		}

		// Same calculation for the path returned by getSupportedItem, and a null path hides that
		// section.
		String systemPath = DeviceUtil.getSupportedItem();
		if (systemPath != null) {
			totalSize = DeviceUtil.getTotalSize(systemPath);
			avaSize = DeviceUtil.getAvailableSize(systemPath);
			systemBar.setMax(100);
			systemBar.setProgress((int) (100L * (totalSize - avaSize) / totalSize));
			systemSummaryView.setText(getString(R.string.activity_device_storage_storage_summary,
					Formatter.formatFileSize(appContext, totalSize),
					Formatter.formatFileSize(appContext, avaSize)));
		} else {
			systemLabelView.setVisibility(View.GONE);
			systemBar.setVisibility(View.GONE);
			systemSummaryView.setVisibility(View.GONE);
		}
		// An empty or missing stored time shows the "none" text; otherwise the stored string is
		// formatted into the summary.
		String updateTime = settingsStore
				.getString("config_update_time_key");
		String updateSummary;
		if (TextUtils.isEmpty(updateTime)) {
			updateSummary = getString(R.string.activity_device_storage_update_summary_none);
		} else {
			updateSummary = getString(R.string.activity_device_storage_update_summary,
					updateTime);
		}
		updateTimeView.setText(updateSummary);
	}
}
