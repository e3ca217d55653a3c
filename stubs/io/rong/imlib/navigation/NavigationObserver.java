// Stand-in for the IM client library (io.rong.imlib.navigation.NavigationObserver), the maker's library, which can't be had here.
package io.rong.imlib.navigation;

/** Told when navigation values are fetched again or one of them changes. */
public interface NavigationObserver {
    void onSuccess(String userData);

    void onError(String userData, int errorType);

    void onUpdate(String reason);
}
