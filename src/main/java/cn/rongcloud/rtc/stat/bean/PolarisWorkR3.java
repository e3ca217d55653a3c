/*
 * Bundles a status report, its stat forms, a publish flag and a performance monitor for one item
 * tagged R3. Release drops the three references, so later getters for them return null.
 */
package cn.rongcloud.rtc.stat.bean;

import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.stat.RongRtcStatForm;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;

import java.util.Collection;

public class PolarisWorkR3 extends PolarisWork {
    private StatusReport mReport;
    private Collection<RongRtcStatForm> mForms;
    private boolean mIsPublish;
    private PerformanceMonitoring mMonitoring;

    public PolarisWorkR3(StatusReport statusReport,
                         Collection<RongRtcStatForm> rongRtcStatForms,
                         boolean isPublish,
                         PerformanceMonitoring monitoring) {
        mReport = statusReport;
        mForms = rongRtcStatForms;
        mIsPublish = isPublish;
        // A null monitor is replaced by a new one bound to this process's pid, so getMonitoring is
        // non-null until release, unlike the R4 item.
        if (monitoring == null) {
            mMonitoring = new PerformanceMonitoring(android.os.Process.myPid());
        } else {
            mMonitoring = monitoring;
        }
    }

    public StatusReport getReport() {
        return mReport;
    }

    public Collection<RongRtcStatForm> getForms() {
        return mForms;
    }

    public boolean isPublish() {
        return mIsPublish;
    }

    public PerformanceMonitoring getMonitoring() {
        return mMonitoring;
    }

    @Override
    public void release() {
        super.release();
        // This only drops references; the report and the forms collection themselves are left
        // untouched.
        mReport = null;
        mForms = null;
        mMonitoring = null;
    }

    @Override
    public String getName() {
        return "R3";
    }
}
