/*
 * Records raw bytes into a file under an "ARTCRecord" folder in external storage. The constructor
 * creates the file, replacing any existing one with the same name, and opens a stream and its
 * channel. Each write then appends at the channel's position, and close releases both. Every IO
 * failure is only logged, so if creation fails the channel stays null and every later write does
 * nothing.
 */
package cn.rongcloud.rtc.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TempFile {

    private byte[] localFrame;
    private FileOutputStream fos;
    private FileChannel channel;

    public TempFile(String filename){
        createFileToSDCard(filename);
    }

    private void createFileToSDCard(String filename) {
        try {
            File rootPath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),"ARTCRecord");
            // mkdir creates only this last folder and its result is ignored; if the folder already
            // exists the call just returns false.
            rootPath.mkdir();
            File file = new File(rootPath.getAbsoluteFile(), filename);
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            channel = fos.getChannel();
            Log.d(this.getClass().getSimpleName(), "alice create file success " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.d(this.getClass().getSimpleName(), "alice create file failed");
        }
    }

    /**
     * Writes the bytes between the buffer's position and its limit and advances that position, so
     * the caller's buffer is consumed.
     */
    public void write(ByteBuffer buffer){
        try {
            FileChannel channel = this.channel;
            if(channel != null) {
                channel.write(buffer);
            }

        } catch (IOException e) {
            Log.d(this.getClass().getSimpleName(), "alice write file failed");

        }
    }

    public void write(byte[] buffer){
        try {
            FileChannel channel = this.channel;
            if(channel != null) {
                channel.write(ByteBuffer.wrap(buffer));
            }
        } catch (IOException e) {
            Log.d(this.getClass().getSimpleName(), "alice write file failed");

        }
    }
    public void close(){
        try {
            FileChannel channel = this.channel;
            if(channel != null){
                channel.close();
            }
            FileOutputStream fos = this.fos;
            if(fos != null) {
                fos.flush();
                this.fos.close();
            }
            localFrame = null;
            // Clearing the fields means that writes after close see a null channel and do nothing.
            this.channel = null;
            this.fos = null;
        } catch (IOException e) {
            Log.d(this.getClass().getSimpleName(), "alice close file failed");
        }
    }
}
