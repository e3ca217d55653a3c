/*
 * Plays zero-filled PCM on a background thread until stopped. play starts at most one thread, and
 * stop signals that thread and drops the reference, so a later play starts a new one.
 */
package cn.rongcloud.rtc.earmonitor;

import android.media.AudioTrack;

import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;

class SilentPlayer {
    private static final String TAG = "SilentPlayer";
    private PlayThread playThread;

    public synchronized void play() {
        if (playThread == null) {
            PlayThread thread = new PlayThread();
            thread.start();
            playThread = thread;
        }
    }

    public synchronized void stop() {
        PlayThread thread = this.playThread;
        if (thread != null) {
            thread.stopThread();
            this.playThread = null;
        }
    }

    private static class PlayThread extends Thread {
        private volatile boolean keepAlive = true;

        @Override
        public void run() {
            int sampleRate = 48000;
            int channel = 2;
            int bytesPerSample = 2;
            int chunkSize = 20;//ms
            // 48000 * 20 / 1000 gives a 960-byte buffer, all zeros, written on each loop pass.
            int length = sampleRate * chunkSize / 1000;
            byte[] data = new byte[length];
            AudioTrack audioTrack = AudioUtil.createAudioTrack(sampleRate, channel, bytesPerSample, 3);
            if (audioTrack == null) {
                FinLog.e(TAG, TAG + ": failed to create audio track.");
                return;
            }

            audioTrack.play();
            // The loop ends at the next check after stopThread or an interrupt; stop does not wait
            // for the thread to finish.
            while (keepAlive && !isInterrupted()) {
                audioTrack.write(data, 0, length);
            }

            // The track is paused and released on the player thread itself.
            audioTrack.pause();
            audioTrack.release();
        }

        void stopThread() {
            keepAlive = false;
        }
    }

}
