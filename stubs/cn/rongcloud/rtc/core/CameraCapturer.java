// Stand-in for the WebRTC class CameraCapturer (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A camera without a sensor: it opens the devices its enumerator lists and, while capturing,
 * delivers generated frames (a moving gradient) of the requested size and rate to its observer,
 * on the capture thread. Its features answer from what the enumerator read about the device.
 */
public class CameraCapturer implements CameraVideoCapturer {
    private static final String TAG = "CameraCapturer";

    /** What a device offers, as its enumerator read it. */
    static class Capabilities {
        int sensorOrientation;
        float maxZoom = 1f;
        boolean flash;
        boolean focusAreas;
        boolean exposureAreas;
        boolean camera2;
    }

    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private volatile String cameraName;
    private Capabilities capabilities;
    private Handler handler;
    private CapturerObserver observer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private boolean captureToTexture;
    private int width;
    private int height;
    private int fps;
    private int frameOrientation = -1;
    private volatile boolean capturing;
    private boolean firstFrame;
    private long frameIndex;
    private float zoom = 1f;
    private boolean torch;
    private final Map<String, String> parameters = new HashMap<>();

    private ScheduledExecutorService frameClock;

    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            if (capturing) {
                deliverFrame();
            }
        }
    };

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator,
                   Capabilities capabilities, boolean captureToTexture) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
        this.capabilities = capabilities;
        this.captureToTexture = captureToTexture;
    }

    public String getCameraName() {
        return cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.handler = surfaceTextureHelper.getHandler();
        this.observer = capturerObserver;
    }

    @Override
    public void startCapture(final int width, final int height, final int fps, int cameraOrientation, final int frameOrientation) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onCameraOpening(cameraName);
                // Only checks that the name is listed: no device is opened, so the open retries,
                // onCameraDisconnected and the freeze report through onCameraFreezed of WebRTC's
                // capturer never happen in this stub.
                if (!Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
                    observer.onCapturerStarted(false);
                    eventsHandler.onCameraError("Camera error: no device named " + cameraName);
                    return;
                }
                CameraCapturer.this.width = width;
                CameraCapturer.this.height = height;
                CameraCapturer.this.fps = fps;
                CameraCapturer.this.frameOrientation = frameOrientation;
                capturing = true;
                firstFrame = true;
                observer.onCapturerStarted(true);
                eventsHandler.onCameraStarted();
                // The frame clock runs on wall time and posts each frame to the capture thread.
                frameClock = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "CameraFrameClock");
                        t.setDaemon(true);
                        return t;
                    }
                });
                frameClock.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(captureTask);
                    }
                }, 0, 1_000_000L / Math.max(1, fps), TimeUnit.MICROSECONDS);
            }
        });
    }

    @Override
    public void stopCapture(final IRCRTCResultCallback callback) throws InterruptedException {
        final CountDownLatch stopped = new CountDownLatch(1);
        // The camera manager calls this on the capture thread itself: stop there at once.
        if (handler.getLooper().isCurrentThread()) {
            stopOnCaptureThread();
            stopped.countDown();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopOnCaptureThread();
                stopped.countDown();
            }
        });
        stopped.await();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void stopOnCaptureThread() {
        if (frameClock != null) {
            frameClock.shutdownNow();
            frameClock = null;
        }
        handler.removeCallbacks(captureTask);
        if (capturing) {
            capturing = false;
            observer.onCapturerStopped();
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void switchCamera(final String name, final CameraSwitchHandler switchHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String[] names = enumerator.getDeviceNames();
                if (names.length < 2) {
                    reportSwitchError(switchHandler, "No camera to switch to.");
                    return;
                }
                String target = name;
                if (target == null) {
                    int index = Arrays.asList(names).indexOf(cameraName);
                    target = names[(index + 1) % names.length];
                }
                if (!Arrays.asList(names).contains(target)) {
                    reportSwitchError(switchHandler, "Camera " + target + " does not exist.");
                    return;
                }
                if (!capturing) {
                    reportSwitchError(switchHandler, "Camera switch while not capturing.");
                    return;
                }
                cameraName = target;
                // The switch takes effect at once: no camera session is closed or reopened as in
                // WebRTC's capturer, so opening the new device can never fail here.
                capabilities = capabilitiesOf(enumerator, target);
                zoom = 1f;
                torch = false;
                eventsHandler.onCameraOpening(target);
                firstFrame = true;
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchDone(enumerator.isFrontFacing(target));
                }
            }
        });
    }

    private static void reportSwitchError(CameraSwitchHandler switchHandler, String error) {
        Logging.e(TAG, error);
        if (switchHandler != null) {
            switchHandler.onCameraSwitchError(error);
        }
    }

    static Capabilities capabilitiesOf(CameraEnumerator enumerator, String name) {
        if (enumerator instanceof Camera2Enumerator) {
            return ((Camera2Enumerator) enumerator).capabilities(name);
        }
        return ((Camera1Enumerator) enumerator).capabilities(name);
    }

    @Override
    public void setFrameOrientation(int frameOrientation) {
        this.frameOrientation = frameOrientation;
    }

    @Override
    public void enableCaptureTexture(boolean enable) {
        captureToTexture = enable;
    }

    private void deliverFrame() {
        int w = width;
        int h = height;
        byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        int shift = (int) (frameIndex++ * 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                nv21[y * w + x] = (byte) (16 + ((x + y + shift) % 220));
            }
        }
        byte chroma = (byte) (enumerator.isFrontFacing(cameraName) ? 100 : 156);
        for (int i = w * h; i < nv21.length; i += 2) {
            nv21[i] = chroma;
            if (i + 1 < nv21.length) {
                nv21[i + 1] = (byte) (256 - chroma);
            }
        }
        int rotation = frameOrientation >= 0 ? frameOrientation : capabilities.sensorOrientation;
        rotation = ((rotation + 45) / 90 * 90) % 360;
        long timestampNs = System.nanoTime();
        VideoFrame.Buffer buffer = new NV21Buffer(nv21, w, h, null);
        if (captureToTexture) {
            final int textureId = YuvConverter.createTexture(buffer.toI420());
            buffer = new TextureBufferImpl(w, h, VideoFrame.TextureBuffer.Type.OES, textureId, new Matrix(),
                    handler, surfaceTextureHelper.getYuvConverter(), new Runnable() {
                        @Override
                        public void run() {
                            YuvConverter.deleteTexture(textureId);
                        }
                    });
        }
        VideoFrame frame = new VideoFrame(buffer, rotation, timestampNs);
        if (firstFrame) {
            firstFrame = false;
            eventsHandler.onFirstFrameAvailable();
        }
        observer.onFrameCaptured(frame);
        frame.release();
    }

    @Override
    public boolean isAreaFocusSupported() {
        return capturing && capabilities.focusAreas;
    }

    @Override
    public boolean isAreaExposureSupported() {
        return capturing && capabilities.exposureAreas;
    }

    /** x and y are fractions of the preview; the point is accepted where the device can meter areas. */
    @Override
    public boolean startFocusOn(float x, float y) {
        // Only the range is checked and true returned; nothing is focused, where a real capturer
        // starts focusing the camera on that area.
        return isAreaFocusSupported() && x >= 0 && x <= 1 && y >= 0 && y <= 1;
    }

    @Override
    public boolean startExposureOn(float x, float y) {
        return isAreaExposureSupported() && x >= 0 && x <= 1 && y >= 0 && y <= 1;
    }

    @Override
    public boolean isCameraZoomSupported() {
        return capturing && capabilities.maxZoom > 1f;
    }

    @Override
    public boolean isCameraTorchSupported() {
        return capturing && capabilities.flash;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        return capabilities.maxZoom;
    }

    @Override
    public boolean setCameraZoomFactor(float factor) {
        if (!isCameraZoomSupported() || factor < 1f || factor > capabilities.maxZoom) {
            return false;
        }
        // Only the value is kept: the generated frames do not change, where a real capturer sets
        // the zoom on the device.
        zoom = factor;
        return true;
    }

    @Override
    public boolean enableCameraTorch(boolean enable) {
        if (!isCameraTorchSupported()) {
            return false;
        }
        // Only the flag is kept; no light is switched, unlike a real capturer.
        torch = enable;
        return true;
    }

    /** Camera1 parameters, kept while the capture runs. */
    @Override
    public boolean setCameraParameter(Map<String, String> parameter) {
        if (!capturing || capabilities.camera2 || parameter == null) {
            return false;
        }
        // The values are only stored in the map and never reach a device, while a real capturer
        // applies them to the camera.
        parameters.putAll(parameter);
        return true;
    }

    @Override
    public <T> boolean setCamera2Parameter(Map<CaptureRequest.Key, T> parameter) {
        if (!capturing || !capabilities.camera2 || parameter == null) {
            return false;
        }
        for (Map.Entry<CaptureRequest.Key, T> e : parameter.entrySet()) {
            parameters.put(e.getKey().getName(), String.valueOf(e.getValue()));
        }
        return true;
    }

    @Override
    public void dispose() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopOnCaptureThread();
            }
        });
    }
}
