/*
 * Records raw PCM audio to a file under an RC_RTC folder in the app's external cache directory,
 * using the context held by the RTCEngineImpl singleton. Construction builds the file name and
 * opens a FileChannel. The write overloads append bytes through that channel, close releases it,
 * and reCreateFile deletes the file and reopens it with the stored parameters. If opening fails,
 * channel stays null and every write is silently skipped.
 */
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.util.Log;

import cn.rongcloud.rtc.engine.RTCEngineImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PCMFileWriter {

  private String TAG = "PCMFileWriter";
  private FileOutputStream fos;
  private FileChannel channel;
  private File file;
  private byte[] localFrame;

  private String filename;
  private int sampleRate;
  private int channels;
  private int bytesPerSample;

  public PCMFileWriter(String filename) {
    createFileToSDCard(filename, 0, 0, 0);
  }

  public PCMFileWriter(String filename, int sampleRate, int channels, int bytesPerSample) {
    createFileToSDCard(filename, sampleRate, channels, bytesPerSample);
  }

  public void reCreateFile() {
    if (file == null) return;
    if (file.exists()) {
      file.delete();
    }
    createFileToSDCard(filename, sampleRate, channels, bytesPerSample);
  }

  private void createFileToSDCard(
      String filename, int sampleRate, int channels, int bytesPerSample) {
    try {
      // The parameters are saved first so that reCreateFile can rebuild the same name later.
      this.filename = filename;
      this.sampleRate = sampleRate;
      this.channels = channels;
      this.bytesPerSample = bytesPerSample;

      Context context = RTCEngineImpl.getInstance().getContext();
      File parentFile = context.getExternalCacheDir();

      File dir = new File(parentFile, "RC_RTC");
      if (!dir.exists()) {
        dir.mkdir();
      }

      StringBuffer sb = new StringBuffer(filename);
      // The format suffix appears only when all three values are nonzero, e.g. "mic", 48000, 2, 2
      // gives "mic-48000-2-16.pcm"; bytesPerSample is written as bits.
      if (sampleRate != 0 && channels != 0 && bytesPerSample != 0) {
        sb.append("-")
            .append(sampleRate)
            .append("-")
            .append(channels)
            .append("-")
            .append(bytesPerSample * 8);
      }
      sb.append(".pcm");

      file = new File(dir.getAbsoluteFile(), sb.toString());
      // Any earlier file with the same name is removed, so each recording starts empty.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      fos = new FileOutputStream(file);
      channel = fos.getChannel();
      Log.d(TAG, "jordan create file success " + file.getAbsolutePath());
    } catch (IOException e) {
      Log.d(TAG, "jordan create file failed");
    }
  }

  public void write(ByteBuffer buffer) {
    try {
      if (channel != null) {
        // rewind followed by slice writes bytes 0 up to the limit, whatever the caller's position.
        // For example, a buffer filled with 960 bytes and left at position 960 still writes all
        // 960, and its own position ends at 0 because the slice advances independently.
        buffer.rewind();
        ByteBuffer writeBuffer = buffer.slice();
        channel.write(writeBuffer);
      }
    } catch (IOException e) {
      Log.d(TAG, "jordan write file failed");
    }
  }

  public void write(byte[] buffer) {
    try {
      if (channel != null) {
        channel.write(ByteBuffer.wrap(buffer));
      }
    } catch (IOException e) {
      Log.d(TAG, "jordan write file failed");
    }
  }

  public void close() {
    try {
      if (channel != null) {
        channel.close();
      }

      if (fos != null) {
        fos.flush();
        fos.close();
      }
      // Nulling these fields turns later writes into no-ops, until reCreateFile opens a new file
      // from the retained name and parameters.
      localFrame = null;
      channel = null;
      fos = null;

    } catch (IOException e) {
      Log.d(TAG, "jordan close file failed");
    }
  }
}
