/*
 * Connects the IM library's extension hooks to the RTC engine. IM connection and login events are
 * passed on to RTCEngineImpl, and the RTC signalling message types are declared here. Hardware
 * queries are answered from the engine's default mic and camera streams. onCreate builds one QUIC
 * plugin instance and hands it to the engine, HttpClient and PolarisManager. onServiceConnected
 * registers the navigation observer, whose callbacks re-run media server detection and turn each
 * successful result into a QUIC preheat event sent through the engine.
 */
package cn.rongcloud.rtc;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCCameraOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.detector.DetectorParser;
import cn.rongcloud.rtc.detector.DetectorResult;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.plugin.PluginUtils;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.proxy.message.CancelInviteMessage;
import cn.rongcloud.rtc.proxy.message.EndInviteMessage;
import cn.rongcloud.rtc.proxy.message.InviteAnswerMessage;
import cn.rongcloud.rtc.proxy.message.InviteMessage;
import cn.rongcloud.rtc.proxy.message.InviteTimeoutMessage;
import cn.rongcloud.rtc.proxy.message.KickMessage;
import cn.rongcloud.rtc.proxy.message.ModifyResourceMessage;
import cn.rongcloud.rtc.proxy.message.PublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.RoomUserStateMessage;
import cn.rongcloud.rtc.proxy.message.TotalContentResources;
import cn.rongcloud.rtc.proxy.message.UnPublishResourceMessage;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.PolarisManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import io.rong.imlib.IHandler;
import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.navigation.NavigationObserver;

import java.util.ArrayList;
import java.util.List;

public class RongRTCExtensionModule implements IMLibExtensionModule {

    private static final String TAG = "RongRTCExtensionModule";

    /**
     * Receives navigation callbacks only after onServiceConnected registers it. onSuccess and the
     * "voipCallInfo" branch of onUpdate run the same steps: detector reset, Polaris update, then
     * detection.
     */
    private NavigationObserver navigationObserver = new NavigationObserver() {

        @Override
        public void onSuccess(String userData) {
            // 导航更新后，按需重置探测器并重新探测媒体服务器
            FinLog.d("polarisQualityReport", "NavigationObserver->onSuccess");
            // The detector is reset only when updateNaviDetector reports a change, but
            // PolarisManager is notified on every success.
            if (DetectorParser.updateNaviDetector()) {
                SignalManager.getInstance().getDetector().reset();
            }
            PolarisManager.getInstance().onNavUpdate();
            SignalManager.getInstance()
                    .detectorMediaServer(new IRCRTCResultDataCallback<DetectorResult>() {
                        @Override
                        public void onSuccess(DetectorResult data) {
                            sendQUICPreheatMessage(data);//发送优选结果
                        }

                        // A failed detection is dropped silently, so no preheat event is sent for
                        // this navigation update.
                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                        }
                    });
        }

        @Override
        public void onError(String userData, int errorType) {
            // Errors are only reported here; detection is not retried and the detector is left as
            // it was.
            ReportUtil.libError(
                    ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "NavigationObserver->onUpdate.onError : " + errorType);
        }

        @Override
        public void onUpdate(String reason) {
            // 仅在 voipCallInfo 更新时，按需重置探测器并重新探测媒体服务器
            ReportUtil.libStatus(
                    ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "NavigationObserver->onUpdate.reason : " + reason);
            // TextUtils.equals is null-safe, so a null reason just skips the refresh; any other
            // reason string is logged above and otherwise ignored.
            if (TextUtils.equals(reason, "voipCallInfo")) {
                if (DetectorParser.updateNaviDetector()) {
                    SignalManager.getInstance().getDetector().reset();
                }
                PolarisManager.getInstance().onNavUpdate();
                SignalManager.getInstance()
                        .detectorMediaServer(new IRCRTCResultDataCallback<DetectorResult>() {
                            @Override
                            public void onSuccess(DetectorResult data) {
                                sendQUICPreheatMessage(
                                        data); // 获取探测结果后，发送预热消息
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {}
                        });
            }
        }
    };

    @Override
    public void onConnectStatusChanged(final IRongCoreListener.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        FinLog.v(
                RongRTCExtensionModule.TAG,
                "onChanged() connectionStatus = " + connectionStatus);
        // The status is looked up again by its integer value before the engine receives it.
        RTCEngineImpl.getInstance()
                .onIMConnectChanged(
                        IRongCoreListener.ConnectionStatusListener.ConnectionStatus.valueOf(
                                connectionStatus.getValue()));
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        // Builds a new list on each call with eleven message classes: resource publish, unpublish,
        // modify and totals, room user state, kick, and the five invite messages.
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(PublishResourceMessage.class);
        list.add(UnPublishResourceMessage.class);
        list.add(ModifyResourceMessage.class);
        list.add(RoomUserStateMessage.class);
        list.add(KickMessage.class);
        list.add(TotalContentResources.class);
        list.add(InviteMessage.class);
        list.add(InviteTimeoutMessage.class);
        list.add(CancelInviteMessage.class);
        list.add(InviteAnswerMessage.class);
        list.add(EndInviteMessage.class);

        return list;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        // Declares no command message types; the value is null rather than an empty list.
        return null;
    }

