/*
 * Downloads a URL into a directory under a given file name, so that concurrent requests for the
 * same URL fetch it only once. Each URL gets its own monitor object in downloadLocks, and
 * downloadCounts marks the URL busy while a fetch runs. Other callers wait on the monitor until
 * the mark is removed and notifyAll wakes them; they then find the finished file and succeed
 * without fetching. The body is streamed into a temporary sibling file and renamed to the target
 * after the last read, so the existence checks take the target as complete. Results reach the
 * DownloadCallback on the calling thread or on an AdScheduler background thread.
 */
package image.cache;

import ads.core.ObfuscatedStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import threading.AdScheduler;

public class FileDownloader {
    /**
     * One monitor per URL, created on first request and not removed by this class, so waiting and
     * notifying for a URL always use the same object.
     */
    public static final Map<String, Object> downloadLocks = new ConcurrentHashMap<>();
    // A value of 1 marks a URL whose download is in progress.
    public static final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();

    public interface DownloadCallback {
        void onFailure(IOException exception);

        void onSuccess(String path);
    }

    /**
     * Raw-typed accessor to the same map; the worker uses it to clear the busy mark.
     */
    public static Map getDownloadCounts() {
        return downloadCounts;
    }

    /**
     * Can block the calling thread until another download of the same URL finishes. Locking is
     * keyed by url, not fileName: a second caller with the same URL but another name waits, then
     * checks its own target and fetches again.
     */
    public static void download(final String url, final String dirPath, final String fileName, final DownloadCallback downloadCallback) {
        // The download is written to a temporary file and renamed once complete.
        final File tempFile = new File(dirPath, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + fileName);
        final File targetFile = new File(dirPath, fileName);
        // Fast path without locking: an existing target is reported as success on the caller's
        // thread.
        if (targetFile.exists()) {
            downloadCallback.onSuccess(targetFile.getAbsolutePath());
            return;
        }
        final Object lock;
        // Locking the whole map makes the get-then-put atomic, so two first callers for a URL
        // cannot install different monitors.
        synchronized (downloadLocks) {
            Object existing = downloadLocks.get(url);
            if (existing == null) {
                existing = new Object();
                downloadLocks.put(url, existing);
            }
            lock = existing;
        }
        synchronized (lock) {
            try {
                // wait releases the monitor while blocked, and the loop tests the mark again after
                // every wakeup, including spurious ones.
                while (downloadCounts.containsKey(url) && downloadCounts.get(url).intValue() == 1) {
                    lock.wait();
                }
                // After waiting, the earlier fetch may have produced the file, and this caller
                // then succeeds without fetching. If that fetch failed, no file exists and this
                // caller goes on to fetch itself.
                if (targetFile.exists()) {
                    downloadCallback.onSuccess(targetFile.getAbsolutePath());
                    return;
                }
                // Setting the mark while still holding the monitor keeps the check and the mark
                // from interleaving with another caller's.
                downloadCounts.put(url, 1);
            } catch (InterruptedException e) {
                downloadCallback.onFailure(new IOException(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + e.getMessage()));
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Everything after the busy mark runs on a background thread; the caller returns
        // immediately.
        AdScheduler.getInstance().runInBackground(new Runnable() {
            public void run() {
                try {
                    // createNewFile returns false without an error if the temp file already
                    // exists, and the FileOutputStream below truncates it.
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Release the URL, as the finally below does, or later callers wait forever
                    synchronized (lock) {
                        getDownloadCounts().remove(url);
                        lock.notifyAll();
                    }
                    downloadCallback.onFailure(new IOException(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + e.getMessage()));
                    return;
                }
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestMethod(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                    httpURLConnection.connect();
                    // Only a 200 response is saved; any other status removes the temp file and
                    // reports failure with the code appended.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();
                        fileOutputStream = new FileOutputStream(tempFile);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        tempFile.renameTo(targetFile);
                        // onSuccess runs on this worker thread before finally clears the mark, so
                        // waiters for the URL stay blocked until the callback returns.
                        downloadCallback.onSuccess(targetFile.getAbsolutePath());
                    } else {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        downloadCallback.onFailure(new IOException(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + httpURLConnection.getResponseCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while connecting, reading or writing removes the partial temp file
                    // before failure is reported.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    downloadCallback.onFailure(new IOException(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + e.getMessage()));
                } finally {
                    try {
                        // The mark is cleared and waiters are woken on every path out of the try,
                        // before the streams are closed.
                        synchronized (lock) {
                            getDownloadCounts().remove(url);
                            lock.notifyAll();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
