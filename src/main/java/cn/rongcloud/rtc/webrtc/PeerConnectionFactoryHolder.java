/*
 * Builds one native peer connection factory from the engine config and hands out the tracks, local
 * streams and peer connections made from it. The constructor creates the factory; any exception
 * during that is logged and leaves the factory null. Every later method checks for null:
 * createTrack and createLocalMediaStream throw, createPeerConnection returns null, and the rest do
 * nothing or return false. Video tracks flagged as preserved are also kept in a list, so release
 * can dispose them before the factory itself. The audio hooks and the key update go straight to
 * the factory, or to its static field-trial setup.
 */
package cn.rongcloud.rtc.webrtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.AudioSource;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.DefaultVideoDecoderFactory;
import cn.rongcloud.rtc.core.DefaultVideoEncoderFactory;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.PeerConnectionFactory;
import cn.rongcloud.rtc.core.SoftwareVideoDecoderFactory;
import cn.rongcloud.rtc.core.SoftwareVideoEncoderFactory;
import cn.rongcloud.rtc.core.VideoDecoderFactory;
import cn.rongcloud.rtc.core.VideoEncoderFactory;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.audio.AudioDeviceModule;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.signal.IUpdateUdpObfuscationKeyListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.common.RLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PeerConnectionFactoryHolder implements IUpdateUdpObfuscationKeyListener {
    /**
     * Null until creation succeeds and again after release; it is the shared state every public
     * method checks before use.
     */
    private PeerConnectionFactory factory;
    private static final String TAG = "PCFactoryHolder";
    /**
     * Only video tracks whose resource reports isPreserved are added here; disposePreservedTracks
     * empties the list.
     */
    private List<VideoTrack> mPreservedTracks = new ArrayList<>();
    private static boolean isDump = false;
    /**
     * Read from the config once, in the constructor, and used only for NORMAL video streams in
     * onCreateVideoTrack.
     */
    private boolean enableVideoStreamAdaptExactOutput = false;
    private static final boolean UDP_ENCRYPT_SUPPORT = true;
    /**
     * Used for every audio source created later; updateAudioConstraints replaces it, which affects
     * only tracks created after the call.
     */
    private MediaConstraints audioConstraints;

    public PeerConnectionFactoryHolder(Context context, RCRTCConfigImpl rtcConfig
            , AudioDeviceModule audioDeviceModule
            , MediaConstraints audioConstraints) {
        // Assigned before the factory is built, so the field is already set when the constructor
        // finishes, whatever happens during creation.
        this.audioConstraints = audioConstraints;
        createRongRTCConnectionFactory(context, rtcConfig, audioDeviceModule);
        enableVideoStreamAdaptExactOutput = rtcConfig.isEnableVideoStreamAdaptExactOutput();
        Log.d(TAG,"PeerConnectionFactoryHolder: "+ audioConstraints+" ,enableVideoStreamAdaptExactOutput : "+enableVideoStreamAdaptExactOutput);
    }

    /**
     * Runs once from the constructor. All errors are caught and only logged, so a failure is
     * visible to callers only through the null factory.
     */
    private void createRongRTCConnectionFactory(Context context, RCRTCConfigImpl rongRTCConfig
            , AudioDeviceModule audioDeviceModule) {
        try {
            FinLog.v(TAG, "createRongRTCConnectionFactory");

            // Guard for a second call on the same holder; the existing factory is kept and no
            // options are rebuilt.
            if (factory != null) {
                FinLog.v(TAG, "factory is not null!  " + factory);
                return;
            }
            FinLog.d(TAG, "rtcConfig - " + rongRTCConfig.toString());

            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // disable network monitor
            options.disableNetworkMonitor = true;
            // Encryption starts disabled and is switched back on only when the config enables
            // SRTP.
            options.disableEncryption = true;
            if (rongRTCConfig.isSRTPEnable())
                options.disableEncryption = false;
            // The field trials are one string made of "Name/Value/" pairs joined with no
            // separators, so every entry must end in a slash.
            PeerConnectionFactory.InitializationOptions.Builder initializeOptionBuilder = PeerConnectionFactory.InitializationOptions.builder(context)
                    // WebRTC-TimestampOffsetAdvertised/Enabled/RTC will set timestamp-offset extension in SDP.
                    // WebRTC-AbsSendAdvertised/Enabled/RTC will set abs send time extension in SDP.
                    // WebRTC-AudioLevelAdvertised will set audio level extension in SDP.
                    .setFieldTrials("WebRTC-TimestampOffsetAdvertised/Enabled/"
                            + "WebRTC-AbsSendAdvertised/Enabled/"
                            + "WebRTC-AudioLevelAdvertised/Enabled/"
                            + "WebRTC-AVSyncAudioMaxExtraMs/200/"
                            + "WebRTC-TransportSequenceNumberAdvertised/Enabled/"
                            + "WebRTC-Video-DiscardPacketsWithUnknownSsrc/Enabled/")
                    .setEnableInternalTracer(true);


            // Static initialization has to happen before the builder below creates the factory
            // instance.
            PeerConnectionFactory.initialize(initializeOptionBuilder.createInitializationOptions());


            // Stays null unless texture encoding is on; in that case it is the engine's shared EGL
            // context, used by both hardware codec factories.
            EglBase.Context eglContext = null;
            if (rongRTCConfig.isEncoderTexture()) {
                eglContext = RTCEngineImpl.getInstance().getEglBaseContext();
            }

            FinLog.d(TAG, "videoConfig: isHardWareEncode " + rongRTCConfig.isHardWareEncoder());
            VideoEncoderFactory videoEncoderFactory;
            // When hardware encoding is off, the software encoder factory is used and the choice
            // is reported as false; otherwise the default factory is used and reported as true.
            if (!rongRTCConfig.isHardWareEncoder()) {
                FinLog.e(TAG, "No use HW encoder !");
                ReportUtil.libStatus(ReportUtil.TAG.HARDWARE_ENCODE, "method|status",  "- createRongRTCConnectionFactory()", false);
                videoEncoderFactory = new SoftwareVideoEncoderFactory();//sw
            } else {
                ReportUtil.libStatus(ReportUtil.TAG.HARDWARE_ENCODE, "method|status",  "- createRongRTCConnectionFactory()", true);
                // Gets the EGL context (possibly null), true, and the high-profile flag taken from
                // the config.
                videoEncoderFactory = new DefaultVideoEncoderFactory(eglContext, true, rongRTCConfig.isEncoderHighProfile());//hw
            }

            FinLog.v(TAG, "videoConfig: isHardWareDecode " + rongRTCConfig.isHardWareDecoder());
            VideoDecoderFactory videoDecoderFactory;
            // Same pattern as the encoder: the software decoder factory when hardware decoding is
            // off, otherwise the default factory with the same EGL context.
            if (!rongRTCConfig.isHardWareDecoder()) {
                FinLog.e(TAG, "No use HW decoder !");
                ReportUtil.libStatus(ReportUtil.TAG.HARDWARE_DECODE, "method|status",  "- createRongRTCConnectionFactory()", false);
                videoDecoderFactory = new SoftwareVideoDecoderFactory();//sw
            } else {
                ReportUtil.libStatus(ReportUtil.TAG.HARDWARE_DECODE, "method|status",  "- createRongRTCConnectionFactory()", true);
                videoDecoderFactory = new DefaultVideoDecoderFactory(eglContext);//hw
            }

            FinLog.v(TAG, "audioConfig: audioSource " + rongRTCConfig.getAudioSource()
                    + " sampleRate " + rongRTCConfig.getAudioSampleRate()
                    + " is stereo = " + rongRTCConfig.isStereo());


            // The options, both codec factories and the caller's audio device module all go into
            // the one factory every track and connection is made from.
            factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoDecoderFactory(videoDecoderFactory)
                    .setVideoEncoderFactory(videoEncoderFactory)
                    .setAudioDeviceModule(audioDeviceModule)
                    .createPeerConnectionFactory();
            Log.d(TAG, "createRongRTCConnectionFactory: end");

        } catch (Exception e) {
            // Only the message is logged; the factory stays null.
            FinLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false without doing anything for a null resource or an empty tag or stream id.
     * Returns true both when a track was just created and when one was already bound.
     * createTrack's NullPointerException passes through here when the factory is null.
     */
    public boolean bindingTrack(IStreamResource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getTag()) || TextUtils.isEmpty(resource.getStreamId())) {
            return false;
        }
        // Checking and setting the track under the holder's lock means two threads binding the
        // same resource create only one track.
        synchronized (this) {
            if (resource.getTrack() == null) {
                resource.setTrack(createTrack(resource));
            }
        }
        return true;
    }

    /**
     * get the newly the media stream track
     *
     * @return the media stream track
     * @throws NullPointerException if the PeerConnectionFactory is null ,will throws NullPointerException
     */
    public MediaStreamTrack createTrack(IStreamResource resouce) throws NullPointerException {
        if (factory == null) {
            throw new NullPointerException("PeerConnectionFactory is Null");
        }

        // Only local video resources get a video track; any other resource, whatever its kind,
        // gets an audio track.
        if (resouce instanceof ILocalVideoStreamResource) {
            return onCreateVideoTrack((ILocalVideoStreamResource) resouce);
        }

        return onCreateAudioTrack(resouce);
    }

    /**
     * Creates a source from the current audio constraints and a track named "<streamId>_" plus the
     * AUDIO type's description, attaches the source to the track and enables it.
     */
    private MediaStreamTrack onCreateAudioTrack(IStreamResource resource) {
        RLog.d(TAG,"getAudioTrack: "+audioConstraints.toString());
        AudioSource audioSource = factory.createAudioSource(audioConstraints);
        MediaStreamTrack track = factory.createAudioTrack(resource.getStreamId() + '_' + RCRTCMediaType.AUDIO.getDescription(),
                audioSource);
        ((AudioTrack) track).setAudioSource(audioSource);
        track.setEnabled(true);
        return track;
    }

    private VideoTrack onCreateVideoTrack(ILocalVideoStreamResource resource) {
        // The resource's screencast flag is passed when the source is created.
        VideoSource videoSource = factory.createVideoSource(resource.isScreencast());
        RCRTCStreamType streamType = resource.getStreamType();
        // NORMAL streams use exact adaptation only when the config flag is set. Every other stream
        // type always uses exact adaptation. Both calls pass height first, then width, then the
        // fps value.
        if (streamType == RCRTCStreamType.NORMAL) {
            if (enableVideoStreamAdaptExactOutput) {
                videoSource.adaptExactOutputFormat(resource.getHeight(), resource.getWidth(), resource.getVideoFps().getFps());
            } else {
                videoSource.adaptOutputFormat(resource.getHeight(), resource.getWidth(), resource.getVideoFps().getFps());
            }
        } else {
            videoSource.adaptExactOutputFormat(resource.getHeight(), resource.getWidth(), resource.getVideoFps().getFps());
        }
        // The track id follows the audio pattern: streamId, an underscore, then the VIDEO type's
        // description.
        VideoTrack videoTrack = factory.createVideoTrack(resource.getStreamId() + '_' + RCRTCMediaType.VIDEO.getDescription(),
                videoSource);
        videoTrack.setVideoSource(videoSource);

        // Preserved tracks are not disposed by the caller's usual path; they are kept here until
        // disposePreservedTracks or release.
        if (resource.isPreserved()) {
            mPreservedTracks.add(videoTrack);
        }
        return videoTrack;
    }

    /**
     * Each dispose runs in its own try, so one track that throws does not stop the others, and the
     * list is always cleared afterwards.
     */
    public void disposePreservedTracks() {
        for (VideoTrack track : mPreservedTracks) {
            try {
                track.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPreservedTracks.clear();
    }

    /**
     * The preserved tracks are disposed before the factory that made them. The factory is then set
     * to null, so later createTrack calls throw and createPeerConnection returns null. Calling
     * release twice is harmless.
     */
    public void release() {
        FinLog.d(TAG, "release");
        disposePreservedTracks();
        if (factory != null) {
            factory.dispose();
        }
        factory = null;
    }

    /**
     * create the local media stream
     *
     * @param stream the media stream label
     * @return the local media stream
     * @throws NullPointerException if the PeerConnectionFactory is null ,will throws NullPointerException
     */
    public MediaStream createLocalMediaStream(String stream) {
        // Unlike createPeerConnection, this throws rather than returning null when the factory is
        // missing.
        if (factory == null) {
            throw new NullPointerException("PeerConnectionFactory is Null");
        }
        return factory.createLocalMediaStream(stream);
    }

    /**
     * Returns whether the setting reached the factory; false means the factory is null and nothing
     * changed.
     */
    public boolean setEarphoneOn(boolean earphoneOn) {
        if(factory!=null) {
            factory.setEarphoneOn(earphoneOn);
            return true;
        } else {
            FinLog.w(TAG,"factory is null , on setEarphoneOn()");
            return false;
        }

    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
                                               MediaConstraints constraints,
                                               RTCConnectionHolder.PCObserver observer) {
        // A null return means the factory was never created or has been released.
        if (factory == null) {
            return null;
        }
        return factory.createPeerConnection(rtcConfig, constraints, observer);
    }

    public void updateAudioConstraints(MediaConstraints audioConstraints) {
        this.audioConstraints = audioConstraints;
    }

    /**
     * The received key is put into a field-trial string of the form "<name>/<key>/" and applied
     * through the static factory call, so it does not depend on this instance's factory.
     */
    @Override
    public void onUpdate(String key) {
        PeerConnectionFactory.initializeFieldTrials("RongcloudUdpEncryptKey/"
                + key
                + "/");
    }

    /**
     * The capture, reverse and 3A calls pass their buffers and format values through to the
     * factory unchanged, and do nothing when it is null.
     */
    public void processCapture(byte[] inAudioSamples, int nInSamples,
                               int nInBytesPerSample, int nInChannels, int nInSmplesPerSec) {
        if (factory != null) {
            factory.processCapture(inAudioSamples, nInSamples,
                    nInBytesPerSample, nInChannels, nInSmplesPerSec);
        }
    }

    public void processReverse(byte[] refAudioSamples, int nRefSamples,
                               int nRefBytesPerSample, int nRefChannels, int nRefSmplesPerSec) {
        if (factory != null) {
            factory.processReverse(refAudioSamples, nRefSamples,
                    nRefBytesPerSample, nRefChannels, nRefSmplesPerSec);
        }
    }

    public void process3A(ByteBuffer inAudioSamples, int nInSamples,
                          int nInBytesPerSample, int nInChannels, int nInSmplesPerSec,
                          ByteBuffer refAudioSamples, int nRefSamples,
                          int nRefBytesPerSample, int nRefChannels, int nRefSmplesPerSec) {
        if (factory != null) {
            factory.process3A(inAudioSamples, nInSamples, nInBytesPerSample,
                    nInChannels, nInSmplesPerSec, refAudioSamples, nRefSamples,
                    nRefBytesPerSample, nRefChannels, nRefSmplesPerSec);
        }
    }

    public void setRefFrame(byte[] refAudioSamples, int nRefBytesPerSample, int nRefChannels, int nRefSmplesPerSec) {

    }

}
