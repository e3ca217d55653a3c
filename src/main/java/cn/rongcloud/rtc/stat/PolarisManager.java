/*
 * Queues quality-report tasks of four kinds (R1 to R4) from callers and runs them one at a time on
 * a single worker thread. Each task goes over QUIC through PolarisQualityReportWrapper, or through
 * RongRtcStatMagr over TCP when the shared TCP flag is set. The reportR1 to reportR4 methods build
 * a task, copying the caller's mutable inputs, and offer it to a blocking queue. execute takes
 * each task, dispatches it by type, then parks until that task's completion callback releases it
 * and unparks the worker. A QUIC failure sets the flag so that all later tasks use TCP, and the
 * failed task is resent over TCP. Call setAbstractQuic before init, which creates the queue and
 * starts the worker; unInit drains the queue, interrupts the worker and resets the flag.
 */
package cn.rongcloud.rtc.stat;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.stat.bean.PolarisWork;
import cn.rongcloud.rtc.stat.bean.PolarisWorkR1;
import cn.rongcloud.rtc.stat.bean.PolarisWorkR2;
import cn.rongcloud.rtc.stat.bean.PolarisWorkR3;
import cn.rongcloud.rtc.stat.bean.PolarisWorkR4;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * 说明：北极星任务管理类
 */
public final class PolarisManager {

    /**
     * Pending tasks, consumed only by the worker thread. It is created with no capacity bound, so
     * offer fails only if Integer.MAX_VALUE tasks are waiting.
     */
    private LinkedBlockingQueue<PolarisWork> mLinkedBlockingQueue;

    /**
     * Transport choice shared between the worker, which reads it at the start of each task, and
     * the QUIC failure callbacks, which set it to true. Nothing here sets it back to false except
     * unInit, and init replaces it with a new false flag.
     */
    private AtomicBoolean mReportUsingTCP;

    private Thread mThread;
    private PolarisWorkCallBack mWorkCallBack;

    private AbstractQuic mAbstractQuic = null;
    /**
     * The task now in flight. It is written by the take loop and released and cleared by that
     * task's completion callback.
     */
    private PolarisWork mPolarisWork = null;

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and JVM class
     * initialization keeps that creation thread-safe.
     */
    private static class PolarisManagerHolder {
        private static PolarisManager instance = new PolarisManager();
    }

    public static PolarisManager getInstance() {
        return PolarisManagerHolder.instance;
    }

    /**
     * Must be set before init, because init reads it to choose the starting transport and hands it
     * to the wrapper.
     */
    public void setAbstractQuic(AbstractQuic abstractQuic) {
        this.mAbstractQuic = abstractQuic;
    }

    /**
     * 初始化
     */
    public void init() {
        ReportUtil.libTask(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "polarisInit");
        // A fresh flag on every init, so each session starts on QUIC unless the plugin is missing.
        mReportUsingTCP = new AtomicBoolean(false);
        // quic插件不存在时使用TCP上报
        if (mAbstractQuic == null) {
            // With no QUIC plugin, every task goes over TCP from the first one onward.
            switchToTCPReport("plugin not found");
        }
        PolarisQualityReportWrapper.getInstance().setAbstractQUIC(mAbstractQuic);

        //PolarisManager的任务队列
        mLinkedBlockingQueue = new LinkedBlockingQueue<>();
        //PolarisManager工作线程
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        // The worker blocks in take until the first report is queued.
        mThread.start();

        // 创建北极星质量上报实例
        PolarisQualityReportWrapper.getInstance().createPolarisQualityReport();
    }

