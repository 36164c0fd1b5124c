package com.nq.mdm.activity.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.download.FileDownloader;
import com.nq.mdm.control.Logger;

import java.io.File;
import java.util.Date;

/**
 * 提供下载速度检测功能的线程
 * 
 * 
 */
public final class SpeedTestDownloadThread extends Thread {
	
	/**
	 * 下载文件的应用程序id
	 */
	private String appId;
	/**
	 * 下载的文件存储路径
	 */
	private String filePath;
	private Context context;
	private FileDownloader downloader = null;
	private Handler handler;
	
	/**
	 * 线程的状态
	 * 1,运行; 2，暂停; 3，停止
	 */
	private int state = 1;
	
	public SpeedTestDownloadThread(Handler handler, Context context, String appId, String filePath) {
		this.context = context;
		this.appId = appId;
		this.filePath = filePath;
		this.handler = handler;
		this.state = 1;
	}
	
	public void abort() {
		this.state = 3;
		cancelDownload();
	}
	
	private void cancelDownload() {
		if (downloader != null) {
			downloader.cancel();
		}
	}
	
	public void pause() {
		this.state = 2;
		cancelDownload();
	}
	
	/**
	 * 先初始化下载当前应用程序的工具类, 然后开始下载 <br>
	 * 下载完成后获取相应的下载统计, 计算平均下载速度 <br>
	 * 将下载的速度信息发给handler
	 */
	@Override
	public void run() {
		File file = new File(this.filePath);
		// The folder (/sdcard/NQ) may not exist yet on a fresh install.
		file.getParentFile().mkdirs();
		this.downloader = new FileDownloader(this.context, this.appId);
		long startTime = new Date().getTime();
		this.downloader.download(file);
		if (state != 3) {
			long endTime = new Date().getTime();
			long totalSize = downloader.getContentLength();
			long avg = -1;
			if (totalSize > 0) {
				avg = totalSize * 1000 / (endTime - startTime);
			}
			Logger.logDebug("SpeedTestDownloadThread", "startTime=" + startTime + ",endTime=" 
					+ endTime + ",totalSize=" + totalSize + ",avg = " + avg);
			//send message
            Message message = new Message();
            message.what = 1;
            Bundle data = new Bundle();
            data.putLong("speed_download", avg);
            message.setData(data);
            this.handler.sendMessage(message);
		}
	}
}