    @Override
    public boolean onReceiveMessage(
            Message message, int left, boolean hasPackage, int notOfflineReceiveCount) {
        // Returning false for every message means this module consumes none of them through this
        // hook.
        return false;
    }

    @Override
    public void onServiceConnected(
            Context context, IHandler service, IRongCoreListener.OnReceiveMessageListener listener) {
        // Registering here ties navigation-driven detection to the IM service connection; no
        // navigation update reaches the observer before this call.
        IMLibRTCClient.getInstance().addNavigationObserver(navigationObserver);
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        // Returns true only when the default RTC stream already holds the requested device: AUDIO
        // while the mic stream is recording, VIDEO while the camera is capturing. Any other type,
        // or a missing stream, gives false.
        if (type == HardwareResource.ResourceType.AUDIO) {
            RTCEngineImpl engine = RTCEngineImpl.getInstance();
            RCRTCMicOutputStream defaultAudioStream = engine.getDefaultAudioStream();
            if (null != defaultAudioStream) {
                // This cast and the camera cast below need the default streams to be the Impl
                // classes; any other implementation would throw ClassCastException.
                RCMicOutputStreamImpl micOutputStream =
                        (RCMicOutputStreamImpl) defaultAudioStream;
                return micOutputStream.isRecording();
            }
        } else if (type == HardwareResource.ResourceType.VIDEO) {
            RTCEngineImpl engine = RTCEngineImpl.getInstance();
            RCRTCCameraOutputStream defaultVideoStream = engine.getDefaultVideoStream();
            if (defaultVideoStream != null) {
                RCCameraOutputStreamImpl cameraOutputStream =
                        (RCCameraOutputStreamImpl) defaultVideoStream;
                return cameraOutputStream.isCapturing();
            }
        }
        return false;
    }

    @Override
    public void onLogin(String userId, String token) {
        FinLog.d(RongRTCExtensionModule.TAG, "onLogin: ");
        // The engine receives the credentials first. The detection that follows has a null
        // callback, so unlike the navigation paths it sends no preheat event.
        RTCEngineImpl.getInstance().onIMLogin(userId, token);
        // 登录后重新探测媒体服务器
        SignalManager.getInstance().detectorMediaServer(null);
    }

    @Override
    public void onCreate(Context context, String appKey) {
        FinLog.d(RongRTCExtensionModule.TAG, "onCreate: ");
        RongRTCSessionManager.getInstance().init(context);
        RTCEngineImpl.getInstance().setAppKey(appKey);
        // quic is null when the context is null or no plugin loads. Either way the same value goes
        // to the engine, HttpClient and PolarisManager, so all three share one plugin.
        AbstractQuic quic = createQUICPlugin(context);
        RTCEngineImpl.getInstance().setQuic(context, quic);
        HttpClient.getDefault().setAbstractQuic(quic);
        PolarisManager.getInstance().setAbstractQuic(quic);
    }

    @Override
    public void onDestroy() {}

    @Override
    public void onDisconnect() {}

    @Override
    public void onLogout() {}

    // 上报探测结果，并将媒体服务器信息作为预热消息发送
    private void sendQUICPreheatMessage(DetectorResult detectorResult) {
        // The full result is logged under the preconnect tag, and then only its media server is
        // posted to the engine as EVENT_QUIC_PREHEAT.
        ReportUtil.libStatus(
                ReportUtil.TAG.PRECONNECT,
                "DetectorResult",
                detectorResult.toString());
        ((RTCEngineImpl) RCRTCEngine.getInstance())
                .sendMessage(RCEvent.EVENT_QUIC_PREHEAT, detectorResult.getMediaServer());
    }

    /**
     * Returns null for a null context or when PluginUtils finds no QUIC plugin. Otherwise it calls
     * init(context) before create() and returns the prepared instance.
     */
    private AbstractQuic createQUICPlugin(Context context) {
        if (null == context) {
            return null;
        }
        AbstractQuic quic = PluginUtils.loadQUICPlugin();
        if (null == quic) {
            return null;
        }
        quic.init(context);
        quic.create();
        return quic;
    }
}
