/*
 * Records a QUIC net log into a fixed-name file in the app cache directory and, when logging
 * stops, copies it into a per-appkey folder under the files directory, naming the copy after the
 * moment logging started. startLog and stopLog each do their work on a new thread that locks this
 * instance, so the two run one at a time and the fields set by a start are visible to the
 * following stop. tempFileStr and fileStr are set by startLog and read and cleared by stopLog,
 * which returns early unless a start has set them. Before each start, the archive folder is
 * trimmed oldest-first to stay under the size cap.
 */
package cn.rongcloud.rtc.engine.tools.quiclogfile;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rtc.plugin.quic.AbstractQuic;

import io.rong.common.FileUtils;
import io.rong.common.RLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Records the QUIC plug-in's net log into a temporary file in the cache directory
 * and copies it into the files/yourappkey/rclog/cronet folder when logging stops.
 */
public class QuicLogFile {
    private static final String TAG = "QuicLogFile";

    /**
     * Cap on the total bytes of archived logs: 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB),
     * enforced only when a new log starts.
     */
    private long MAX_SIZE = 1024 * 1024 * 100;

    private final AbstractQuic quic;
    private Context context;

    private final String dirStr;
    private String fileStr;
    private String tempFileStr;

    private static final String TEMP_FILE_NAME = "CronetLog.json";
    private static final String LOG_SUFFIX = ".json";

    public QuicLogFile(AbstractQuic quic, Context context, String appkey) {
        this.quic = quic;
        this.context = context;

        // For appkey "abc" this gives <filesDir>/abc/rclog/cronet.
        dirStr = context.getFilesDir().getAbsolutePath() + "/" + appkey + "/" + "rclog" + "/" + "cronet";
    }

    public void startLog(boolean logAll) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (QuicLogFile.this) {
                    if (quic == null) return;
                    // The trim runs before the new log begins, so it only sees earlier archived
                    // copies.
                    checkCreateLogFile();
                    StringBuilder builder = new StringBuilder(context.getCacheDir().getAbsolutePath());
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String timeMark = format.format(new Date());
                    // The copy's name is a 14-digit yyyyMMddHHmmss stamp plus ".json"; the
                    // comparator parses this stamp back as a long to find the oldest file.
                    fileStr = timeMark + LOG_SUFFIX;
                    // The temp path is always <cacheDir>/CronetLog.json, so every start writes to
                    // the same temp file.
                    tempFileStr = builder.append("/").append(TEMP_FILE_NAME).toString();
                    RLog.d(TAG, "save temp file: " + tempFileStr);
                    quic.startNetLogToFile(tempFileStr, logAll);
                }
            }
        }).start();
    }

    public void stopLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (QuicLogFile.this) {
                    // Returns without doing anything for a stop with no prior start, or a second
                    // stop, since both find the fields empty.
                    if (TextUtils.isEmpty(tempFileStr) || TextUtils.isEmpty(dirStr)
                            || TextUtils.isEmpty(fileStr) || quic == null) return;
                    // Logging is stopped before the copy so the copied file holds the whole log.
                    quic.stopNetLog();
                    if (FileUtils.copyFile(tempFileStr, dirStr, fileStr)) {
                        RLog.d(TAG, fileStr + "be copied to " +dirStr);
                    } else {
                        RLog.w(TAG, "failed to copy " + fileStr);
                    }

                    // The temp file is removed whether or not the copy succeeded, and clearing
                    // both names makes a repeated stopLog return early.
                    FileUtils.removeFile(tempFileStr);
                    tempFileStr = null;
                    fileStr = null;
                }
            }
        }).start();
    }

    private void checkCreateLogFile() {
        File dirFile = new File(dirStr);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files.length == 0) {
                return;
            }

            long totalSize = 0;
            // The comparator orders files by their timestamp names, so firstKey() is the oldest
            // log.
            SortedMap<File, Long> fileSize = new TreeMap<>(new Comparable());

            for (int i = 0; i < files.length; i++) {
                long size = FileUtils.getFileSize(files[i]);
                totalSize += size;
                fileSize.put(files[i], size);
            }

            // Delete the oldest logs until the total size fits the limit
            while (totalSize > MAX_SIZE) {
                // Stops the loop if every entry is gone while the total still exceeds the cap.
                if (fileSize.size() < 1) {
                    RLog.w(TAG, "log files is empty !");
                    return;
                }

                File file = fileSize.firstKey();
                file.delete();
                // remove() returns the size stored for that file, which is subtracted from the
                // running total.
                totalSize -= fileSize.remove(file);
            }
        } else {
            // Creates the missing folder so the later copy has a destination.
            dirFile.mkdirs();
        }
    }

    /**
     * Orders archive files by the numeric stamp in their names; names without ".json" compare as
     * greater and so are deleted last.
     */
    public static class Comparable implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            String fileName1 = file1.getName();
            String fileName2 = file2.getName();

            if (TextUtils.isEmpty(fileName1)
                    || !fileName1.contains(LOG_SUFFIX)) {
                return 1;
            }

            if (TextUtils.isEmpty(fileName1)
                    || !fileName2.contains(LOG_SUFFIX)) {
                return -1;
            }

            // Strips the suffix and parses the rest, e.g. "123.json" gives 123; comparing as
            // numbers rather than strings orders the stamps.
            long time1 = Long.parseLong(fileName1.substring(0, fileName1.length() - LOG_SUFFIX.length()));
            long time2 = Long.parseLong(fileName2.substring(0, fileName2.length() - LOG_SUFFIX.length()));
            if (time1 < time2) {
                return -1;
            } else if (time1 > time2){
                return 1;
            } else {
                return 0;
            }
        }
    }

}
