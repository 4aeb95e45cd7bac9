/*
 * Small working replacement for the resource-download SDK's API, which cannot be had here.
 * The resource pack is read from the URL in the system property "lebian.pack.url" (a local
 * file: URL in the start and the tests) and copied into the app's files as lebian/res.pack.
 * openDownload copies it on a worker thread in 16 KiB chunks, going on from the bytes already
 * there; closeDownload stops the copy after the chunk in hand. Each change of the percent copied
 * goes to the handler given to getDownloadProportion as invoke(null, null, {percent}), from the
 * worker thread. With no pack named, the sizes are 0, the pack is not finished and it is small.
 */
package com.excelliance.lebianapi;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.net.URL;
import java.net.URLConnection;

public class LebianApi {
    private static final String TAG = "LebianApi";
    private static final int CHUNK = 16 * 1024;

    private static InvocationHandler progressHandler;
    private static Thread worker;
    private static volatile boolean stopped;

    private static File packFile(Context context) {
        return new File(context.getFilesDir(), "lebian/res.pack");
    }

    public static long getTotalSize(Context context) {
        String url = System.getProperty("lebian.pack.url");
        if (url == null) {
            return 0;
        }
        try {
            return Math.max(0, new URL(url).openConnection().getContentLengthLong());
        } catch (IOException e) {
            Log.e(TAG, "getTotalSize: " + e);
            return 0;
        }
    }

    public static long getCurrentDlSize(Context context) {
        return packFile(context).length();
    }

    public static boolean isDownloadFinished(Context context) {
        long total = getTotalSize(context);
        return total > 0 && getCurrentDlSize(context) >= total;
    }

    public static boolean isSmallPkg(Context context) {
        return !isDownloadFinished(context);
    }

    public static void getDownloadProportion(Context context, InvocationHandler handler) {
        progressHandler = handler;
    }

    public static void openDownload(final Context context) {
        final String url = System.getProperty("lebian.pack.url");
        if (url == null) {
            Log.w(TAG, "openDownload: no resource pack named");
            return;
        }
        if (worker != null && worker.isAlive() && !stopped) {
            return;
        }
        awaitWorker();
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(packFile(context), url);
            }
        }, "lebian-download");
        worker.start();
    }

    public static void closeDownload(Context context) {
        stopped = true;
        if (worker != Thread.currentThread()) {
            awaitWorker();
        }
    }

    private static void awaitWorker() {
        try {
            if (worker != null) {
                worker.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void copy(File file, String url) {
        file.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            long done = file.length();
            int percent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, true)) {
                for (long skipped = 0; skipped < done; ) {
                    long n = in.skip(done - skipped);
                    if (n <= 0) {
                        throw new IOException("pack is shorter than the bytes already copied");
                    }
                    skipped += n;
                }
                byte[] buffer = new byte[CHUNK];
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                    done += n;
                    percent = report(done, total, percent);
                }
            }
            if (done >= total && percent != 100) {
                report(done, total, percent);
            }
            Log.i(TAG, "copied " + done + " of " + total + " bytes" + (stopped ? ", stopped" : ""));
        } catch (IOException e) {
            Log.e(TAG, "download: " + e);
        }
    }

    private static int report(long done, long total, int last) {
        int percent = total > 0 ? (int) (done * 100 / total) : 100;
        if (percent != last && progressHandler != null) {
            try {
                progressHandler.invoke(null, null, new Object[] {percent});
            } catch (Throwable t) {
                Log.e(TAG, "progress handler: " + t);
            }
        }
        return percent;
    }
}
