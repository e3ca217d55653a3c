// Stand-in for the IM client library (io.rong.imlib.navigation.NavigationCacheHelper), the maker's library, which can't be had here.
package io.rong.imlib.navigation;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The navigation values, which the real library fetches from its navigation server. Here they are
 * settings of this machine: setValue(key, value), or the system property "rong.nav." + key.
 * Keys read: mediaServer (the media server's address on this machine), maxStreamCount, jwt,
 * logServer, dc, openGzip, privateCloud, voipCallInfo (a whole VoIP info JSON, instead of the
 * one built from mediaServer).
 */
public class NavigationCacheHelper {
    private static final Map<String, String> sValues = new ConcurrentHashMap<>();
    private static final List<NavigationObserver> sObservers = new CopyOnWriteArrayList<>();

    /** Sets a navigation value and tells the observers, as a navigation update does. */
    public static void setValue(String key, String value) {
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
        String reason = "mediaServer".equals(key) || "maxStreamCount".equals(key) ? "voipCallInfo" : key;
        for (NavigationObserver observer : sObservers) {
            observer.onUpdate(reason);
        }
    }

    public static String getValue(String key) {
        String value = sValues.get(key);
        return value != null ? value : System.getProperty("rong.nav." + key);
    }

    public static void addObserver(NavigationObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static List<NavigationObserver> getObservers() {
        return sObservers;
    }

    public static boolean getPrivateCloudConfig(Context context) {
        // The context is ignored: the value comes from setValue or the system property, whereas
        // the library reads its cached navigation data.
        return Boolean.parseBoolean(getValue("privateCloud"));
    }
}
