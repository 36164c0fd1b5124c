/*
 * Downloads one URL into a local file over HTTP, resuming from a byte offset kept in the
 * application's extras map under that URL when the server and local file allow it. download
 * chooses between resume and restart and opens the connection; saveResponse streams the body
 * through a RandomAccessFile, posts progress to an optional Handler, and on failure or cancel
 * stores the offset through saveCacheEntry. A complete file removes the record. cancel may be
 * called from another thread while download runs.
 */
package com.nq.mam.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.app.TaskRecord;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Handles the actual download.
 * 
 */
public final class FileDownloader {
    private Context context;

    private Handler progressHandler;
    private Bundle progressBundle;

    /**
     * Resume record read once in the constructor; its startTime is used as the byte offset and its
     * name as the stored Last-Modified value.
     */
    private TaskRecord cacheEntry;
    private MAMApp app;
    private String url;

    /**
     * Bytes written so far, counting any resumed prefix.
     */
    private long downloadedBytes;
    /**
     * Starts as the response's Content-Length, which is -1 when the server sends none; a resumed
     * offset is added to it.
     */
    private long contentLength;
    /**
     * Volatile so a cancel from another thread is seen by the read loop.
     */
    private volatile boolean cancelled;
    /**
     * Last-Modified of the current response, saved into the resume record so the next attempt can
     * check the file is unchanged.
     */
    private String lastModified;

    public FileDownloader(Context context, String url) {
        this.context = context;
        this.app = (MAMApp) context.getApplicationContext();
        this.url = url;
        // A record left by an earlier interrupted attempt for this URL, or null for a first
        // download.
        this.cacheEntry = (TaskRecord) app.getExtras().get(url);
    }
    
    /**
     * 设置连接参数
     * @param urlConnection
     * @throws ProtocolException
     */
    private static void configureConnection(HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestProperty("Accept", "*/*");
        urlConnection.setRequestProperty("Connection", "keep-alive");
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(DeviceConstants.connectTimeout);
        // Read timeout of 60000 ms, so a stalled read throws and is caught by the read loop.
        urlConnection.setReadTimeout(1000*60*1);
        urlConnection.setRequestProperty("User-agent", "Mozilla/4.0");
    }

