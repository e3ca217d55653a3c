/*
 * Adds playback of network audio to a local AudioMixer and passes every other request through to
 * it. startMix first offers the path to the local mixer; only when that fails and the path is a
 * network protocol does it start the plugin player, which then calls back into this class as its
 * listener. PCM from the player is resampled to the engine format, volume-adjusted, queued to the
 * audio track frame mixer for local playback, and written through an AudioWriteHelper for mixing.
 * Control calls and player callbacks run in order on one single-thread executor, while PCM runs on
 * a second one. isNetFlag decides whether calls go to the player or to the local mixer, and stop
 * tears down the network pipeline that startMix and onPrepared built.
 */
package cn.rongcloud.rtc.core.audio;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.AudioDualMonoMode;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.plugin.PluginUtils;
import cn.rongcloud.rtc.plugin.player.INetPlayer;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络音频混音类
 */
public class NetAudioMixer extends RCRTCAudioMixer implements INetPlayer.INetPlayerListener {
    private static final String TAG = "NetAudioMixer";
    private static final int MIN_VOL = 0;
    private static final int MAX_VOL = 100;
    /**
     * Mode last set by startMix or updateMixMode; each PCM block is written with it.
     */
    private RCRTCAudioMixer.Mode mMode;
    private boolean mPlayback = false;
    /**
     * Playback volume on a 0–100 scale, applied to the frames sent for local playback; mMixVolume
     * below is the volume passed with the data written for mixing.
     */
    private int mVolume = MAX_VOL;
    private int mMixVolume = MAX_VOL;
    private AudioMixer mAudioMixer;
    INetPlayer mPlayer;
    private IAudioTrackFrameMixer audioTrackFrameMixer;
    private AudioResample mAudioResample;
    /**
     * Last seek fraction from seekTo (0 to 1). While the player still reports position 0, the
     * position queries and progress reports return it; stop resets it to 0.
     */
    private float position;
    private AudioWriteHelper audioWriteHelper;
    /**
     * With one thread in each pool, tasks on an executor run one at a time in the order they were
     * submitted.
     */
    int poolSize = 1;
    /**
     * Keeping a reference to the work queue lets startMix and stop drop pending tasks by clearing
     * it.
     */
    private BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    ExecutorService mPlayerThreadExecutor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, mQueue);
    private BlockingQueue<Runnable> mQueueForWrite = new LinkedBlockingQueue<>();
    /**
     * PCM work has its own thread so it doesn't wait behind control tasks that block on the
     * player.
     */
    ExecutorService mWritePcmThreadExecutor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, mQueueForWrite);
    /**
     * True while the current mix comes from the network player. It is volatile because caller
     * threads and both executors read it.
     */
    private volatile boolean isNetFlag = false;
    /**
     * Set by stop so that PCM and progress tasks already queued return without doing anything.
     */
    private volatile boolean isStopFlag = false;
    private volatile boolean isPlaying = false;
    /**
     * Guards curSerial, the serial of the last PCM block sent for playback; -1 means none since
     * the stream started or a loop completed.
     */
    Object serialLock = new Object();
    volatile int curSerial = -1;
    /**
     * Progress is reported at most once per 600 ms; curtime holds the time of the last report.
     */
    static final int reportTime = 600;
    long curtime = 0;

    /**
     * Loads the player plugin by class name and registers this object as its listener, so every
     * callback below comes from that player.
     */
    public NetAudioMixer(AudioMixer audioMixer) {
        mAudioMixer = audioMixer;
        mPlayer = (INetPlayer) PluginUtils.loadPlayerPluginByName("cn.rongcloud.rtc.media.player.api.ImplNetPlayer");
        mPlayer.setListener(this);
    }

    /**
     * Blocks the caller until the player thread has run the task. Returns true if the local mixer
     * accepted the path or network playback was started. Returns false for an empty or non-network
     * path, or when the wait fails.
     */
    public boolean startMix(final String path, final Mode mode, final boolean playback, final int loopCount) {
        if (TextUtils.isEmpty(path)) {
            ReportUtil.libError(ReportUtil.TAG.NETSTARTMIX, RTCErrorCode.RongRTCCodeParameterError, "desc", new Object[]{"- startMix()" + " path is empty !"});
            return false;
        }
        FutureTask<Boolean> futureTask = new FutureTask(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The local mixer is tried first; if it accepts the path, net mode is turned off
                // so later calls go to mAudioMixer.
                if (mAudioMixer.startMix(path, mode, playback, loopCount)) {
                    isNetFlag = false;
                    return true;
                } else {
                    if (!RTCEngineImpl.getInstance().isNetProtocol(path)) {
                        ReportUtil.libError(ReportUtil.TAG.NETSTARTMIX, RTCErrorCode.RongRTCCodeParameterError, "desc", new Object[]{"- startMix()" + " path is not net protocol !"});
                        return false;
                    } else {
                        synchronized (serialLock) {
                            // Resetting the serial means the first PCM block of the new stream is
                            // taken as the current serial and does not clear any frames.
                            curSerial = -1;
                        }
                        audioTrackFrameMixer = RTCEngineImpl.getInstance().getAudioTrackFrameMixer();
                        audioWriteHelper = new AudioWriteHelper(false);
                        // Drops tasks still queued for the previous stream; this task is already
                        // running, so clearing does not remove it.
                        mQueue.clear();
                        mQueueForWrite.clear();
                        ReportUtil.appTask(ReportUtil.TAG.NETSTARTMIX, "path|mode|playback|loopCount|mixingVolume|playbackVolume",
                                path, mode, playback, loopCount, mMixVolume, mVolume);
                        // The flags are set before play so that callbacks arriving right away see
                        // net mode and a stream that is not stopped.
                        isNetFlag = true;
                        isStopFlag = false;
                        mMode = mode;
                        mPlayback = playback;
                        INetPlayer.Builder builder = new INetPlayer.Builder();
                        builder.setUrl(path).setPlayCount(loopCount);
                        mPlayer.play(builder, false);
                        // isPlaying becomes true at once, while the reported state is PREPAREING
                        // until onPrepared reports PLAY.
                        isPlaying = true;
                        ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PREPAREING, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
                        mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PREPAREING, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
                        ReportUtil.appRes(ReportUtil.TAG.NETSTARTMIX, "path", path);
                        return true;
                    }
                }
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            // An ExecutionException falls through to return false. An interrupt is logged, and the
            // thread's interrupt flag is restored before returning false.
            return futureTask.get().booleanValue();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * start, startWrite, stopWrite and write run on the caller thread and always go to the local
     * mixer, even in net mode.
     */
    public boolean start() {
        return mAudioMixer.start();
    }

    public boolean startWrite() {
        return mAudioMixer.startWrite();
    }

    public void stopWrite() {
        mAudioMixer.stopWrite();
    }

    public void write(final byte[] data, final int sampleRate, final int channelCount, final int audioFormat, final int volume, final Mode mode) {
        mAudioMixer.write(data, sampleRate, channelCount, audioFormat, volume, mode);
    }

    public void setAudioMixingStateChangeListener(final RCRTCAudioMixingStateChangeListener Listener) {
        // Queued on the player thread so it keeps its order relative to startMix and the other
        // control calls.
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                mAudioMixer.setAudioMixingStateChangeListener(Listener);
            }
        });
    }

    /**
     * Runs on the caller thread: it stores the mode that onPcm passes to the write helper and
     * forwards it to the mixer and, if one exists, the write helper; it returns false in every
     * case.
     */
    public boolean updateMixMode(final Mode mode) {
        ReportUtil.appStatus(ReportUtil.TAG.UPDATE_MIX_MODE, "net mode", mode.name());
        this.mMode = mode;
        if (null != mAudioMixer)
            mAudioMixer.updateMixMode(mode);
        if (null != audioWriteHelper)
            audioWriteHelper.updateMode(mode);
        return false;
    }

    public void setPlayback(final boolean playback) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                // mPlayback is read by onPcm to decide whether resampled frames are sent for local
                // playback.
                mPlayback = playback;
                mAudioMixer.setPlayback(playback);
            }
        });
    }

    public void setMixingVolume(final int vol) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                // Cached for onPcm, which writes network PCM with this volume.
                mMixVolume = vol;
                mAudioMixer.setMixingVolume(vol);
            }
        });
    }

    public int getMixingVolume() {
        // Reads the value from the local mixer rather than the cached field, on the player thread,
        // so it runs after any setMixingVolume queued before it; returns -1 if the wait fails.
        FutureTask<Integer> futureTask = new FutureTask(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mAudioMixer.getMixingVolume();
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            return futureTask.get().intValue();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    public void setPlaybackVolume(final int vol) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                mVolume = vol;
                mAudioMixer.setPlaybackVolume(vol);
            }
        });
    }

    public int getPlaybackVolume() {
        // Same pattern as getMixingVolume: the read runs on the player thread after earlier queued
        // setters, and the method returns -1 on failure.
        FutureTask<Integer> futureTask = new FutureTask(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mAudioMixer.getPlaybackVolume();
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            return futureTask.get().intValue();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    public int getDurationMillis() {
        FutureTask<Integer> futureTask = new FutureTask(new Callable<Integer>() {
            public Integer call() throws Exception {
                // In net mode the player's long duration is narrowed to int; otherwise the local
                // mixer answers.
                if (isNetFlag) {
                    return (int) mPlayer.getDuration();
                } else {
                    return mAudioMixer.getDurationMillis();
                }
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            return futureTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    public int getDurationMillis(final String filePath) {
        FutureTask<Integer> futureTask = new FutureTask(new Callable<Integer>() {
            public Integer call() throws Exception {
                // This overload always asks the local mixer, whatever the current mode.
                return mAudioMixer.getDurationMillis(filePath);
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            return futureTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    public float getCurrentPosition() {
        // In net mode the result is a fraction of the duration; for example, position 30000 of
        // duration 120000 gives 0.25. A zero duration gives 0, and -1 means the wait failed.
        FutureTask<Float> futureTask = new FutureTask(new Callable<Float>() {
            public Float call() throws Exception {
                if (isNetFlag) {
                    if (0 == mPlayer.getDuration()) {
                        return 0.0f;
                    } else {
                        //避免跳转时出现闪现的bug
                        if (position != 0.0f && mPlayer.getCurrentPosition() == 0) {
                            return position;
                        }
                        return mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
                    }
                } else {
                    return mAudioMixer.getCurrentPosition();
                }
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            return futureTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return -1.0f;
    }

    /**
     * position is stored on the caller thread before the task runs, so a position query made
     * straight after the seek already sees it. The player gets both the fraction and an absolute
     * offset: 0.25 of 120000 seeks to 30000.
     */
    public void seekTo(final float position) {
        Log.d(TAG, "run: position - " + position);
        this.position = position;
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                mPlayer.seekPosition(position);
                mPlayer.seek((long)(mPlayer.getDuration() * position));
                mAudioMixer.seekTo(position);
            }
        });
    }

    /**
     * The seeks and queue clearing run on the caller thread before teardown is queued, so pending
     * control tasks and PCM writes are dropped. The caller then waits until teardown has finished
     * on the player thread.
     */
    public void stop() {
        mPlayer.seekPosition(0);
        mPlayer.seek(0);
        mAudioMixer.seekTo(0);
        position = 0;
        mQueue.clear();
        mQueueForWrite.clear();
        FutureTask futureTask = new FutureTask(new Callable() {
            public Object call() throws Exception {
                if (isNetFlag) {
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.STOPPED_BY_USER);
                    mPlayer.stopSync();
                    // Cleared again because the player may have delivered PCM after the first
                    // clear and before stopSync returned.
                    mQueueForWrite.clear();
                    // Work already queued on the write thread checks this flag and returns, so it
                    // never touches the helper or resampler released below.
                    isStopFlag = true;
                    isPlaying = false;
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.STOPPED_BY_USER);
                    if (audioTrackFrameMixer != null) {
                        audioTrackFrameMixer.Interrupted(TAG);
                        audioTrackFrameMixer = null;
                    }
                    if (mAudioResample != null) {
                        // Nulling the resampler makes the next onPrepared build a new one for the
                        // next stream's format. isNetFlag stays set, so later calls keep going to
                        // the player until startMix runs again.
                        mAudioResample.destroy();
                        mAudioResample = null;
                    }
                    if (audioWriteHelper != null) {
                        audioWriteHelper.release();
                        audioWriteHelper = null;
                    }
                } else {
                    mAudioMixer.stop();
                }
                return null;
            }
        });
        // 加入到工作线程执行
        mPlayerThreadExecutor.submit(futureTask);
        try {
            futureTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

    }

    public void resume() {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                // In net mode the player, the local track frames and the reported state are
                // resumed together; otherwise the local mixer handles it.
                if (isNetFlag) {
                    mPlayer.resume();
                    isPlaying = true;
                    if (audioTrackFrameMixer != null) {
                        audioTrackFrameMixer.resume(TAG);
                    }
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.RESUMED_BY_USER);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.RESUMED_BY_USER);
                } else {
                    mAudioMixer.resume();
                }

            }
        });
    }

    public void pause() {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                // The mirror of resume: the player and the track frames are paused, and PAUSED is
                // reported.
                if (isNetFlag) {
                    mPlayer.pause();
                    isPlaying = false;
                    if (audioTrackFrameMixer != null) {
                        audioTrackFrameMixer.pause(TAG);
                    }
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PAUSED, RCRTCAudioMixer.MixingStateReason.PAUSED_BY_USER);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PAUSED, RCRTCAudioMixer.MixingStateReason.PAUSED_BY_USER);
                } else {
                    mAudioMixer.pause();
                }

            }
        });
    }

    public void setVolume(final int volume) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                // Sets the playback and mixing volumes to the same value.
                mVolume = volume;
                mMixVolume = volume;
                mAudioMixer.setVolume(volume);
            }
        });
    }

    public void setPitch(final int pitch) {
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int pitch1 = pitch;
                // Pitch is refused for network files. The check also needs audioWriteHelper, which
                // stop sets to null, so after stop the call reaches the local mixer.
                if (audioWriteHelper != null && isNetFlag) {
                    ReportUtil.appError(ReportUtil.TAG.SOUND_EFFECT_PITCH, "not spport for net file",
                            "");
                    return;
                }
                if (mAudioMixer != null) mAudioMixer.setPitch(pitch1);
            }
        });
    }

    public void setPlaybackSpeed(final int speed) {
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same rule as setPitch: speed changes are refused while a network stream's write
                // helper exists.
                if (audioWriteHelper != null && isNetFlag) {
                    ReportUtil.appError(ReportUtil.TAG.SOUND_EFFECT_TEMPO, "not spport for net file",
                            "");
                    return;
                }
                if (mAudioMixer != null) mAudioMixer.setPlaybackSpeed(speed);
            }
        });

    }

    /**
     * Runs on the caller thread and only affects the local mixer.
     */
    @Override
    public void setAudioDualMonoMode(AudioDualMonoMode mode) {
        if (mAudioMixer != null) mAudioMixer.setAudioDualMonoMode(mode);
    }

    @Override
    public boolean isPlaying() {
        // In net mode the answer is the flag kept by startMix, pause, resume, stop, onError and
        // onCompletion.
        if (isNetFlag) return isPlaying;
        return (mAudioMixer != null) ? mAudioMixer.isPlaying() : false;
    }

    /**
     * Builds the resampler once per stream. It converts from the source rate and channel count (0
     * channels is treated as mono) to the engine's rate, with two channels if the engine is
     * stereo. For example, a 44100 Hz stereo source with a 48000 Hz mono engine is converted to
     * 48000 Hz mono.
     */
    public void onPrepared(final INetPlayer.MediaInfo mediaInfo) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                if (audioTrackFrameMixer != null) {
                    audioTrackFrameMixer.initAudioTrackFrame(TAG);
                }
                if (mAudioResample == null) {
                    mAudioResample = new AudioResample(mediaInfo.mSampleRate, mediaInfo.mChannelCount == 0 ? 1 : mediaInfo.mChannelCount
                            , 2, RTCEngineImpl.getInstance().getAudioSampleRate(),
                            RTCEngineImpl.getInstance().isStereo() ? 2 : 1,
                            2);
                }
                ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
                mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
            }
        });
    }

    @Override
    public void onPrepared() {
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
                mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.STARTED_BY_USER);
            }
        });
    }

    @Override
    public void onPlayReady(long totalDuration) {
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //文件加载完成
                mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.FILE_LOAD_FINISHED);
            }
        });
    }


    /**
     * Stops the local track frames and maps the player's error code to a reason; any code not
     * listed maps to MEDIA_ERROR_UNKNOWN. It neither sets isStopFlag nor releases the resampler or
     * helper; stop does that.
     */
    public void onError(final int error) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                if (audioTrackFrameMixer != null) {
                    audioTrackFrameMixer.Interrupted(TAG);
                }
                isPlaying = false;
                if (-1004 == error) {
                    // 无法访问提供的资源
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_IO);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_IO);
                } else if (-110 == error) {
                    //连接超时
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_TIMED_OUT);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_TIMED_OUT);
                } else if (-1010 == error) {
                    //不支持的格式
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_UNSUPPORTED);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_UNSUPPORTED);
                } else if (-999 == error) {
                    //播放器被手动释放
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_BYUSER);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_BYUSER);
                } else if (-10000 == error) {
                    //视频播放被打断
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_INFO_VIDEO_INTERRUPT);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_INFO_VIDEO_INTERRUPT);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_UNKNOWN);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.ERROR, RCRTCAudioMixer.MixingStateReason.MEDIA_ERROR_UNKNOWN);
                }
            }
        });
    }

    /**
     * count is the player's loop count: 0 means every loop has finished, and any other value
     * reports one loop completed followed by a new loop starting. The serial is reset either way,
     * so the next loop's first block does not clear frames.
     */
    public void onCompletion(final int count) {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                synchronized (serialLock) {
                    curSerial = -1;
                }
                if (count == 0) {
                    isPlaying = false;
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.ALL_LOOPS_COMPLETED);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.ALL_LOOPS_COMPLETED);
                    if (audioTrackFrameMixer != null) {
                        audioTrackFrameMixer.Interrupted(TAG);
                    }
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.ONE_LOOP_COMPLETED);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.STOPPED, RCRTCAudioMixer.MixingStateReason.ONE_LOOP_COMPLETED);
                    ReportUtil.libStatus(ReportUtil.TAG.NETMIXINGSTATECHANGED, "to|reason", RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.START_NEW_LOOP);
                    mAudioMixer.StateChange(RCRTCAudioMixer.MixingState.PLAY, RCRTCAudioMixer.MixingStateReason.START_NEW_LOOP);
                }

            }
        });
    }
    public void onSeekComplete() {

    }

    public void onCleanRefCache() {
    }

    /**
     * Called by the player; the work moves to the write thread so the player's callback returns
     * quickly. The fields are copied into locals because stop can set them to null on the player
     * thread while this runs.
     */
    public void onPcm(final byte[] audioData, final int offsetInBytes, final int sizeInBytes, final int sampleRate, final int channelCount, final int audioFormat, final int serial) {
        mWritePcmThreadExecutor.execute(new Runnable() {
            public void run() {
                if (isStopFlag){
                    return;
                }
                AudioResample audioResample = mAudioResample;
                IAudioTrackFrameMixer audioFrameMixer = audioTrackFrameMixer;
                byte[] data = null;
                if (audioResample != null && audioFrameMixer != null) {
                    byte[] resample = audioResample.resample(audioData);
                    if (resample == null) {
                        FinLog.e(TAG, TAG + " resampleData is released resample failed");
                        return;
                    }
                    // The copy keeps the unadjusted samples for mixing, while the buffer in the
                    // frame gets the playback volume in place.
                    data = resample.clone();
                    AudioUtil.adjustVolumeAsShort(resample, AudioUtil.linearToLog(mVolume));
                    AudioTrackFrame frame = new AudioTrackFrame();
                    frame.frame = resample;
                    if (mPlayback) {
                        boolean result = audioFrameMixer.addAudioTrackFrame(TAG, frame);
                        if (!result) {
                            FinLog.e(TAG, TAG + " is remove addAudioTrackFrame failed");
                            return;
                        }
                        // Each block's serial is compared with the last one. For serials 3, 3, 4,
                        // the block with 4 makes clearWithoutName(TAG) run on the frame mixer
                        // before later frames build up.
                        synchronized (serialLock) {
                            if ( -1 == curSerial) {
                                curSerial = serial;
                            }
                            else {
                                if (serial != curSerial) {
                                    curSerial = serial;
                                    audioFrameMixer.clearWithoutName(TAG);
                                    Log.d("mistest", "Serial change by seek");
                                }
                            }
                        }
                    }
                }
                // The helper is read once into a local so a stop running at the same time cannot
                // set it to null between the check and the write.
                AudioWriteHelper writeHelper = audioWriteHelper;
                if (writeHelper != null) {
                    //麦克风未开启情况下不写入任何数据
                    if (!mAudioMixer.micSourceStarted){
                        return;
                    }
                    // Written at the engine's rate and channel count, because the data was already
                    // resampled to them.
                    writeHelper.write(data, RTCEngineImpl.getInstance().getAudioSampleRate(),
                            RTCEngineImpl.getInstance().isStereo() ? 2 : 1,
                            2, mMixVolume, mMode);
                }
            }
        });
        // Throttled on the player's callback thread: a progress task is queued only if more than
        // 600 ms have passed since the last one.
        if (reportTime < System.currentTimeMillis() - curtime) {
            mPlayerThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isStopFlag){
                        return;
                    }
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYREPORTPROGRESS, "task", "start report");
                    long duration = mPlayer.getDuration();
                    float curpos = 0;
                    // Same rule as getCurrentPosition, except that a zero player position with no
                    // earlier seek reports 0.
                    if (0 != duration) {
                        //避免跳转时出现闪现的bug
                        if (0 == mPlayer.getCurrentPosition()){
                            if (position != 0){
                                curpos = position;
                            }
                        }
                        else{
                            curpos = mPlayer.getCurrentPosition() / (float) duration;
                        }
                    }
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYREPORTPROGRESS, "task|progress", "report over", curpos);
                    mAudioMixer.reportPlayingProgress(curpos);
                }
            });
            curtime = System.currentTimeMillis();
        }
    }

    /**
     * Forwards the source start to the local mixer and, in net mode, lets the write helper accept
     * data again.
     */
    public void onSourceStarted() {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                mAudioMixer.onSourceStarted();
                if (audioWriteHelper != null && isNetFlag) {
                    audioWriteHelper.setQuit(false);
                }
            }
        });
    }

    /**
     * In net mode the write helper is set to quit, and PCM writes still queued are dropped.
     */
    public void onSourceStopped() {
        mPlayerThreadExecutor.execute(new Runnable() {
            public void run() {
                mAudioMixer.onSourceStopped();
                if (audioWriteHelper != null && isNetFlag) {
                    audioWriteHelper.setQuit(true);
                    mQueueForWrite.clear();
                }
            }
        });
    }
}
