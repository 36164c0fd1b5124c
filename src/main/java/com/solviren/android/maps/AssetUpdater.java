/*
 * Runs as a background thread that refreshes a fixed list of image files in the context's cache
 * directory. The constructor fixes a cutoff time fourteen days back, and run() compares each
 * file's modification time against it. Each stale file is streamed from the base URL plus its name
 * into a ".tmp" sibling, which is then renamed over the cached copy. A failure on one file is
 * logged and the loop moves on to the next; the outer catch logs anything raised outside the
 * per-file block, such as the cache directory lookup.
 */
package com.solviren.android.maps;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Downloads fresh copies of the logo assets into the cache directory
 * when the cached copies are older than two weeks.
 *
 */
final class AssetUpdater extends Thread {

    // The asset host is a setting; the library's content host is the default.
    private final String assetBaseUrl = System.getProperty("com.solviren.android.maps.assetUrl", "http://content.cdn.example/mobile/android/");
    private final String[] assetNames = { "logo_hdpi.png", "logo_mdpi.png",
                                    "navteqlogo_hdpi.png", "navteqlogo_mdpi.png",
                                    "osmlogo_hdpi.png", "osmlogo_mdpi.png" };
    private long cutoffTime;
    final MapView mapView;


    public AssetUpdater(final MapView mapView)
    {
        super();
        this.mapView = mapView;

        // The cutoff is taken once, when the thread object is built, not when run() starts; adding
        // -14 to the day of month rolls back across month boundaries.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -14);
        cutoffTime = cal.getTimeInMillis();

    }

    @Override
    public final void run()
    {
        try
        {
            for (String filename : assetNames)
            {
                File file = new File(mapView.getContext().getCacheDir().getAbsoluteFile()
                                    + File.separator
                                    + filename);
                // File.lastModified returns 0 for a file that does not exist, so a missing asset
                // is always older than the cutoff and gets downloaded.
                boolean updateFile = file.lastModified() < cutoffTime;
                if (updateFile)
                {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try
                    {
                        // The download is written to a temporary file and only replaces the
                        // cached file once it has completed.
                        File tmp = new File(file.getPath() + ".tmp");
                        in = HttpFetcher.fetch(assetBaseUrl + filename, null);
                        out = new FileOutputStream(tmp);
                        byte[] buff = new byte[1024];

                        int len = buff.length;
                        // Copies in chunks of at most 1024 bytes until read returns -1 at end of
                        // stream.
                        while ((len = in.read(buff)) > 0)
                        {
                            out.write(buff, 0, len);
                        }
                        // Closing before the rename puts every written byte in the temporary file
                        // before it replaces the cached one; the second close in finally has no
                        // effect on a closed stream.
                        out.close();
                        tmp.renameTo(file);
                    }
                    catch (Exception e) {
                        // Only this file is skipped; the loop goes on to the remaining names.
                        Log.w("mq.android.maps.assetupdater", "unable to update assets", e);
                    }
                    finally
                    {
                        if (out != null) {
                            try { out.close(); } catch (Exception ignore) {}
                        }

                        if (in != null) {
                            try { in.close(); } catch (Exception ignore) {}
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            Log.w("mq.android.maps.assetupdater", "unable to update assets", e);
        }
    }
}
