/*
 * Plays preloaded sound effects and mixes their PCM into the live capture buffer or, while no
 * capture source runs, on a background play thread. Each clip is decoded and resampled once into
 * an in-memory buffer on a single loader thread. That thread also runs, one at a time, the play,
 * pause, resume, stop and unload requests posted by the public methods. Each mixing pass takes one
 * frame from every effect in mPlayingEffects and sums them. The sum goes to the engine's track
 * frame mixer and, for live audio, into the outgoing buffer. Effects that run out of loops or are
 * unloaded leave the playing set, which may pause or release the shared mixer and notifies
 * observers on the loader thread.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.custom.MediaAudioDecoder;
import cn.rongcloud.rtc.custom.OnPcmAvailableListener;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.LockSupport;

/**
 * Acts as the audio-buffer listener for live mixing and as the source event listener that moves
 * mixing between the live callback and the internal play thread.
 */
public class AudioEffectManager implements IAudioEffectManager, OnAudioBufferAvailableListener,
        AudioSourceEventListener {
    private String TAG = "AudioEffectManager";
    private Context mContext;
    /**
     * Handler on the "AudioEffectLoader" thread; its tasks run one at a time, so a long decode in
     * load2 delays every later request queued behind it.
     */
    private Handler mProHandler;
    private final List<IStateObserver> stateObservers = new ArrayList<>();
    private int sampleRate;
    private int channelCount;
    private int audioFormat;
    /**
     * Every effect that has been preloaded or played by path, keyed by id; unloadAllEffects leaves
     * entries in place, so those ids stay taken for preloadEffect.
     */
    private final Map<Integer, AudioEffect> allEffects = new ConcurrentHashMap<>();
    /**
     * Effects currently being mixed; copy-on-write so a mixing thread can iterate while the loader
     * thread adds entries and the mixing pass removes finished ones.
     */
    private final Set<AudioEffect> mPlayingEffects = new CopyOnWriteArraySet<>();
    private float mMasterVolume = 1.0f;
    /**
     * True while the capture source runs; mixing then happens in onAudioBuffer and the play thread
     * waits.
     */
    private volatile boolean mAudioSourceStarted = false;
    /**
     * Monitor the play thread waits on; playEffect and onSourceStopped notify it after changing
     * the state the thread checks.
     */
    private final Object mLock = new Object();
    /**
     * Whether mixed effects are added to the live buffer; set by the path-based playEffect and
     * shared by all effects.
     */
    private volatile boolean mIsPublish = true;
    private AudioEffectPlayThread mPlayThread;

    /**
     * Engine mixer fetched on each play; other threads may set it to null, so every user copies it
     * into a local before the null check.
     */
    private IAudioTrackFrameMixer mAudioTrackFrameMixer;

    /**
     * The format arguments describe the PCM every effect is resampled to and mixed in. Starts the
     * loader thread and the play thread, whose constructor opens its own muted track.
     */
    public AudioEffectManager(Context context, final int sampleRate, final int channelCount, final int audioFormat) {
        mContext = context;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
        HandlerThread proThread = new HandlerThread("AudioEffectLoader");
        proThread.start();
        mProHandler = new Handler(proThread.getLooper());

        mPlayThread = new AudioEffectPlayThread("AudioEffectPlayThread");
        mPlayThread.start();
    }

    /**
     * Rebuilds the play thread's track with the current device audio mode, always as 16-bit PCM.
     */
    public void updateAudioMode() {
        if (mPlayThread != null) {
            mPlayThread.updateAudioTrack(sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT);
        }
    }

    /**
     * Effects are unloaded while the loader thread still runs, because unloadAllEffects waits on
     * it. Then the looper quits, and the play thread is flagged, woken from any wait by interrupt
     * and joined for up to two seconds. The mixer is released last.
     */
    public void release() {
        unloadAllEffects();
        mProHandler.getLooper().quit();
        if (mPlayThread != null) {
            mPlayThread.stopThread();
            Log.d(TAG, "- release() Stopping the AudioEffectPlayThread...");
            mPlayThread.interrupt();
            if (!ThreadUtils.joinUninterruptibly(mPlayThread, 2000)) {
                Log.e(TAG, "- release() Join of AudioEffectPlayThread timed out.");
            }
            Log.d(TAG, "- release() AudioEffectPlayThread has now been stopped.");
            mPlayThread = null;
        }
        IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
        mAudioTrackFrameMixer = null;
        if (mixer != null)
            mixer.Interrupted(TAG);
    }

    /**
     * Live capture callback; only the buffer is used, and its capacity sets the frame length. The
     * pass is skipped while nothing is playing.
     */
    @Override
    public void onAudioBuffer(ByteBuffer audioBuffer, int lengthInBytes, int sampleRate, int channels, int bitsPerSample) {
        if (mPlayingEffects.size() == 0)
            return;
        processAudioBuffer(true, null, audioBuffer);
    }

    /**
     * Runs on whichever thread did the mixing pass, after the effect has left mPlayingEffects. If
     * effects remain and all are paused, the mixer is paused; if none remain, it is cleared and
     * interrupted.
     */
    private void handleEffectFinished(final int effectId) {
        Log.d(TAG, "- handleEffectFinished() effectId:" + effectId);

        ReportUtil.libTask(ReportUtil.TAG.EFFECTFINISHED, "effectId", effectId);
        if (!mPlayingEffects.isEmpty()) {
            boolean allPaused = true;
            for (AudioEffect effect : mPlayingEffects) {
                if (effect.getPlayingState() != AudioEffect.PLAYING_STATE_PAUSED) {
                    allPaused = false;
                    break;
                }
            }

            if (allPaused) {
                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                if (mixer != null)
                    mixer.pause(TAG);
            }
            Log.d(TAG, "- handleEffectFinished() allPaused:" + allPaused);
        } else {
            IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
            mAudioTrackFrameMixer = null;
            if (mixer != null)
                mixer.Interrupted(TAG);
            Log.d(TAG, "- handleEffectFinished() mixer.Interrupted(TAG)");
        }

        // Observers are called on the loader thread, behind any queued requests, under the list
        // lock so registration cannot change the list mid-loop.
        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (stateObservers) {
                    for (IStateObserver observer : stateObservers) {
                        observer.onEffectFinished(effectId);
                    }
                }
                ReportUtil.libRes(ReportUtil.TAG.EFFECTFINISHED, "effectId|code", effectId, 0);
            }
        });
    }

    /**
     * Returns 0 when added, -1 if the same observer is already registered.
     */
    @Override
    public int registerStateObserver(IStateObserver observer) {
        synchronized (stateObservers) {
            if (!stateObservers.contains(observer)) {
                stateObservers.add(observer);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns 0 when the observer was registered, -1 otherwise.
     */
    @Override
    public int unregisterStateObserver(IStateObserver observer) {
        synchronized (stateObservers) {
            if (stateObservers.remove(observer))
                return 0;
        }
        return -1;
    }

    /**
     * Returns -1 at once when the id is taken, otherwise 0. The load result arrives later through
     * callback on the loader thread: 0 on success, -1 if the decoder could not open the file.
     */
    @Override
    public int preloadEffect(final String mixingFilePath, final int effectId,
                             final ILoadingStateCallback callback) {
        ReportUtil.appTask(ReportUtil.TAG.PRELOADEFFECT, "path|effectId", mixingFilePath, effectId);
        final AudioEffect effect;
        // The check, the LOADING state and the insertion share one lock, so two preloads with one
        // id cannot both pass, and playEffect sees LOADING until decoding ends.
        synchronized (allEffects) {
            if (allEffects.containsKey(effectId)) {
                ReportUtil.appError(ReportUtil.TAG.PRELOADEFFECT, "effectId|code|msg", -1, effectId, "effect id " + effectId + " is already in use");
                return -1;
            }
            effect = new AudioEffect(effectId, sampleRate, channelCount, audioFormat);
            effect.load1();
            allEffects.put(effectId, effect);
        }

        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                // Blocks the loader thread until the whole clip is decoded.
                final int code = effect.load2(mContext, mixingFilePath);
                callback.complete(code);
                if (code == 0) {
                    ReportUtil.appRes(ReportUtil.TAG.PRELOADEFFECT, "effectId|code", effectId, 0);
                } else {
                    ReportUtil.appError(ReportUtil.TAG.PRELOADEFFECT, "effectId|code|msg", effectId, code, "preloadEffect: " + effectId + " Failed");
                }
            }
        });
        return 0;
    }

    /**
     * The Callable's result becomes ret, so the caller waits for it to run on the loader thread;
     * ret is -1 for an unknown id, else 0.
     */
    @Override
    public int unloadEffect(final int effectId) {
        Log.d(TAG, "- unloadEffect() effectId:" + effectId);
        ReportUtil.appTask(ReportUtil.TAG.UNLOADEFFECT, "effectId", effectId);
        int ret = ThreadUtils.invokeAtFrontUninterruptibly(mProHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Removal frees the id for a later preload; unload stops the effect and marks it
                // UNLOAD, so the next mixing pass drops it from mPlayingEffects.
                AudioEffect effect = allEffects.remove(effectId);
                if (effect == null) {
                    ReportUtil.appError(ReportUtil.TAG.UNLOADEFFECT, "code|msg", -1, "effect:" + effectId + " not exist");
                    return -1;
                }
                effect.unload();

                return 0;
            }
        });
        ReportUtil.appRes(ReportUtil.TAG.UNLOADEFFECT, "effectId|code", effectId, 0);
        return ret;
    }

    @Override
    public int unloadAllEffects() {
        Log.d(TAG, "- unloadAllEffects()");
        ReportUtil.appTask(ReportUtil.TAG.UNLOADALLEFFECTS, "effectSize", allEffects.size());
        // Unloads every effect but removes none from the map.
        int ret = ThreadUtils.invokeAtFrontUninterruptibly(mProHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                for (AudioEffect effect : allEffects.values()) {
                    effect.unload();
                }

                return 0;
            }
        });
        ReportUtil.appRes(ReportUtil.TAG.UNLOADALLEFFECTS, "code", 0);
        return ret;
    }

    /**
     * Volume runs from 0 to 100: negative values are rejected and larger ones are clamped to 100.
     * Returns -1 if the id is unknown, its load failed or is still running, or it is not stopped;
     * otherwise 0, with playback started later on the loader thread.
     */
    @Override
    public int playEffect(final int effectId, final int loopCount, int volume) {
        ReportUtil.appTask(ReportUtil.TAG.PLAYEFFECT, "effectId|loopCount|volume", effectId, loopCount, volume);
        if (volume < 0) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "effect:" + effectId + ", volume<0 !!!");
            return -1;
        }
        volume = Math.min(volume, 100);

        final int lVolume = volume;
        final AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "effect:" + effectId + " have not call preload");
            return -1;
        }
        int loadingState = effect.getLoadingState();
        if (loadingState == AudioEffect.LOAD_STATE_FAILED) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "current effect:" + effectId + " LoadingState is " + loadingState);
            return -1;
        }

        loadingState = effect.getLoadingState();
        if (loadingState == AudioEffect.LOAD_STATE_LOADING) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "current effect:" + effectId + " LoadingState is " + loadingState);
            return -1;
        }

        // A paused or playing effect must be stopped before it can be played again.
        int playingState = effect.getPlayingState();
        if (playingState != AudioEffect.PLAYING_STATE_STOPPED) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "current effect:" + effectId + " PlayingState is " + playingState);
            return -1;
        }

        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh mixer is fetched on every play because stopping the last effect clears
                // the field.
                mAudioTrackFrameMixer = RTCEngineImpl.getInstance().getAudioTrackFrameMixer();
                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                if (mixer != null) {
                    mixer.initAudioTrackFrame(TAG);
                    mixer.resume(TAG);
                }

                // Set before play; playAndGetData counts it down at each end of the buffer, so
                // values of 1 or less play the clip once.
                effect.setLoopCount(loopCount);
                effect.play();
                // Applied after play, which only re-applies the previous volume, so the requested
                // value wins; 80 becomes 0.8.
                effect.updateVolume(toFloatVolume(lVolume));
                // The effect is added under mLock with notifyAll, which wakes the play thread if
                // it waits on an empty set.
                synchronized (mLock) {
                    Log.d(TAG, "- playEffect() mLock.notify() effectId:" + effectId);
                    mPlayingEffects.add(effect);

                    mLock.notifyAll();
                }
                ReportUtil.appRes(ReportUtil.TAG.PLAYEFFECT, "effectId|code", effectId, 0);
            }
        });
        return 0;
    }

    /**
     * Loads and plays in one call, replacing any effect with the same id. Returns 0 once the
     * volume check passes; decode and play failures are only reported, not returned.
     */
    @Override
    public int playEffect(final int effectId, final String mixingFilePath, final int loopCount, int volume, final boolean publish) {
        if (volume < 0) {
            ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "effect:" + effectId + ", volume<0 !!!");
            return -1;
        }
        volume = Math.min(volume, 100);
        final int lVolume = volume;
        // Set at once for all effects, before this effect has loaded.
        mIsPublish = publish;
        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs entirely on the loader thread, so the decode blocks it; the nested
                // playEffect posts another task, so playback starts only after this one returns.
                synchronized (allEffects) {
                    if (allEffects.containsKey(effectId)) {
                        // The previous effect is unloaded so a mixing pass drops it, and a new
                        // effect takes over the id.
                        AudioEffect preEffect = allEffects.remove(effectId);
                        preEffect.unload();
                    }
                    AudioEffect effect =
                            new AudioEffect(effectId, sampleRate, channelCount, audioFormat);
                    effect.load1();
                    allEffects.put(effectId, effect);
                    // The state has left LOADING when the nested playEffect checks it, because
                    // load2 returns only after decoding ends.
                    if (effect.load2(mContext, mixingFilePath) == 0) {
                        int ret = playEffect(effectId, loopCount, lVolume);
                        Log.d(TAG, "- playEffect() publish:" + publish + ", ret:" + ret);
                    } else {
                        ReportUtil.appError(ReportUtil.TAG.PLAYEFFECT, "code|msg", -1, "effectId:" + effectId + " effect.load2() failed !");
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Returns -1 for an unknown id; otherwise 0, with the pause done later on the loader thread.
     */
    @Override
    public int pauseEffect(int effectId) {
        ReportUtil.appTask(ReportUtil.TAG.PAUSEEFFECT, "effectId", effectId);
        final AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            ReportUtil.appError(ReportUtil.TAG.PAUSEEFFECT, "code|msg", -1, "effect:" + effectId + " not exist");
            return -1;
        }

        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                effect.pause();

                // Only effects still in mPlayingEffects are checked, so the mixer pauses once
                // every active effect is paused; with an empty set, allPaused stays true.
                boolean allPaused = true;
                for (AudioEffect effectItem : mPlayingEffects) {
                    if (effectItem.getPlayingState() != AudioEffect.PLAYING_STATE_PAUSED) {
                        allPaused = false;
                        break;
                    }
                }

                if (allPaused) {
                    IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                    if (mixer != null)
                        mixer.pause(TAG);
                }
                Log.d(TAG, "- pauseEffect() allPaused:" + allPaused);
                ReportUtil.appRes(ReportUtil.TAG.PAUSEEFFECT, "effectId|code|allPaused", effectId, 0, allPaused);
            }
        });
        return 0;
    }

    /**
     * Pauses every known effect, but pause changes only effects that are PLAYING; always returns
     * 0.
     */
    @Override
    public int pauseAllEffects() {
        ReportUtil.appTask(ReportUtil.TAG.PAUSEALLEFFECTS, "effectSize", allEffects.size());
        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioEffect effect : allEffects.values()) {
                    effect.pause();
                }
                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                if (mixer != null)
                    mixer.pause(TAG);
                ReportUtil.appRes(ReportUtil.TAG.PAUSEALLEFFECTS, "code", 0);
            }
        });
        return 0;
    }

    /**
     * Runs synchronously on the loader thread and returns effect.resume's result, which is -1 when
     * the effect is not paused. The mixer is resumed first either way.
     */
    @Override
    public int resumeEffect(int effectId) {
        ReportUtil.appTask(ReportUtil.TAG.RESUMEEFFECT, "effectId", effectId);
        final AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            ReportUtil.appError(ReportUtil.TAG.RESUMEEFFECT, "code|msg", -1, "effect:" + effectId + " not exist");
            return -1;
        }

        int ret = ThreadUtils.invokeAtFrontUninterruptibly(mProHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                if (mixer != null) {
                    mixer.resume(TAG);
                }
                return effect.resume();
            }
        });
        if (ret == 0) {
            ReportUtil.appRes(ReportUtil.TAG.RESUMEEFFECT, "effectId|code", effectId, 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.RESUMEEFFECT, "code|msg", ret, "current effect:" + effectId + " PlayingState is " + effect.playingState);
        }
        return ret;
    }

    /**
     * Resumes effects and mixer later on the loader thread; always returns 0.
     */
    @Override
    public int resumeAllEffects() {
        ReportUtil.appTask(ReportUtil.TAG.RESUMEALLEFFECTS, "effectSize", allEffects.size());
        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioEffect effect : allEffects.values()) {
                    effect.resume();
                }
                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                if (mixer != null)
                    mixer.resume(TAG);
                ReportUtil.appRes(ReportUtil.TAG.RESUMEALLEFFECTS, "code", 0);
            }
        });
        return 0;
    }

    /**
     * Returns -1 for an unknown id; otherwise 0, with the stop done later on the loader thread.
     * The stopped effect leaves mPlayingEffects on the next mixing pass.
     */
    @Override
    public int stopEffect(int effectId) {
        ReportUtil.appTask(ReportUtil.TAG.STOPEFFECT, "effectId", effectId);
        final AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            ReportUtil.appError(ReportUtil.TAG.STOPEFFECT, "code|msg", -1, "effect:" + effectId + " not exist");
            return -1;
        }

        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                // stop shares the effect's monitor with playAndGetData, so a frame read in
                // progress finishes before the buffer is rewound.
                effect.stop();
                ReportUtil.appRes(ReportUtil.TAG.STOPEFFECT, "effectId|code", effectId, 0);
                Log.d(TAG, "- stopEffect() effectId:" + effectId);

                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                // The shared mixer is dropped only when no other effect is still active.
                boolean othersActive = false;
                for (AudioEffect item : mPlayingEffects) {
                    if (item != effect && item.getPlayingState() != AudioEffect.PLAYING_STATE_STOPPED) {
                        othersActive = true;
                        break;
                    }
                }
                if (!othersActive) {
                    mAudioTrackFrameMixer = null;
                    if (mixer != null)
                        mixer.Interrupted(TAG);
                }
            }
        });
        return 0;
    }

    /**
     * Stops all effects and releases the mixer later on the loader thread; always returns 0.
     */
    @Override
    public int stopAllEffects() {
        Log.d(TAG, "- stopAllEffects()");
        ReportUtil.appTask(ReportUtil.TAG.STOPALLEFFECTS, "effectSize", allEffects.size());
        mProHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioEffect effect : allEffects.values()) {
                    effect.stop();
                }
                ReportUtil.appRes(ReportUtil.TAG.STOPALLEFFECTS, "code", 0);

                IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
                mAudioTrackFrameMixer = null;
                if (mixer != null)
                    mixer.Interrupted(TAG);
            }
        });
        return 0;
    }

    /**
     * Replaces each effect's own volume with this value instead of scaling it. Runs on the
     * caller's thread, and values outside 0 to 100 are clamped.
     */
    @Override
    public int setEffectsVolume(int volume) {
        ReportUtil.appOperate(ReportUtil.TAG.SETEFFECTSVOLUME, "volume", volume);
        mMasterVolume = toFloatVolume(volume);
        for (AudioEffect effect : allEffects.values()) {
            effect.updateVolume(mMasterVolume);
        }
        return 0;
    }

    /**
     * Reports the last value set through setEffectsVolume, or 100 before any call.
     */
    @Override
    public int getEffectsVolume() {
        return toIntVolume(mMasterVolume);
    }

    /**
     * Takes effect from the next mixed frame; out-of-range volumes are clamped, not rejected.
     */
    @Override
    public int setEffectVolume(int effectId, int volume) {
        ReportUtil.appTask(ReportUtil.TAG.SETEFFECTVOLUMEBYID, "effectId|volume", effectId, volume);
        AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            ReportUtil.appError(ReportUtil.TAG.SETEFFECTVOLUMEBYID, "code|msg", -1, "effect:" + effectId + " not exist");
            return -1;
        }
        effect.updateVolume(toFloatVolume(volume));
        ReportUtil.appRes(ReportUtil.TAG.SETEFFECTVOLUMEBYID, "effectId|code", effectId, 0);
        return 0;
    }

    /**
     * Returns -1 for an unknown id, else the volume on the 0 to 100 scale.
     */
    @Override
    public int getEffectVolume(int effectId) {
        AudioEffect effect = allEffects.get(effectId);
        if (effect == null) {
            return -1;
        }

        return toIntVolume(effect.getVolume());
    }

    /**
     * Clamps to 0..100 and scales: 150 gives 1.0, 25 gives 0.25, -5 gives 0.0.
     */
    private float toFloatVolume(int volume) {
        return Math.max(0, Math.min(100, volume)) / 100.0f;
    }

    /**
     * Clamps to 0..1 and truncates: 0.255f gives 25, 2.0f gives 100.
     */
    private int toIntVolume(float volume) {
        return (int) (Math.max(0.0f, Math.min(1, volume)) * 100.0f);
    }

    /**
     * One clip: decoded PCM in effectBuffer, a load state written by the loader and decoder side,
     * and a play state read by the mixing threads.
     */
    private class AudioEffect {
        /**
         * Only play leaves STOPPED; pause and resume switch between PLAYING and PAUSED.
         */
        static final int PLAYING_STATE_STOPPED = 1;
        static final int PLAYING_STATE_PAUSED = 2;
        static final int PLAYING_STATE_PLAYING = 3;
        /**
         * LOADING runs from load1 until load2 ends, then LOADED or FAILED; unload sets UNLOAD.
         */
        static final int LOAD_STATE_UNLOAD = 1;
        static final int LOAD_STATE_LOADING = 2;
        static final int LOAD_STATE_LOADED = 3;
        static final int LOAD_STATE_FAILED = 4;
        private int sampleRate;
        private int channelCount;
        private int audioFormat;
        private int loopCount = 1;
        private float volume = 1.0f;
        private MediaAudioDecoder decoder;
        /**
         * Holds the whole clip in the manager's format; position is the playback cursor and limit
         * is the decoded length.
         */
        private ByteBuffer effectBuffer;
        private int playingState = PLAYING_STATE_STOPPED;
        /**
         * Volatile because the decoder's callback thread reads it to decide whether to keep
         * filling the buffer.
         */
        private volatile int loadingState = LOAD_STATE_UNLOAD;
        private AudioTrack audioTrack;
        /**
         * Decoded byte count, kept so the limit can be restored whenever the buffer rewinds.
         */
        private int realBufferSize;

        private int effectId;

        AudioEffect(int effectId, int sampleRate, int channelCount, int audioFormat) {
            this.effectId = effectId;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.audioFormat = audioFormat;

        }

        /**
         * Split from load2 so LOADING is visible while the slow decode still waits in the loader
         * queue.
         */
        void load1() {
            loadingState = LOAD_STATE_LOADING;
        }

        /**
         * Returns -1 if the decoder cannot open the file; otherwise 0, once decoding has finished
         * or the effect was unloaded.
         */
        int load2(Context context, String mixingFilePath) {
            decoder = new MediaAudioDecoder();
            if (!decoder.init(mixingFilePath, context)) {
                loadingState = LOAD_STATE_FAILED;
                return -1;
            }
            // Whole seconds, truncated: a clip of 2.9 s gives 2.
            int durationInSeconds =
                    (int) (decoder.getDurationUs() / 1000000L);
            final int rSampleRate = decoder.getSampleRate();
            final int rChannelCount = decoder.getChannelCount();
            final int rAudioFormat = decoder.getAudioFormat();
            // Converts from the file's rate, channel count and format to those given to this
            // effect.
            final AudioResample resample = new AudioResample(rSampleRate,
                    rChannelCount, rAudioFormat,
                    sampleRate, channelCount, audioFormat);
            // reserve one second beyond the decoded duration
            int bufferSize =
                    calculateBufferSize(durationInSeconds + 1, sampleRate, channelCount,
                            audioFormat);
            Log.d(TAG, "- load2() bufferSize:" + bufferSize);
            // Sized in advance: a 2.9 s stereo clip at 48000 Hz gets 3 * 48000 * 2 * 2 = 576000
            // bytes if bytesPerSample gives 2.
            effectBuffer = ByteBuffer.allocateDirect(bufferSize);

            // The loader thread is captured so the decoder callbacks can unpark it.
            final Thread currentThread = Thread.currentThread();
            decoder.setPcmAvailableListener(new OnPcmAvailableListener() {
                @Override
                public void onPcm(byte[] pcm, long usDuration) {
                    // Chunks are stored only while loading; after unload the callback wakes the
                    // loader instead, so load2 can return.
                    if (loadingState == LOAD_STATE_LOADING) {
                        byte[] resampledPCM =
                                resample.resample(pcm);
                        // Empty resampler output is skipped instead of appended.
                        if (resampledPCM == null || resampledPCM.length == 0) return;
                        effectBuffer.put(resampledPCM);
                    } else {
                        LockSupport.unpark(currentThread);
                    }
                }

                @Override
                public void onOneLoopEnd() {
                // do nothing
                }

                @Override
                public void onPcmEnd() {
                    // flip makes the written data readable: limit becomes the number of bytes
                    // written and position returns to 0.
                    effectBuffer.flip();
                    realBufferSize = effectBuffer.limit();
                    Log.d(TAG, "- onPcmEnd() realBufferSize:" + realBufferSize);
                    // Set before unpark so the loader's loop sees LOADED and exits.
                    loadingState = LOAD_STATE_LOADED;
                    LockSupport.unpark(currentThread);
                }
            });
            decoder.start();
            // Block the loader thread until the decoder listener unparks it, either from onPcmEnd
            // or from onPcm once loadingState has left LOADING through unload. park may also
            // return spuriously, so it is repeated while the state is still LOADING.
            while (loadingState == LOAD_STATE_LOADING) {
                LockSupport.park();
            }
            // Reached after either ending; the decoder and resampler are freed while effectBuffer
            // stays for playback.
            decoder.stop();
            decoder.release();
            resample.destroy();

            return 0;
        }

        /**
         * Stops playback, detaches the decoder callback and marks the effect UNLOAD, keeping the
         * buffer; always returns 0.
         */
        int unload() {
            Log.d(TAG, "- unload()");
            stop();
            if (decoder != null) {
                decoder.setPcmAvailableListener(null);
            }
            loadingState = LOAD_STATE_UNLOAD;
            return 0;
        }

        /**
         * Creates a fresh per-effect track, muted and not started here, and switches to PLAYING;
         * returns -1 unless the effect is STOPPED.
         */
        int play() {
            if (playingState == PLAYING_STATE_STOPPED) {
                audioTrack =
                        AudioUtil.createAudioTrack(sampleRate, channelCount, audioFormat,
                                DevicesUtils.getAudioMode());
                updateVolume(volume);
                audioTrack.setStereoVolume(0.0f, 0.0f);
                playingState = PLAYING_STATE_PLAYING;

                return 0;
            }
            return -1;
        }

        /**
         * Releases the effect's track, rewinds the buffer for the next play and returns 0; returns
         * -1 when already stopped.
         */
        synchronized int stop() {
            Log.d(TAG, "- stop()");
            if (playingState != PLAYING_STATE_STOPPED) {
                if (audioTrack != null) {
                    audioTrack.pause();
                    audioTrack.stop();
                    audioTrack.flush();
                    audioTrack.release();
                    audioTrack = null;
                }
                resetEffectBuffer();
                playingState = PLAYING_STATE_STOPPED;

                return 0;
            }
            return -1;
        }

        /**
         * Returns 0 only for a change from PLAYING to PAUSED.
         */
        int pause() {
            if (playingState == PLAYING_STATE_PLAYING) {
                playingState = PLAYING_STATE_PAUSED;
                return 0;
            }
            return -1;
        }

        /**
         * Returns 0 only for a change from PAUSED to PLAYING.
         */
        int resume() {
            if (playingState == PLAYING_STATE_PAUSED) {
                playingState = PLAYING_STATE_PLAYING;
                return 0;
            }
            return -1;
        }

        int getPlayingState() {
            return playingState;
        }

        float getVolume() {
            return volume;
        }

        int getEffectId() {
            return effectId;
        }

        int getLoadingState() {
            return loadingState;
        }

        void updateVolume(float volume) {
            this.volume = volume;
        }

        /**
         * Bytes for the given seconds of PCM; sampleSize is the encoding constant handed to
         * bytesPerSample.
         */
        private int calculateBufferSize(int durationInSeconds, int sampleRate,
                                        int channelCount, int sampleSize) {
            return durationInSeconds * sampleRate * channelCount * AudioUtil.bytesPerSample(sampleSize);
        }

        /**
         * Fills pcm with the next frame at this effect's volume and returns the count of real
         * audio bytes, or 0 when not playing. Example: 1000 bytes left, a 1920-byte frame and
         * loopCount 2. The 1000 bytes are read, the buffer rewinds, loopCount drops to 1, and 920
         * more bytes come from the start, returning 1920. With loopCount 1 the effect stops
         * instead and 1000 is returned.
         */
        synchronized int playAndGetData(int effectId, byte[] pcm, boolean adjustByVol) {
            if (playingState != PLAYING_STATE_PLAYING) {
                return 0;
            }
            int bytesGet;
            int remaining = effectBuffer.remaining();
            if (remaining < pcm.length) {
                effectBuffer.get(pcm, 0, remaining);
                resetEffectBuffer();

                // Counts finished passes through the clip; reaching 0 or below ends playback.
                --loopCount;
                Log.d(TAG, "playAndGetData: remaining < data.length : " + pcm.length);
                if (loopCount > 0) {
                    effectBuffer.get(pcm, remaining, pcm.length - remaining);

                    bytesGet = pcm.length;
                } else {
                    // The effect marks itself STOPPED, which processAudioBuffer detects to remove
                    // it from the playing set.
                    playingState = PLAYING_STATE_STOPPED;
                    bytesGet = remaining;
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack = null;
                    }
                }
                // Volume applies to the frame whether or not another loop follows.
                AudioUtil.adjustVolumeAsShort(pcm, volume);
            } else {
                Log.d(TAG, "playAndGetData: remaining > data.length : " + pcm.length);
                // Fills the whole array and advances the cursor by its length.
                effectBuffer.get(pcm);
                AudioUtil.adjustVolumeAsShort(pcm, volume);

                bytesGet = pcm.length;
            }

            // Live path only: the scaled frame is also written, non-blocking, to the effect's own
            // track when the track exists and its state check passes, and only on API 21 or later,
            // where this write overload exists.
            if (adjustByVol) {
                if (audioTrack != null && audioTrack.getState() == AudioTrack.PLAYSTATE_PLAYING) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            audioTrack.write(ByteBuffer.wrap(pcm), pcm.length, AudioTrack.WRITE_NON_BLOCKING);
                        }
                    } catch (IllegalStateException e) {
                        // A write on a track in the wrong state is printed, and the frame still
                        // counts as read.
                        e.printStackTrace();
                    }
                }
            }
            return bytesGet;
        }

        /**
         * Called by playEffect before play; playAndGetData applies the loop rule.
         */
        void setLoopCount(int loopCount) {
            this.loopCount = loopCount;
        }

        /**
         * Restores the cursor to the start and the limit to the decoded length, undoing any
         * earlier read.
         */
        private void resetEffectBuffer() {
            Log.d(TAG, "- resetEffectBuffer() realBufferSize:" + realBufferSize);
            effectBuffer.position(0);
            effectBuffer.limit(realBufferSize);
        }
    }

    /**
     * No notify is needed here: the play thread sees the flag on its next loop check and waits.
     */
    @Override
    public void onSourceStarted() {
        mAudioSourceStarted = true;
    }

    /**
     * Notifies under mLock so the play thread, waiting while the source ran, wakes up and takes
     * over mixing.
     */
    @Override
    public void onSourceStopped() {
        synchronized (mLock) {
            mAudioSourceStarted = false;
            mLock.notifyAll();
            Log.d(TAG, "- onSourceStopped() mLock.notify() !");
        }
    }

    @Override
    public void onCleanRefCache() {

    }

    /**
     * Mixes effects while no capture source runs, writing each 10 ms frame to a muted track of its
     * own.
     */
    private class AudioEffectPlayThread extends Thread {
        private volatile boolean keepAlive = true;
        /**
         * Swapped only under trackLock, so updateAudioTrack cannot replace it during a mixing
         * pass.
         */
        private AudioTrack effectThreadTrack;
        private final Object trackLock = new Object();

        /**
         * The track is created, muted and started on the constructing thread before run begins; a
         * null track is reported, and mixing then skips the write.
         */
        public AudioEffectPlayThread(String name) {
            super(name);
            Log.d(TAG, "- AudioEffectPlayThread() audioMode:" + DevicesUtils.getAudioMode());
            effectThreadTrack =
                    AudioUtil.createAudioTrack(sampleRate, channelCount, audioFormat,
                            DevicesUtils.getAudioMode());
            if (effectThreadTrack != null) {
                effectThreadTrack.setStereoVolume(0.0F, 0.0F);
                effectThreadTrack.play();
            } else {
                ReportUtil.libError(ReportUtil.TAG.AUDIO_EFFECT_PLAY_THREAD, "desc", "AudioEffectPlayThread()->effectThreadTrack is empty");
            }

        }

        public void updateAudioTrack(int sampleRate, int channelCount, int audioFormat) {
            // The track is recreated only if one already exists. The new track is muted and
            // started like the first one, and the swap waits for any write in progress.
            synchronized (trackLock) {
                if (effectThreadTrack != null) {
                    effectThreadTrack.release();
                    Log.d(TAG, "- updateAudioTrack() audioMode:" + DevicesUtils.getAudioMode());
                    effectThreadTrack =
                            AudioUtil.createAudioTrack(sampleRate, channelCount, audioFormat,
                                    DevicesUtils.getAudioMode());
                    if (effectThreadTrack != null) {
                        effectThreadTrack.setStereoVolume(0.0F, 0.0F);
                        effectThreadTrack.play();
                    }
                }
            }

        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            // Each iteration either waits or mixes one frame; clearing keepAlive through
            // stopThread ends the loop after the current step.
            while (keepAlive) {
                // While the audio source runs, effects are mixed in the live callback, so wait.
                if (mAudioSourceStarted) {
                    synchronized (mLock) {
                        try {
                            // The check is repeated under mLock, where onSourceStopped clears the
                            // flag and notifies, so that wake-up cannot slip in before the wait.
                            if (mAudioSourceStarted) {
                                Log.d(TAG, "- AudioEffectPlayThread run() mLock.wait() 1");
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag cleared by the exception, then leaves
                            // the loop.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    continue;
                }

                if (mPlayingEffects.size() == 0) {
                    synchronized (mLock) {
                        try {
                            // The check is repeated under mLock, which playEffect holds while
                            // adding and notifying, so an effect added just before the wait is not
                            // missed.
                            if (mPlayingEffects.size() == 0) {
                                Log.d(TAG, "- AudioEffectPlayThread run() mLock.wait() 2");
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    continue;
                }

                // The write inside processAudioBuffer holds trackLock for the whole frame, so an
                // audio-mode change waits for it.
                synchronized (trackLock) {
                    processAudioBuffer(false, effectThreadTrack, null);
                }
            }
        }

        /**
         * Only flags the loop and frees the track; release interrupts and joins the thread
         * afterwards.
         */
        public void stopThread() {
            Log.d(TAG, "- stopThread()");
            keepAlive = false;
            if (effectThreadTrack != null) {
                effectThreadTrack.release();
                effectThreadTrack = null;
            }
        }
    }

    /**
     * Shared by both paths: isLiveAudio with the capture buffer, or the play thread with its track
     * and a null buffer.
     */
    private void processAudioBuffer(boolean isLiveAudio, AudioTrack effectThreadTrack, ByteBuffer audioBuffer) {
        byte[] pcm;
        if (isLiveAudio) {
            // The frame length follows the capture buffer's capacity, not its remaining bytes.
            pcm = new byte[audioBuffer.capacity()];
        } else {
            // fill 10ms data in pcm.
            int frameSize = sampleRate * channelCount * 2 / 1000 * 10;
            // Integer division sets the size: 48000 Hz stereo gives 48000*2*2/1000*10 = 1920
            // bytes, while 44100 Hz mono gives 88*10 = 880.
            pcm = new byte[frameSize];
        }

        ByteBuffer mixBuffer = null;
        // pcm is reused for every effect, so each frame is copied or mixed into mixBuffer before
        // the next effect overwrites it.
        for (AudioEffect effect : mPlayingEffects) {
            // Paused effects stay in the set but add nothing to the mix.
            if (effect.getPlayingState() ==
                    AudioEffect.PLAYING_STATE_PAUSED) {
                continue;
            }
            int bytesGet = effect.playAndGetData(effect.getEffectId(), pcm, isLiveAudio);
            // The tail is zeroed when the clip ends mid-frame, so bytes left from an earlier
            // effect are not mixed in.
            if (bytesGet < pcm.length) {
                Arrays.fill(pcm, bytesGet, pcm.length, (byte) 0);
            }

            // Unloaded effects are removed too; unload has already stopped them, so playAndGetData
            // returned 0 and their frame is silence.
            if (effect.getPlayingState() ==
                    AudioEffect.PLAYING_STATE_STOPPED
                    ||
                    effect.getLoadingState() ==
                            AudioEffect.LOAD_STATE_UNLOAD) {
                // The copy-on-write set allows removal during iteration, and the loop keeps its
                // snapshot; the finished effect's last frame is still mixed below.
                int effectId = effect.getEffectId();
                mPlayingEffects.remove(effect);
                handleEffectFinished(effectId);
            }

            // The first active effect's frame seeds the mix, and later frames are summed into it.
            if (mixBuffer == null) {
                mixBuffer = ByteBuffer.allocate(pcm.length);
                mixBuffer.put(pcm);
            } else {
                AudioUtil.mixAsShort(pcm, mixBuffer);
            }
        }

        if (mixBuffer != null) {
            // Every mixed frame also goes to the engine mixer, whichever path produced it.
            final IAudioTrackFrameMixer mixer = mAudioTrackFrameMixer;
            if (mixer != null) {
                AudioTrackFrame frame = new AudioTrackFrame();
                // allocate gives a heap buffer, so array() is its backing array of exactly
                // pcm.length bytes.
                frame.frame = mixBuffer.array();
                mixer.addAudioTrackFrame(TAG, frame);
            }
            if (isLiveAudio) {
                // Effects are added to the outgoing audio only when publishing was requested.
                if (mIsPublish) {
                    AudioUtil.mixAsShort(mixBuffer.array(), audioBuffer);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // put left the position at the end; rewind lets the write read from the start.
                    mixBuffer.rewind();
                    // Skipped once stopThread has cleared keepAlive or when there is no track. The
                    // blocking write on a muted track holds the play thread to about one 10 ms
                    // frame per write.
                    if (effectThreadTrack != null && mPlayThread.keepAlive) {
                        effectThreadTrack.write(mixBuffer, mixBuffer.capacity(),
                                AudioTrack.WRITE_BLOCKING);
                    }
                }
            }
        }
    }
}
