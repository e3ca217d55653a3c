// Stand-in for the IM client library (io.rong.imlib.RongCoreClientImpl), the maker's library, which can't be had here.
package io.rong.imlib;

public class RongCoreClientImpl {

    /** This stand-in is the public (not private-cloud) build of the library. */
    public static boolean isPrivateSDK() {
        return false;
    }
}
