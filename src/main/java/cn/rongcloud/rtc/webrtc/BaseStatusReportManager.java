/*
 * Polls a connection for statistics at a fixed interval and passes the reports to a parser, which
 * delivers them to the listener. The constructor starts a dedicated handler thread. Its task asks
 * the connection for stats, with this object as the observer, only while a listener is set.
 * onComplete posts the received reports to that thread, so parsing and listener callbacks happen
 * there. stop quits the looper and clears the shared fields, after which ticks and results are
 * dropped.
 */
package cn.rongcloud.rtc.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;

public class BaseStatusReportManager implements StatsObserver {
    private static final String TAG = "BaseStatusReportManager";
    protected RTCConnectionHolder mConnection;
    protected Handler mHandler;
    protected StatusReportParser mStatusParser;
    protected IRCRTCStatusReportListener mListener = null;
    private long mIntervalTime;

    public BaseStatusReportManager(RTCConnectionHolder connection, long intervalTime) {
        this.mConnection = connection;
        this.mStatusParser = new StatusReportParser();
        // Intervals below 100 ms fall back to one second
        mIntervalTime = intervalTime < 100 ? 1000L : intervalTime;
        // Runs last so the interval is set before the first tick is scheduled.
        start();
    }

    private void start() {
        HandlerThread thread = new HandlerThread("BaseStatusReportManager");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fields are read into locals because stop may run on another thread and null them
                // between the check and the use.
                RTCConnectionHolder connection = mConnection;
                if (connection != null && mListener != null) {
                    onGetStatus(connection);
                }
                Handler handler = mHandler;
                if (handler != null) {
                    // The task re-posts itself, giving one tick per interval after each run
                    // finishes; once stop clears the handler, the chain ends.
                    handler.postDelayed(this, mIntervalTime);
                }
            }
        }, mIntervalTime);
    }

    protected void onGetStatus(RTCConnectionHolder connection) {
        connection.getStatus(this);
    }

    public void stop() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.getLooper().quit();
        }
        mHandler = null;
        mConnection = null;
        mStatusParser = null;
        mListener = null;
    }

    public void setRTCStatusReportListener(IRCRTCStatusReportListener eventsListener) {
        mListener = eventsListener;
    }

    @Override
    public void onComplete(final StatsReport[] reports) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                StatusReportParser parser = mStatusParser;
                if (parser != null) {
                    parser.parseAndCallback(reports, mListener);
                }
            }
        });
    }
}
