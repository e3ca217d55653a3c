// Stand-in for the IM client library's file helpers (io.rong.common.FileUtils), the maker's library, which can't be had here.
package io.rong.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Copies the file at srcPath to dir/fileName, creating dir; false on any failure. */
    public static boolean copyFile(String srcPath, String dir, String fileName) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dirFile = new File(dir);
        if (!dirFile.isDirectory() && !dirFile.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(new File(dirFile, fileName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            RLog.e(TAG, "copyFile", e);
            return false;
        }
    }

    public static void removeFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Size in bytes of a file, or of all files under a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
