/*
 * Base for named work items whose subclasses may drop their held references in release.
 */
package cn.rongcloud.rtc.stat.bean;

public abstract class PolarisWork {
    abstract public String getName();

    public void release() {

    }
}
