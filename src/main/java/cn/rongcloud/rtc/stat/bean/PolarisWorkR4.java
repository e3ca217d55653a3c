/*
 * Same shape as the R3 item but tagged R4: it holds a status report, its stat forms, a publish
 * flag and a monitor until release nulls them.
 */
package cn.rongcloud.rtc.stat.bean;

import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.stat.RongRtcStatForm;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;

import java.util.Collection;

public class PolarisWorkR4 extends PolarisWork {
    private StatusReport mReport;
    private Collection<RongRtcStatForm> mForms;
    private boolean mIsPublish;
    private PerformanceMonitoring mMonitoring;

    public PolarisWorkR4(StatusReport statusReport,
                         Collection<RongRtcStatForm> rongRtcStatForms,
                         boolean isPublish,
                         PerformanceMonitoring monitoring) {
        mReport = statusReport;
        mForms = rongRtcStatForms;
        mIsPublish = isPublish;
        // No default is made here, so a null monitor stays null and callers of getMonitoring must
        // handle that.
        mMonitoring = monitoring;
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
        // After release the getters return null for report, forms and monitor, while the publish
        // flag keeps its value.
        mReport = null;
        mForms = null;
        mMonitoring = null;
    }

    @Override
    public String getName() {
        return "R4";
    }
}
