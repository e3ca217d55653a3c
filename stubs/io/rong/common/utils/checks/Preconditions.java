// Stand-in for the IM client library's argument checks (io.rong.common.utils.checks.Preconditions), the maker's library, which can't be had here.
package io.rong.common.utils.checks;

public class Preconditions {

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
