/*
 * Dumps raw frame data into a timestamped ".i420" file in an "RC_RTC" folder of the app's external
 * cache directory. The constructor builds the name and opens a stream and its channel. Writes
 * append through the channel, and close releases both. IO failures are only logged, which leaves a
 * null channel on which every write does nothing.
 */
package cn.rongcloud.rtc.utils;

import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFrameFileWriter {

    private static final String TAG = "VideoFrameFileWriter";
    private FileOutputStream fos;
    private FileChannel channel;
    private String frameName;

    public VideoFrameFileWriter(String frameName) {
        this.frameName = frameName;
        createFileToSDCard(frameName);
    }

    private void createFileToSDCard(String filename) {
        try {
            // Casts the engine instance to RTCEngineImpl. getExternalCacheDir is null when storage is
            // unavailable; the folder is then relative, as in PCMFileWriter, and creating the file fails.
            File rootPath = new File(((RTCEngineImpl) RCRTCEngine.getInstance()).getContext().getExternalCacheDir(), "RC_RTC");
            rootPath.mkdir();

            // The pattern has the month, the day and the time to the second but no year, so the
            // same name reused within one second maps to the same file, and the later writer
            // deletes and recreates it.
            SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_HH-mm-ss");
            String dateString = sdf.format(new Date());

            StringBuffer sb = new StringBuffer(dateString);
            sb.append("_");
            sb.append(filename);
            sb.append(".i420");

            File file = new File(rootPath.getAbsoluteFile(), sb.toString());
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            channel = fos.getChannel();
            Log.d(TAG, "alice create file success " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.d(TAG, "alice create file failed" + e.getMessage());
        }
    }

    public void write(ByteBuffer buffer) {
        try {

            if (channel != null) {
                // Rewinding moves the position to 0, so the whole buffer up to its limit is
                // written however far it was read before. Writing a slice advances only the slice,
                // which leaves the caller's buffer at position 0.
                buffer.rewind();

                ByteBuffer bb = buffer.slice();

                channel.write(bb);
            }

        } catch (IOException e) {
            Log.d(TAG, "alice write file failed");

        }
    }

    public void write(byte[] buffer) {
        try {
            FileChannel channel = this.channel;
            if (channel != null) {
                channel.write(ByteBuffer.wrap(buffer));
            }
        } catch (IOException e) {
            Log.d(TAG, "alice write file failed");

        }
    }

    public void close() {
        try {
            FileChannel channel = this.channel;
            if (channel != null) {
                channel.close();
            }
            FileOutputStream fos = this.fos;
            if (fos != null) {
                fos.flush();
                this.fos.close();
            }
            // Nulling the fields makes later writes do nothing.
            this.channel = null;
            this.fos = null;
        } catch (IOException e) {
            Log.d(TAG, "alice close file failed");
        }
    }
}
