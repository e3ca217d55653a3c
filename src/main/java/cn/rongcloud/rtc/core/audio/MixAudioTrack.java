/*
 * Sources register with initAudioTrackFrame, then push PCM with addAudioTrackFrame. Both producers
 * and control calls work under one lock, and each push wakes the mix thread. The thread started by
 * init mixes under that lock, then writes to the AudioTrack and passes the echo reference outside
 * it. Audio is passed as an echo reference only between onSourceStarted and onSourceStopped. init
 * must come first: sources are accepted before it, but nothing plays until it succeeds. release
 * stops the thread and frees the track.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;

import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local playback of the SDK's own audio sources (audio mixing, effects, file video streams),
 * whose own tracks are muted. Each source queues 16-bit PCM at the engine's rate and channel count
 * under its name; a thread takes one 10 ms block from every source that has one, mixes them,
 * plays the mix and, while the microphone captures, hands it to the IRefHandle as echo reference.
 */
public class MixAudioTrack implements IAudioTrackFrameMixer, AudioSourceEventListener {
    private static final String TAG = "MixAudioTrack";
    // Per source at most 2 s stays queued; older audio is dropped.
    private static final int MAX_QUEUED_MS = 2000;

    /**
     * Guards sources, every SourceQueue and audioTrack. It is also the monitor the idle mix thread
     * waits on and that producers, resume and release notify.
     */
    private final Object lock = new Object();
    /**
     * Insertion order fixes the order in which sources are mixed each pass; a name maps to at most
     * one queue.
     */
    private final Map<String, SourceQueue> sources = new LinkedHashMap<>();
    private int sampleRate;
    private int channels;
    /**
     * Bytes in one 10 ms block. Every read takes exactly this many bytes from a source, and the
     * per-source queue cap is a multiple of it.
     */
    private int blockSize;
    private AudioTrack audioTrack;
    private Thread mixThread;
    /**
     * These volatile fields are written by caller threads and read by the mix thread without the
     * lock.
     */
    private volatile boolean running;
    private volatile boolean micStarted;
    private volatile IRefHandle refHandle;

    /**
     * chunks holds frames in arrival order and offset counts the bytes already consumed from the
     * head chunk. size is always the unread total, the chunk lengths summed minus offset.
     */
    private static class SourceQueue {
        final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
        int offset;
        int size;
        boolean paused;

        // Copies block.length bytes out, false when fewer are queued.
        boolean read(byte[] block) {
            // A partial block is never taken: a source with half a block queued adds nothing this
            // pass. A paused source keeps its audio queued.
            if (paused || size < block.length) {
                return false;
            }
            int filled = 0;
            while (filled < block.length) {
                byte[] head = chunks.peekFirst();
                // A copy may span chunks. For example, with head length 3000, offset 2500 and
                // block 1920, it takes 500 bytes and drops the head. It then takes 1420 bytes from
                // the next chunk, leaving offset 1420.
                int n = Math.min(head.length - offset, block.length - filled);
                System.arraycopy(head, offset, block, filled, n);
                filled += n;
                offset += n;
                if (offset == head.length) {
                    chunks.pollFirst();
                    offset = 0;
                }
            }
            size -= block.length;
            return true;
        }

        void clear() {
            chunks.clear();
            offset = 0;
            size = 0;
        }
    }

