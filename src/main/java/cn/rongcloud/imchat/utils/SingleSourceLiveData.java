/*
 * Lets a screen keep one observer while switching the request it follows. setSource detaches the
 * old source before attaching the new one, so late values from an earlier request are dropped.
 */
package cn.rongcloud.imchat.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * 只跟随一个数据源的 LiveData：每次 setSource 替换上一个数据源，观察者保持不变
 */
public class SingleSourceLiveData<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void setSource(LiveData<T> newSource) {
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        addSource(newSource, this::setValue);
    }
}
