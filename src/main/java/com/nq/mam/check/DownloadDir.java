/*
 * Holds the fixed download folder path, built once from the external storage root.
 */
package com.nq.mam.check;

import android.os.Environment;

public final class DownloadDir {
    public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/NQ/MAM/DOWNLOAD/";
}
