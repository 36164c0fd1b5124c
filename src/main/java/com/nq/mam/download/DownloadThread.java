/*
 * Thread base that owns an AccountProcessor; another thread cancels it by setting the volatile
 * stopped flag, interrupting, then closing the processor.
 */
package com.nq.mam.download;

import android.content.Context;

import com.nq.mdm.net.AccountProcessor;

public class DownloadThread extends Thread {

	protected AccountProcessor downloader;
	protected volatile boolean stopped;
	
	public DownloadThread(Context context){
		downloader = new AccountProcessor(context);
	}
	
	public void cancelDownload(){
		this.stopped = true;
		this.interrupt();
		downloader.close();
	}
}
