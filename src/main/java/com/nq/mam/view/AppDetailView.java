/*
 * Fills an app detail screen from an AppInfo and keeps its buttons in step with the app's install
 * status and download progress. bindViews must run first to capture the activity, the app object
 * and the views. showAppInfo then fills the texts, loads the icon, registers the install/uninstall
 * receiver and binds FileDownloadService. The handlers, service connection, receiver and click
 * listeners created here all receive this view and act on its package-visible fields. release
 * undoes the bind and the registration, each guarded by its flag, and detaches the handlers from
 * the service.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mam.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download2.ImageLoader;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.Logger;
import com.nq.mdm.network.response.model.AppInfo;

public final class AppDetailView
{
	TextView appIdView;
	TextView categoryView;
	private TextView summaryView;
	TextView nameView;
	TextView versionView;
	private TextView developerView;
	private TextView sizeView;
	private TextView updateTimeView;
	TextView versionCodeView;
	TextView descriptionView;
	TextView statusTextView;
	ImageView iconView;
	Button shareButton;
	Button primaryButton;
	Button uninstallButton;
	Button cancelButton;
	ProgressBar progressBar;
	ViewGroup progressContainer;
	
    /**
     * Install status string read from the app's stored values by id; updateButtonState maps 0, 1,
     * 2, 5 and 6 to button setups.
     */
    String status;
    /** The app's Wi-Fi-only flag ("1" Wi-Fi only), handed to the download by Install and Update. */
    String wifiDownload;
	/**
	 * Null until assigned from outside this class; release detaches listeners only when it is
	 * non-null.
	 */
	FileDownloadService downloadService;
	private ColorStateList openTextColor;
	private ColorStateList downloadTextColor;
    boolean initialized = false;
    Handler downloadHandler;
    Handler progressHandler;
    private ServiceConnection serviceConnection;
    private MAMApp app;
    private BroadcastReceiver installReceiver;
    private ImageLoader imageLoader;
    Activity activity;
    /**
     * True only after showAppInfo registered installReceiver; release unregisters only then, since
     * unregistering a receiver that was never registered throws.
     */
    private boolean receiverRegistered;
    /**
     * Set by markBound; guards unbindService in release.
     */
    boolean bound;
    
    /**
     * Each helper gets a reference to this view so its callbacks can update the fields and widgets
     * here.
     */
    public AppDetailView()
    {
        downloadHandler = new AppDetailHandler(this);
    	progressHandler = new DownloadProgressHandler(this);
    	serviceConnection = new DownloadServiceConnection(this);
    	imageLoader = new ImageLoader();
    	installReceiver = new InstallStatusReceiver(this);
    }

    
    /**
     * A null status or any value other than 0, 1, 2, 5 and 6 leaves the buttons as they were. The
     * uninstall button shows only for 1 (open) and 2 (update).
     */
    final void updateButtonState()
    {
        Logger.logDebug("AppDetailView", "updateButtonEventByStatus：curStatus is " + status);

        if (status != null)
        {
	        if (status.equals("1"))
	        {
		        this.primaryButton.setText(activity.getString(R.string.open));
		        primaryButton.setOnClickListener(new OpenClickListener(this));
		        primaryButton.setBackgroundResource(R.drawable.btn_open_bg);
		        primaryButton.setTextColor(openTextColor);
		        uninstallButton.setVisibility(View.VISIBLE);
	        }
	        else if (status.equals("2"))
	        {
		        this.primaryButton.setText(activity.getString(R.string.app_update));
		        primaryButton.setOnClickListener(new UpdateClickListener(this));
		        primaryButton.setBackgroundResource(R.drawable.btnbg);
		        primaryButton.setTextColor(downloadTextColor);
		        uninstallButton.setVisibility(View.VISIBLE);
	        }
	        else if (status.equals("0"))
	        {
		        this.primaryButton.setText(activity.getString(R.string.app_install));
		        primaryButton.setOnClickListener(new InstallClickListener(this));
		        primaryButton.setBackgroundResource(R.drawable.btnbg);
		        primaryButton.setTextColor(downloadTextColor);
		        uninstallButton.setVisibility(View.GONE);
	        }
	        else if (status.equals("5") || status.equals("6"))
	        {
		        // 5 and 6 share a click listener and differ only in the label: 5 reads install, 6
		        // reads update.
		        if (status.equals("5"))
		        {
			        primaryButton.setText(activity.getString(R.string.app_install));
		        }
		        else
		        {
			        primaryButton.setText(activity.getString(R.string.app_update));
		        }
		        primaryButton.setBackgroundResource(R.drawable.btnbg);
		        primaryButton.setTextColor(downloadTextColor);
		        primaryButton.setOnClickListener(new NotificationClickListener(this));
		        uninstallButton.setVisibility(View.GONE);
	        }
        }
    }

    // 显示下载进度区域，隐藏操作按钮
    final void showDownloadProgress()
    {
    	progressContainer.setVisibility(View.VISIBLE);
    	cancelButton.setVisibility(View.VISIBLE);
    	primaryButton.setVisibility(View.GONE);
    	uninstallButton.setVisibility(View.GONE);
    	versionCodeView.setText(activity.getString(R.string.mam_detail_downloading));
    }

    // 隐藏下载进度区域，恢复操作按钮
    final void hideDownloadProgress()
    {
    	progressContainer.setVisibility(View.GONE);
    	cancelButton.setVisibility(View.GONE);
    	primaryButton.setVisibility(View.VISIBLE);
    	uninstallButton.setVisibility(View.VISIBLE);
    	versionCodeView.setText("");
    	// Runs after the uninstall button is made visible so that statuses 0, 5 and 6 hide it
    	// again; in the reverse order it would stay visible for apps that are not installed.
    	updateButtonState();
    }

    final void markBound()
    {
    	bound = true;
    }


    /**
     * Each step is guarded, so release works after bindViews alone, before the service connects,
     * or after a full showAppInfo. The progress listener is cancelled by the id shown in
     * appIdView, which showAppInfo filled from the intent.
     */
    public final void release()
    {
    	if (bound)
    	{
        	activity.getApplicationContext().unbindService(serviceConnection);
    	}
    	if (receiverRegistered)
    	{
            activity.unregisterReceiver(installReceiver);
    	}
        if (downloadService != null)
        {
	        downloadService.removeStatusListener(downloadHandler);
	        downloadService.cancelProgressListener(appIdView.getText().toString());
        }
    }

    
    /**
     * Resets both flags so a view reused for another activity does not unbind or unregister based
     * on the previous one.
     */
    public final void bindViews(Activity activity)
    {
    	app = (MAMApp) activity.getApplicationContext();
    	receiverRegistered = false;
    	bound = false;
    	this.activity = activity;
		appIdView = (TextView) activity.findViewById(R.id.detail_view_id);
	    categoryView = (TextView) activity.findViewById(R.id.detail_view_category);
	    summaryView = (TextView) activity.findViewById(R.id.detail_view_summary);
		nameView = (TextView) activity.findViewById(R.id.detail_view_name);
		versionView = (TextView) activity.findViewById(R.id.detail_view_version);
		developerView = (TextView) activity.findViewById(R.id.detail_view_developer);
		sizeView = (TextView) activity.findViewById(R.id.detail_view_size);
		updateTimeView = (TextView) activity.findViewById(R.id.detail_view_update_time);
		descriptionView = (TextView) activity.findViewById(R.id.detail_view_description);
		statusTextView = (TextView) activity.findViewById(R.id.detail_view_status);
		iconView = (ImageView) activity.findViewById(R.id.detail_view_icon);
		shareButton = (Button)activity.findViewById(R.id.detail_view_button_share);
		primaryButton = (Button) activity.findViewById(R.id.detail_view_button_primary);
		uninstallButton = (Button)activity.findViewById(R.id.detail_view_button_uninstall);
		cancelButton = (Button)activity.findViewById(R.id.detail_view_button_cancel_download);
		progressContainer = (ViewGroup)activity.findViewById(R.id.detail_view_progress);
		versionCodeView = (TextView)activity.findViewById(R.id.detail_view_version_code);
		progressBar = (ProgressBar)activity.findViewById(R.id.progress_bar);
		
    	// If parsing a color list throws, the exception is printed and the remaining color fields
    	// are left unset.
    	try
    	{
            openTextColor = ColorStateList.createFromXml(activity.getResources(), activity.getResources().getXml(R.drawable.btn_open_text_color));
            downloadTextColor = ColorStateList.createFromXml(activity.getResources(), activity.getResources().getXml(R.drawable.btn_download_text_color));
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
    }

    public final void showAppInfo(final AppInfo info)
    {//显示appinfo
        // The id comes from the launching intent, not from info, and is also the key for the
        // stored status.
        final String id = activity.getIntent().getStringExtra("id");
        appIdView.setText(id);
        categoryView.setText(info.category + "");
    	status = app.getAppValue(id, "status");
        Logger.logDebug("AppDetailView", "更新视图,id:"+id+",status:"+status);

        nameView.setText(info.name);
		versionView.setText(info.versionInfo);
		developerView.setText(info.developer);
		// A size of -1 marks an unknown size and blanks the field; any other value goes through
		// the platform's file-size formatter.
		if (info.size != -1)
		{
			sizeView.setText(Formatter.formatFileSize(activity, info.size));
		}
		else
		{
			sizeView.setText("");
		}
		
		// An empty or null update date falls back to the release date with its own label.
		if (!TextUtils.isEmpty(info.updateDate))
		{
			updateTimeView.setText(info.updateDate + activity.getString(R.string.update_date));
		}
		else
		{
			updateTimeView.setText(info.releaseDate + activity.getString(R.string.release_date));
		}
		descriptionView.setText(info.description);
		statusTextView.setText(String.valueOf(info.status));
		wifiDownload = String.valueOf(info.wifiDownload);
        summaryView.setText(info.summary);
        // A null result means no cached icon is available yet, so the default icon is shown.
        final Drawable cachedImage = imageLoader.requestDrawable(info.iconUrl, new IconLoadListener(this), 0);
        if (cachedImage == null) 
        {
        	iconView.setImageResource(R.drawable.app_default_icon);
        }
        else 
        {
        	iconView.setImageDrawable(cachedImage);
        }
        
        this.uninstallButton.setOnClickListener(new UninstallClickListener(this));
        shareButton.setOnClickListener(new ExpandClickListener(this));
        cancelButton.setOnClickListener(new CancelDownloadClickListener(this));
        
        // One receiver handles both the install and the uninstall status broadcasts; the flag is
        // set right after registering so release knows to undo it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nq.mam.broadcast.appinstallstatus");
        filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
        activity.registerReceiver(installReceiver, filter);
        receiverRegistered = true;
        final Intent service = new Intent(activity, FileDownloadService.class);
        // Binding through the application context with BIND_AUTO_CREATE creates the service if
        // needed; release unbinds through the same context.
        activity.getApplicationContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
