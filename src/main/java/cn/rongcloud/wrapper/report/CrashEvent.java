package cn.rongcloud.wrapper.report;

/**
 * One parsed tombstone; the common fields are shared by all crash types and data holds the
 * type-specific part.
 */
public class CrashEvent<T> {

    public String processName;// 进程名称

    public String APILevel; // 系统 API 等级

    public String abi; // abi

    public String brand; // 品牌

    public String model; // 设备型号

    public String imVersion; // IM版本

    public String rtcVersion; // RTC版本

    public boolean isDebug; // 是否是 Debug 版本

    public String packageName; // 包名

    public String isRoot; // 是否是 ROOT 设备

    /**
     * Kept as the string produced by the date parsing utility, not a number.
     */
    public String crashTimestamp; // 崩溃发生时间戳

    public String crashType; // 崩溃类型

    public String foreground; //  前台后台

    public String availMem; // 可用内存

    public String totalMem; // 总内存

    public T data;
}