    /**
     * 反初始化
     */
    public void unInit() {
        // Stays empty when the queue is null or empty, so the closing log then records an empty
        // punch list.
        String punchList = "";
        //清理PolarisManager的任务队列
        if (mLinkedBlockingQueue != null) {
            if (!mLinkedBlockingQueue.isEmpty()) {
                //上报任务列表,用于定位问题数据
                StringBuilder sb = new StringBuilder();
                sb.append("[ ");
                // Collects the names of tasks that never ran. For example, two pending tasks named
                // A and B give "[ A, B,  ]".
                for (PolarisWork polarisWork : mLinkedBlockingQueue) {
                    if (null == polarisWork) { continue; }
                    sb.append(polarisWork.getName());
                    sb.append(", ");
                    // Pending tasks are released here because clear() drops them and the worker
                    // will never reach them.
                    polarisWork.release();
                }
                sb.append(" ]");
                punchList = sb.toString();
            }
            mLinkedBlockingQueue.clear();
        }
        //停止PolarisManager工作线程
        if (mThread != null) {
            try {
                // If the worker is blocked in take, it gets an InterruptedException. If it is
                // parked, park returns, and the next take throws because the interrupt status is
                // still set. The loop ends either way.
                mThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mThread = null;
        }

        //重置上报协议
        if (mReportUsingTCP != null) {
            mReportUsingTCP.set(false);
        }

        //释放RongRtcStatMagr
        RongRtcStatMagr.instance.release();
        //释放PolarisQualityReportWrapper
        PolarisQualityReportWrapper.getInstance().release();

        ReportUtil.libRes(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                "punchList|desc",
                punchList,
                "polarisUnInit");
    }

    //打点R1
    public void reportR1(String room,
                         int role,
                         long joinTime,
                         long createTime,
                         String joinRoomSuccessSessionId) {
        PolarisWorkR1 polarisWorkR1 = new PolarisWorkR1(room,
                role,
                joinTime,
                createTime,
                joinRoomSuccessSessionId);
        // Handles a report that arrives when no queue exists yet: the queue is created on the spot
        // so offer cannot throw, and the case is logged as an error. This path starts no worker
        // thread.
        if (mLinkedBlockingQueue == null) {
            mLinkedBlockingQueue = new LinkedBlockingQueue<>();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "reportR1.mLinkedBlockingQueue is empty");
        }
        // offer never blocks. A false result is only logged, and the task is dropped.
        boolean add = mLinkedBlockingQueue.offer(polarisWorkR1);
        if (!add) {
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "R1 task failed to join the queue");
        }
    }

    //打点R2
    public void reportR2(boolean isSubscribe, boolean isBegin, List<String> trackIds) {
        // Copies the caller's list because the task runs later on the worker thread, so later
        // changes by the caller must not reach it. A null trackIds throws here.
        List<String> trackList = new ArrayList<>(trackIds.size());
        trackList.addAll(trackIds);
        PolarisWorkR2 polarisWorkR2 = new PolarisWorkR2(isSubscribe, isBegin, trackList);
        if (mLinkedBlockingQueue == null) {
            mLinkedBlockingQueue = new LinkedBlockingQueue<>();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "reportR2.mLinkedBlockingQueue is empty");
        }
        boolean add = mLinkedBlockingQueue.offer(polarisWorkR2);
        if (!add) {
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "R2 task failed to join the queue");
        }
    }

    //打点R3
    public void reportR3(StatusReport statusReport,
                         Collection<RongRtcStatForm> currentStatForms,
                         boolean isPublish,
                         PerformanceMonitoring performanceMonitoring) {
        if (mLinkedBlockingQueue == null) {
            mLinkedBlockingQueue = new LinkedBlockingQueue<>();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "reportR3.mLinkedBlockingQueue is empty");
        }
        // Snapshots the monitoring data and every stat form, so the queued task is not affected by
        // later updates. performanceMonitoring must be non-null; a null currentStatForms yields an
        // empty collection.
        PerformanceMonitoring performanceMonitoringChild = performanceMonitoring.copy();
        Collection<RongRtcStatForm> statFormChild = new ArrayList<>();
        if (currentStatForms != null) {
            for (RongRtcStatForm form : currentStatForms) {
                statFormChild.add(form.copy());
            }
        }
        PolarisWorkR3 polarisWorkR3 = new PolarisWorkR3(statusReport, statFormChild, isPublish, performanceMonitoringChild);
        boolean add = mLinkedBlockingQueue.offer(polarisWorkR3);
        if (!add) {
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "R3 task failed to join the queue");
        }
    }

    //打点R4
    public void reportR4(StatusReport statusReport,
                         Collection<RongRtcStatForm> currentStatForms,
                         boolean isPublish,
                         PerformanceMonitoring performanceMonitoring) {
        if (mLinkedBlockingQueue == null) {
            mLinkedBlockingQueue = new LinkedBlockingQueue<>();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "reportR4.mLinkedBlockingQueue is empty");
        }
        PerformanceMonitoring performanceMonitoringChild = performanceMonitoring.copy();
        Collection<RongRtcStatForm> statFormChild = new ArrayList<>();
        if (currentStatForms != null) {
            for (RongRtcStatForm form : currentStatForms) {
                statFormChild.add(form.copy());
            }
        }
        // Built the same way as R3 and differs only in the task type, which selects the R4 QUIC
        // call in execute.
        PolarisWorkR4 polarisWorkR3 = new PolarisWorkR4(statusReport, statFormChild, isPublish, performanceMonitoringChild);
        boolean add = mLinkedBlockingQueue.offer(polarisWorkR3);
        if (!add) {
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "R4 task failed to join the queue");
        }
    }

    /**
     * PolarisManager内部工作函数
     * 循环从任务队列获取任务并执行
     */
    private void execute() {
        try {
            // take blocks and never returns null, so the loop ends only through an exception. The
            // result is stored in the field because the completion callback reads it.
            while ((mPolarisWork = mLinkedBlockingQueue.take()) != null) {
                // 获取北极星上报协议状态
                final boolean isTcp = mReportUsingTCP.get();

                // A new callback for each task. On the TCP path, complete runs on the worker
                // before park, so the unpark leaves a permit and the following park returns at
                // once. On the QUIC path, the callback may run on another thread and wakes the
                // parked worker.
                mWorkCallBack = new PolarisWorkCallBack() {
                    @Override
                    public void complete() {
                        mPolarisWork.release();
                        mPolarisWork = null;
                        LockSupport.unpark(mThread);
                    }
                };

                // 根据具体任务开始上报
                if (mPolarisWork instanceof PolarisWorkR1) { // R1打点
                    startReportR1((PolarisWorkR1) mPolarisWork, isTcp, mWorkCallBack);
                } else if (mPolarisWork instanceof PolarisWorkR2) { // R2打点
                    startReportR2((PolarisWorkR2) mPolarisWork, isTcp, mWorkCallBack);
                } else if (mPolarisWork instanceof PolarisWorkR3) { // R3打点
                    startReportR3((PolarisWorkR3) mPolarisWork, isTcp, mWorkCallBack);
                } else if (mPolarisWork instanceof PolarisWorkR4) { // R4打点
                    startReportR4((PolarisWorkR4) mPolarisWork, isTcp, mWorkCallBack);
                }
                // Holds the worker until the current task completes, so at most one report is in
                // flight at a time.
                LockSupport.park();
            }
        } catch (InterruptedException thread) {
            //使用中断机制关闭线程
            //当北极星功能关闭,则终止线程
            thread.printStackTrace();
            // This is the normal shutdown route triggered by unInit's interrupt. It is logged as a
            // status, not an error.
            ReportUtil.libStatus(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "PolarisManagerThreadException:" + thread);
            LockSupport.unpark(mThread);
        } catch (Exception e) {
            //其他异常
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "PolarisManagerThreadException:" + e);
            LockSupport.unpark(mThread);
        }
    }

    // R1具体打点
    private void startReportR1(final PolarisWorkR1 polarisWorkR1, final boolean isTcp, final PolarisWorkCallBack callBack) {
        // TCP sends synchronously, so the task is completed right after the call.
        if (isTcp) {
            RongRtcStatMagr.instance.reportR1UsingTCP(polarisWorkR1.getUserRole());
            if (callBack != null) {
                callBack.complete();
            }
        } else {
            // QUIC path: completion happens only inside the response or failure callback.
            PolarisQualityReportWrapper.getInstance().reportR1(polarisWorkR1.getRoomId(),
                    polarisWorkR1.getUserRole(),
                    polarisWorkR1.getJoinTime(),
                    polarisWorkR1.getCreateTime(),
                    polarisWorkR1.getJoinRoomSuccessSessionId(),
                    new HttpClient.ResultCallback() {
                        @Override
                        public void onResponse(String data) {
                            // 发生一次成功上行数据的上报行为
                            ReportUtil.libStatus(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc", "report R1 success");
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            // 切换TCP打点
                            switchToTCPReport("QUIC failed to report R1." + "errorCode: "+code);
                            // 上报QUIC错误码
                            reportError(code);
                            // Resends the same task over TCP so that a QUIC failure does not lose
                            // it.
                            RongRtcStatMagr.instance.reportR1UsingTCP(polarisWorkR1.getUserRole());
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }
                    });
        }
    }

    // R2具体打点
    private void startReportR2(final PolarisWorkR2 polarisWorkR2, final boolean isTcp, final PolarisWorkCallBack callBack) {
        // Same shape as R1: a direct TCP send, then immediate completion.
        if (isTcp) {
            RongRtcStatMagr.instance.onReportR2(polarisWorkR2.isSubscribe(),
                    polarisWorkR2.isBegin(),
                    polarisWorkR2.getTrackIds());
            if (callBack != null) {
                callBack.complete();
            }
        } else {
            PolarisQualityReportWrapper.getInstance().reportR2(polarisWorkR2.isSubscribe(),
                    polarisWorkR2.isBegin(),
                    polarisWorkR2.getTrackIds(),
                    new HttpClient.ResultCallback() {
                        @Override
                        public void onResponse(String data) {
                            // Unlike R1, a successful R2 send writes no status log.
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            // 切换TCP打点
                            switchToTCPReport("QUIC failed to report R2."  + "errorCode: " + code);
                            // 上报QUIC错误码
                            reportError(code);
                            RongRtcStatMagr.instance.onReportR2(polarisWorkR2.isSubscribe(),
                                    polarisWorkR2.isBegin(),
                                    polarisWorkR2.getTrackIds());
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }
                    });
        }
    }

    // R3具体打点
    private void startReportR3(final PolarisWorkR3 polarisWorkR3, final boolean isTcp, final PolarisWorkCallBack callBack) {
        if (isTcp) {
            // R3 and R4 share this single TCP method and differ only in the QUIC wrapper call they
            // use.
            RongRtcStatMagr.instance.usingTcpReportR3R4(polarisWorkR3.getReport(),
                    polarisWorkR3.getForms(),
                    polarisWorkR3.isPublish(),
                    polarisWorkR3.getMonitoring());
            if (callBack != null) {
                callBack.complete();
            }
        } else {
            PolarisQualityReportWrapper.getInstance().reportR3(polarisWorkR3.getReport(),
                    polarisWorkR3.getForms(),
                    polarisWorkR3.isPublish(),
                    polarisWorkR3.getMonitoring(),
                    new HttpClient.ResultCallback() {
                        @Override
                        public void onResponse(String data) {
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            // 切换TCP打点
                            switchToTCPReport("QUIC failed to report R3." + "errorCode: " +  code);
                            // 上报QUIC错误码
                            reportError(code);
                            // Fallback resend of the R3 snapshot over TCP after the switch.
                            RongRtcStatMagr.instance.usingTcpReportR3R4(polarisWorkR3.getReport(),
                                    polarisWorkR3.getForms(),
                                    polarisWorkR3.isPublish(),
                                    polarisWorkR3.getMonitoring());
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }
                    });
        }
    }

    // R4具体打点
    private void startReportR4(final PolarisWorkR4 polarisWorkR4, final boolean isTcp, final PolarisWorkCallBack callBack) {
        if (isTcp) {
            RongRtcStatMagr.instance.usingTcpReportR3R4(polarisWorkR4.getReport(),
                    polarisWorkR4.getForms(),
                    polarisWorkR4.isPublish(),
                    polarisWorkR4.getMonitoring());
            if (callBack != null) {
                callBack.complete();
            }
        } else {
            PolarisQualityReportWrapper.getInstance().reportR4(polarisWorkR4.getReport(),
                    polarisWorkR4.getForms(),
                    polarisWorkR4.isPublish(),
                    polarisWorkR4.getMonitoring(),
                    new HttpClient.ResultCallback() {
                        @Override
                        public void onResponse(String data) {
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            // 切换TCP打点
                            switchToTCPReport("QUIC failed to report R4."+ "errorCode: " +  code);
                            // 上报QUIC错误码
                            reportError(code);
                            // Fallback resend of the R4 snapshot over TCP after the switch.
                            RongRtcStatMagr.instance.usingTcpReportR3R4(polarisWorkR4.getReport(),
                                    polarisWorkR4.getForms(),
                                    polarisWorkR4.isPublish(),
                                    polarisWorkR4.getMonitoring());
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }
                    });
        }
    }

    /**
     * quic内部错误上报
     */
    private void reportError(int code) {
        // 如果错误码为1004，则调用nav更新接口
        switch (code) {
            // Only code 1004 triggers a nav refresh. Any other code just leaves the TCP switch
            // already made by the caller.
            case 1004:
                // 更新nav
                PolarisQualityReportWrapper.getInstance().requestNav("navObserverReasonUpdate");
                break;
        }
    }

    /**
     * 切换UDP打点到TCP
     */
    private void switchToTCPReport(String reason) {
        // Sets the flag permanently for this session; later tasks read true at their start.
        mReportUsingTCP.set(true);
        ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                "currentReportProtocol|reason",
                "TCP",
                reason);
    }

    /**
     * 触发北极星nav更新时，更新 jwt
     */
    public void onNavUpdate() {
        // The first element of the pair is the token and the second is its expiry, which is
        // compared with Unix time in seconds below.
        Pair<String, Long> pair = RongRTCUtils.parseJWT(null);
        String jwt = pair.first;
        long exp = pair.second;
        // An empty token or a non-positive expiry counts as a parse failure, and nothing is
        // updated.
        if (TextUtils.isEmpty(jwt) || exp <= 0) {
            // jwt解析异常
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "desc",
                    "jwt|exp|desc",
                    jwt,
                    exp,
                    "onNavUpdate().jwt update failed");
        } else {
            // 解析成功的结果都写入日志，剩余有效时间大于0才更新
            long jwtValidTime = exp - (System.currentTimeMillis() / 1000);
            // The log records only the token's length, not the token. If the expiry is 1000 and
            // the current second is 900, the valid time is 100 and the token is set; if the
            // current second is 1100, it is -100 and the token is only logged.
            ReportUtil.libStatus(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "jwt|exp|jwtValidTime|desc",
                    "length:" + jwt.length(),
                    exp,
                    jwtValidTime,
                    "onNavUpdate");
            if (jwtValidTime > 0) {
                PolarisQualityReportWrapper.getInstance().setJwt(jwt, exp);
            }
        }
    }

    /**
     * 动态控制quic的debug开关，用于问题定位
     * @param flag 是否打开debug日志
     */
    public void debugLogPrint(boolean flag){
        // Logs the requested flag and then forwards it to the wrapper, which controls QUIC debug
        // output.
        FinLog.d("polarisQualityReport", "debugLogPrint : " + flag);
        PolarisQualityReportWrapper.getInstance().debugLogPrint(flag);
    }
}