    /**
     * bufferSizeInBytes is one 10 ms block. False when the AudioTrack cannot be made.
     */
    public boolean init(int sampleRate, int channels, int bufferSizeInBytes) {
        // These fields are set before the thread starts, so the mix thread sees them without
        // locking.
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.blockSize = bufferSizeInBytes;
        synchronized (lock) {
            audioTrack = createTrack();
            if (audioTrack == null) {
                return false;
            }
        }
        // The thread starts only once a working track exists; on failure nothing runs.
        running = true;
        mixThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mixLoop();
            }
        }, "MixAudioTrack");
        mixThread.start();
        return true;
    }

    public void release() {
        // Clearing running and interrupting makes a waiting mix thread return at once. The thread
        // is not joined.
        running = false;
        if (mixThread != null) {
            mixThread.interrupt();
            mixThread = null;
        }
        synchronized (lock) {
            sources.clear();
            lock.notifyAll();
            if (audioTrack != null) {
                // A write already under way on another thread may then throw
                // IllegalStateException, which mixLoop catches and logs.
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    private AudioTrack createTrack() {
        // The stream is chosen from the current audio mode, which is what makes reCreateAudioTrack
        // follow a mode change.
        AudioTrack track = AudioUtil.createAudioTrack(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT,
                DevicesUtils.getAudioMode());
        // A track that failed to initialize is released here and reported as null, so init returns
        // false.
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
            FinLog.e(TAG, "AudioTrack init failed");
            if (track != null) {
                track.release();
            }
            return null;
        }
        // createAudioTrack has started it.
        return track;
    }

    private void mixLoop() {
        // Playback writes run at the platform's urgent audio priority to avoid underruns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Both buffers are allocated once and reused every 10 ms pass.
        byte[] block = new byte[blockSize];
        ByteBuffer mix = ByteBuffer.allocate(blockSize);
        while (running) {
            boolean hasData = false;
            AudioTrack track;
            synchronized (lock) {
                // Each pass starts from silence, so nothing mixed in the previous pass carries
                // over.
                Arrays.fill(mix.array(), (byte) 0);
                // A source that is short or paused is skipped for this pass only. For example,
                // with two sources, if one has less than a block, the other plays alone for those
                // 10 ms.
                for (SourceQueue queue : sources.values()) {
                    if (queue.read(block)) {
                        AudioUtil.mixAsShort(block, mix);
                        hasData = true;
                    }
                }
                // The track is copied out so the blocking write runs outside the lock and does not
                // stall producers or control calls.
                track = audioTrack;
                if (!hasData) {
                    try {
                        // With no source ready, the thread sleeps up to 10 ms or until a push,
                        // resume or release notifies. continue then rechecks running.
                        lock.wait(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
            }
            // The mix array is overwritten next pass, while the reference frame may be kept by the
            // handle, so each write gets its own copy.
            byte[] out = mix.array().clone();
            if (track != null) {
                try {
                    // Blocking write: it paces the loop at playback speed.
                    track.write(out, 0, out.length);
                } catch (IllegalStateException e) {
                    FinLog.e(TAG, "write failed: " + e.getMessage());
                }
            }
            // The volatile field is read once, so a concurrent setRefHandle(null) cannot clear it
            // between the check and addRef.
            IRefHandle handle = refHandle;
            if (micStarted && handle != null) {
                AudioTrackFrame ref = new AudioTrackFrame(out);
                ref.sampleRate = sampleRate;
                ref.channelCount = channels;
                ref.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                handle.addRef(ref);
            }
        }
    }

    @Override
    public void initAudioTrackFrame(String source) {
        synchronized (lock) {
            // Registering an existing name again keeps its queue and the audio already in it.
            if (!sources.containsKey(source)) {
                sources.put(source, new SourceQueue());
            }
        }
    }

    /**
     * False when the source was never initialized or was interrupted.
     */
    @Override
    public boolean addAudioTrackFrame(String source, AudioTrackFrame audioTrackFrame) {
        // Null or empty frames are rejected before taking the lock.
        if (audioTrackFrame == null || audioTrackFrame.frame == null || audioTrackFrame.frame.length == 0) {
            return false;
        }
        synchronized (lock) {
            SourceQueue queue = sources.get(source);
            if (queue == null) {
                return false;
            }
            // The caller's array is queued itself, so changing it afterwards changes the queued
            // audio.
            queue.chunks.addLast(audioTrackFrame.frame);
            queue.size += audioTrackFrame.frame.length;
            // For example, 48 kHz stereo 16-bit gives a 1920-byte block, and 1920 × 200 = 384000
            // bytes of cap.
            int max = blockSize * (MAX_QUEUED_MS / 10);
            // Whole chunks are dropped oldest first, but the newest one always stays even if it
            // alone is over the cap. The head's consumed offset was already excluded from size, so
            // only its unread part is subtracted, and the new head starts unread.
            while (queue.size > max && queue.chunks.size() > 1) {
                byte[] dropped = queue.chunks.pollFirst();
                queue.size -= dropped.length - queue.offset;
                queue.offset = 0;
            }
            // Wakes the mix thread if it is waiting for data.
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public void pause(String source) {
        synchronized (lock) {
            SourceQueue queue = sources.get(source);
            if (queue != null) {
                // A paused source keeps accepting frames; past the cap its oldest audio is
                // dropped.
                queue.paused = true;
            }
        }
    }

    @Override
    public void resume(String source) {
        synchronized (lock) {
            SourceQueue queue = sources.get(source);
            if (queue != null) {
                queue.paused = false;
                lock.notifyAll();
            }
        }
    }

    // Removes every source.
    @Override
    public void Interrupted() {
        synchronized (lock) {
            // Afterwards addAudioTrackFrame returns false for every name until it is registered
            // again.
            sources.clear();
        }
    }

    // Removes the source and what it queued.
    @Override
    public void Interrupted(String source) {
        synchronized (lock) {
            sources.remove(source);
        }
    }

    // Drops the queued audio of every source; the sources stay.
    @Override
    public void clear() {
        synchronized (lock) {
            for (SourceQueue queue : sources.values()) {
                queue.clear();
            }
        }
    }

    @Override
    public void clearWithoutName(String source) {
        // Every queue whose name differs is emptied; a name that is not registered empties them
        // all.
        synchronized (lock) {
            for (Map.Entry<String, SourceQueue> entry : sources.entrySet()) {
                if (!entry.getKey().equals(source)) {
                    entry.getValue().clear();
                }
            }
        }
    }

    @Override
    public void setRefHandle(IRefHandle refHandle) {
        this.refHandle = refHandle;
    }

    // Rebuilds the track for the current audio mode (speech or music).
    @Override
    public void reCreateAudioTrack() {
        synchronized (lock) {
            // Does nothing before init or after release.
            if (audioTrack == null) {
                return;
            }
            audioTrack.release();
            // If the new track cannot be made, the field stays null. The loop then still mixes and
            // passes references but writes nothing, and later calls return at the null check.
            audioTrack = createTrack();
        }
    }

    @Override
    public void onSourceStarted() {
        micStarted = true;
    }

    // Without capture there is no echo to cancel, so the references go.
    @Override
    public void onSourceStopped() {
        // Cleared first, so the mix thread stops adding references before the existing ones are
        // dropped.
        micStarted = false;
        onCleanRefCache();
    }

    @Override
    public void onCleanRefCache() {
        // The handle is read once so a concurrent change cannot null it mid-call.
        IRefHandle handle = refHandle;
        if (handle != null) {
            handle.clearRef();
        }
    }
}