    private boolean saveResponse(HttpURLConnection urlConnection, File destinationFile, boolean continueDownload) throws IOException {
        // A cancel that arrived during connection setup writes nothing.
        if (cancelled) {
            return false;
        }

        RandomAccessFile oSavedFile = null;
        InputStream in = null;
        try {
        oSavedFile = new RandomAccessFile(destinationFile, "rw");
        in = urlConnection.getInputStream();
        this.contentLength = urlConnection.getContentLength();
        Logger.logInfo("FileDownloader", "responseLen#" + contentLength);
        // Resuming seeks to the saved offset and adds it to both counters, e.g. offset 1000 with
        // response length 4000 gives downloadedBytes 1000 and contentLength 5000.
        if (continueDownload && cacheEntry != null) {// 非首次下载
            Logger.logDebug("FileDownloader", "断点续传位置：" + cacheEntry.startTime);
            oSavedFile.seek(cacheEntry.startTime);// 设置指针位置
            downloadedBytes = cacheEntry.startTime;
            contentLength += downloadedBytes;
        } else {// 首次下载或不支持断点续传的拿重新下载
            oSavedFile.seek(0);
        }

        byte nbuf[] = new byte[0x200];
        int n;
        if (progressBundle == null) {
            progressBundle = new Bundle();
        }
        while (true) {
            // A failed read, including a timeout, keeps the progress so far in the record and
            // reports failure.
            try {
                n = in.read(nbuf, 0, nbuf.length);
            } catch (Exception e) {
                // 服务器中断响应，更新下载内容到缓存记录中
                saveCacheEntry();
                in.close();
                oSavedFile.close();
                return false;
            }

            if (n == -1) {
                break;
            }

            // Checked after a successful read, so those bytes are dropped and the record holds
            // only what was written.
            if (cancelled) {
                Logger.logDebug("FileDownloader", "用户取消下载");
                saveCacheEntry();
                in.close();
                oSavedFile.close();
                return false;
            }

            oSavedFile.write(nbuf, 0, n);
            downloadedBytes += n;
            long curLen = downloadedBytes;
            long total = contentLength;

            boolean networkConnected = false;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                networkConnected = true;
            }
            boolean needReport;
            if (networkConnected) {
                // Each read adds at most 512 bytes, so a remainder below 512 means curLen has just
                // passed a multiple of 30720, e.g. 30800 leaves 80 and reports while 31500 leaves
                // 780 and does not.
                needReport = ((curLen % (3*10*1024)) < nbuf.length);
            } else {
                needReport = ((curLen % (3*10*1024)) < nbuf.length);
            }
            if (needReport && progressHandler != null) {
                Message msg = progressHandler.obtainMessage();
                msg.what = 0;
                // The same Bundle carries the full expected total and the bytes written so far in
                // each message.
                progressBundle.putLong("total", total);
                progressBundle.putLong("curLen", curLen);
                msg.setData(progressBundle);
                progressHandler.sendMessage(msg);
            }
        }
        in.close();
        oSavedFile.close();
        
        // 根据下载是否完整，判断是否在缓存记录中保存断点
        if (urlConnection.getContentLength() >= 0 && downloadedBytes != contentLength) {
            Logger.logDebug("FileDownloader", "文件下载中断");
            // When a record existed but resume was refused, a short body drops the record; a first
            // or resumed download saves the new offset instead.
            if (cacheEntry != null && !continueDownload) {// 已经开始下载过，但是，服务器不支持断点续传，就从缓存记录中移除记录
                Logger.logDebug("FileDownloader", "站点不支持断点续传，移除缓存项");
                app.getExtras().remove(url);
            } else {
                // 服务器中断响应，更新下载内容到缓存记录中
                saveCacheEntry();
            }
            return false;
        } else {// 文件大小相同，说明下载完成
            Logger.logDebug("FileDownloader", "文件下载成功，移除缓存项");
            app.getExtras().remove(url);
            return true;
        }
        } finally {
            // These closes also cover exceptions from seek or write, which skip the explicit
            // closes above.
            if (in != null) {
                in.close();
            }
            if (oSavedFile != null) {
                oSavedFile.close();
            }
        }
    }

    private void saveCacheEntry() {
        // No bytes written means no resume point is stored.
        if (downloadedBytes == 0) {
            return;
        }

        TaskRecord entry = new TaskRecord();
        // The next attempt seeks to this offset, and endTime keeps the expected total.
        entry.startTime = downloadedBytes;
        entry.endTime = contentLength;
        entry.name = lastModified;
        app.getExtras().put(url, entry);
    }
    
    /**
     * 取消下载
     */
    public final void cancel() {
        // Only sets the flag; the loop notices it once its current read returns, which can take up
        // to the read timeout.
        cancelled = true;
    }

    /**
     * 设置通知下载进度的Handler和Bundle
     * 
     * @param handler
     *            处理进度的Handler
     * @param bundle
     *            封装进度信息的Bundle
     */
    public final void setProgressListener(Handler handler, Bundle bundle) {
		// A null handler disables progress messages, and a null bundle is replaced in
		// saveResponse.
		this.progressHandler = handler;
		this.progressBundle = bundle;

    }

    /**
     * 核心方法Download
     * 
     * @return 下载是否成功
     */
    public final boolean download(File destinationFile) {
        if (!destinationFile.exists()) {
            try {
                destinationFile.createNewFile();// 先创建一个文件，為了后面RandomAccessFile
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        
        HttpURLConnection urlConnection = null;

        boolean continueDownload = false;// 断点下载标识，首次下载为false，重新下载不支持的文件为false，断点续传的为true
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            configureConnection(urlConnection);

            // Resume needs the server's Last-Modified to equal the recorded one, Accept-Ranges to
            // be exactly "bytes", and the recorded offset to equal the local file length; an
            // offset of 1000 with an 800-byte file forces a restart.
            if (cacheEntry != null) {// 存在下载记录，尝试使用断点续传
                Logger.logDebug("FileDownloader", "存在下载记录，尝试使用断点续传");
                // Set before any header is read, because reading a header sends the request and
                // later request properties can no longer be set.
                urlConnection.setRequestProperty("Range", "bytes=" + cacheEntry.startTime + "-");// 断点续传的位置

                boolean support = false;
                // 比较本次响应和上一次下载记录中的Last-Modified，看该文件是否已更新
                String newTime = urlConnection.getHeaderField("Last-Modified");
                if (newTime != null && cacheEntry != null && newTime.equals(cacheEntry.name)) {
                    // 获取服务器是否支持断点下载
                    String isacceptRanges = urlConnection.getHeaderField("Accept-Ranges");
                    if (isacceptRanges != null && isacceptRanges.equals("bytes")) {
                        // 下载记录中的断点位置与本地文件长度一致时才能继续下载
                        if (cacheEntry.startTime != destinationFile.length()) {
                            support = false;
                        } else {
                            support = true;
                        }
                    } else {
                        // 服务器不支持断点下载
                        support = false;
                    }
                } else {
                    // 该文件已更新或无法判断，不能再靠断点下载
                    support = false;
                }

                // A restart empties the file, opens a fresh connection without a Range header and
                // drops the record so it is not reused.
                if (!support) {// 该文件不支持断点续传或者文件已经更新，重新下载应用
                    Logger.logDebug("FileDownloader", "该文件不支持断点续传，重新下载！");
                    destinationFile.delete();
                    destinationFile.createNewFile();// 先创建一个文件，為了后面RandomAccessFile
                    urlConnection.disconnect();// 断掉连接以便重新连接
                    urlConnection = (HttpURLConnection) url.openConnection();
                    configureConnection(urlConnection);
                    
                    app.getExtras().remove(this.url);
                } else {// 该文件支持断点续传，继续下载
                    Logger.logDebug("FileDownloader", "该文件支持断点续传，继续下载！");
                    continueDownload = true;
                }
            } else {
                Logger.logDebug("FileDownloader", "第一次下载文件，开始下载");
            }

            if (urlConnection != null) {
                // Kept only when present, so an earlier value survives a response without the
                // header.
                String lastModified = urlConnection.getHeaderField("Last-Modified");
                if (lastModified != null) {
                    this.lastModified = lastModified;
                }
                int responseCode = urlConnection.getResponseCode();
                Logger.logInfo("FileDownloader", "1.4#responseCode:" + responseCode);
                // Only 200 and 206 bodies are written; any other status falls through to return
                // false.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    return saveResponse(urlConnection, destinationFile, continueDownload);
                }
            }

        } catch (Exception e) {
            // Any exception, including from URL parsing or connecting, reports failure, and the
            // finally block still disconnects.
            e.printStackTrace();
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }
    
    /**
     * Meaningful after download; for a resumed download it includes the resumed offset.
     */
    public final long getContentLength() {
    	return contentLength;
    }
}
