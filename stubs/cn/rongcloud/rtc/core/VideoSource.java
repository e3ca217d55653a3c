// Stand-in for the WebRTC class VideoSource (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import cn.rongcloud.rtc.base.RCRTCRect;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes captured frames, runs them through the processor if one is set, adapts them to the
 * requested size and rate, draws the watermark and hands them to its tracks.
 */
public class VideoSource {
    private final boolean isScreencast;
    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final List<PreVideoEncodeSink> preEncodeSinks = new CopyOnWriteArrayList<>();
    private volatile VideoProcessor videoProcessor;
    private volatile boolean capturerRunning;
    private int targetWidth;
    private int targetHeight;
    private int targetFps;
    private boolean exact;
    private long lastFrameTimeNs = -1;
    private byte[] watermarkRgba;
    private int watermarkWidth;
    private int watermarkHeight;
    private RCRTCRect watermarkRect;

    private final VideoSink processedSink = new VideoSink() {
        @Override
        public void onFrame(VideoFrame frame) {
            onProcessedFrame(frame);
        }
    };

    private final VideoSourceObserver capturerObserver = new VideoSourceObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturerRunning = success;
            VideoProcessor processor = videoProcessor;
            if (processor != null) {
                processor.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            capturerRunning = false;
            VideoProcessor processor = videoProcessor;
            if (processor != null) {
                processor.onCapturerStopped();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            // WebRTC works out the adaptation before the processor and hands it the parameters
            // with the frame; here the processor gets the unadapted frame and adaptation happens
            // after it, in onProcessedFrame.
            VideoProcessor processor = videoProcessor;
            if (processor != null) {
                processor.onFrameCaptured(frame);
            } else {
                onProcessedFrame(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public VideoSourceObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void setVideoProcessor(VideoProcessor processor) {
        VideoProcessor old = videoProcessor;
        if (old != null) {
            // Unlike WebRTC, which also calls onCapturerStopped on the old processor while the
            // capturer runs, this stub only detaches its sink.
            old.setSink(null);
        }
        videoProcessor = processor;
        if (processor != null) {
            processor.setSink(processedSink);
            if (capturerRunning) {
                processor.onCapturerStarted(true);
            }
        }
    }

    /** Frames larger than width x height (either orientation) are scaled down to fit; the rate is capped at fps. */
    public synchronized void adaptOutputFormat(int width, int height, int fps) {
        targetWidth = width;
        targetHeight = height;
        targetFps = fps;
        exact = false;
    }

    /** Frames are cropped and scaled to exactly width x height (in the frame's orientation). */
    public synchronized void adaptExactOutputFormat(int width, int height, int fps) {
        targetWidth = width;
        targetHeight = height;
        targetFps = fps;
        exact = true;
    }

    public void setPreVideoEncodeSink(PreVideoEncodeSink sink) {
        if (sink != null && !preEncodeSinks.contains(sink)) {
            preEncodeSinks.add(sink);
        }
    }

    public void removePreVideoEncodeSink(PreVideoEncodeSink sink) {
        preEncodeSinks.remove(sink);
    }

    /** Loads the logo at path; it is drawn at rect (fractions of the frame, width-relative size). */
    public synchronized void initWatermarkEnv(String path, RCRTCRect rect, int width, int height) {
        watermarkRgba = null;
        if (TextUtils.isEmpty(path) || rect == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap logo = BitmapFactory.decodeFile(path);
        if (logo == null) {
            return;
        }
        int[] pixels = new int[logo.getWidth() * logo.getHeight()];
        logo.getPixels(pixels, 0, logo.getWidth(), 0, 0, logo.getWidth(), logo.getHeight());
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[i * 4] = (byte) (pixels[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
            rgba[i * 4 + 2] = (byte) pixels[i];
            rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        watermarkRgba = rgba;
        watermarkWidth = logo.getWidth();
        watermarkHeight = logo.getHeight();
        watermarkRect = rect;
    }

    public synchronized void destroyWatermarkEnv() {
        watermarkRgba = null;
    }

    void addTrack(VideoTrack track) {
        if (!tracks.contains(track)) {
            tracks.add(track);
        }
    }

    void removeTrack(VideoTrack track) {
        tracks.remove(track);
    }

    public void dispose() {
        tracks.clear();
        preEncodeSinks.clear();
        videoProcessor = null;
    }

    private void onProcessedFrame(VideoFrame frame) {
        if (frame == null || frame.getBuffer() == null) {
            return;
        }
        VideoFrame.Buffer adapted;
        synchronized (this) {
            // The rate is kept by arrival time, since sources stamp frames with different clocks.
            long now = System.nanoTime();
            if (targetFps > 0 && lastFrameTimeNs >= 0 && now - lastFrameTimeNs < 1_000_000_000L / targetFps * 9 / 10) {
                return;
            }
            lastFrameTimeNs = now;
            adapted = adapt(frame.getBuffer());
            if (watermarkRgba != null) {
                VideoFrame.Buffer marked = drawWatermark(adapted);
                if (adapted != frame.getBuffer()) {
                    adapted.release();
                }
                adapted = marked;
            }
        }
        VideoFrame out = frame;
        if (adapted != frame.getBuffer()) {
            out = new VideoFrame(adapted, frame.getRotation(), frame.getTimestampNs());
            out.setMirror(frame.isMirror());
            out.setSei(frame.isSei());
        }
        for (PreVideoEncodeSink sink : preEncodeSinks) {
            sink.onPreEncodeFrame(out);
        }
        for (VideoTrack track : tracks) {
            track.deliver(out);
        }
        if (out != frame) {
            out.release();
        }
    }

    private VideoFrame.Buffer adapt(VideoFrame.Buffer buffer) {
        int w = buffer.getWidth();
        int h = buffer.getHeight();
        if (targetWidth <= 0 || targetHeight <= 0) {
            return buffer;
        }
        int longSide = Math.max(targetWidth, targetHeight);
        int shortSide = Math.min(targetWidth, targetHeight);
        int boxW = w >= h ? longSide : shortSide;
        int boxH = w >= h ? shortSide : longSide;
        if (exact) {
            if (w == boxW && h == boxH) {
                return buffer;
            }
            int cropW = w;
            int cropH = h;
            if ((long) w * boxH > (long) h * boxW) {
                cropW = (int) ((long) h * boxW / boxH);
            } else {
                cropH = (int) ((long) w * boxH / boxW);
            }
            return buffer.cropAndScale((w - cropW) / 2, (h - cropH) / 2, cropW, cropH, boxW, boxH);
        }
        if (w <= boxW && h <= boxH) {
            return buffer;
        }
        double scale = Math.min(boxW / (double) w, boxH / (double) h);
        int outW = Math.max(2, (int) (w * scale) & ~1);
        int outH = Math.max(2, (int) (h * scale) & ~1);
        return buffer.cropAndScale(0, 0, w, h, outW, outH);
    }

    private VideoFrame.Buffer drawWatermark(VideoFrame.Buffer buffer) {
        VideoFrame.I420Buffer src = buffer.toI420();
        int w = src.getWidth();
        int h = src.getHeight();
        JavaI420Buffer dst = JavaI420Buffer.cropAndScaleI420(src, 0, 0, w, h, w, h);
        src.release();
        int logoW = Math.max(1, (int) (watermarkRect.width * w));
        int logoH = Math.max(1, logoW * watermarkHeight / watermarkWidth);
        int x0 = (int) (watermarkRect.x * w);
        int y0 = (int) (watermarkRect.y * h);
        byte[] data = dst.getData();
        int cw = (w + 1) / 2;
        int uOffset = w * h;
        int vOffset = uOffset + cw * ((h + 1) / 2);
        for (int y = 0; y < logoH && y0 + y < h; y++) {
            for (int x = 0; x < logoW && x0 + x < w; x++) {
                int i = ((y * watermarkHeight / logoH) * watermarkWidth + x * watermarkWidth / logoW) * 4;
                if ((watermarkRgba[i + 3] & 0xff) < 128) {
                    continue;
                }
                int r = watermarkRgba[i] & 0xff;
                int g = watermarkRgba[i + 1] & 0xff;
                int b = watermarkRgba[i + 2] & 0xff;
                int px = x0 + x;
                int py = y0 + y;
                data[py * w + px] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                data[uOffset + (py / 2) * cw + px / 2] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                data[vOffset + (py / 2) * cw + px / 2] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
        return dst;
    }
}
