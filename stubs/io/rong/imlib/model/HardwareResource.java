// Stand-in for the IM client library (io.rong.imlib.model.HardwareResource), the maker's library, which can't be had here.
package io.rong.imlib.model;

public class HardwareResource {

    public enum ResourceType {
        VIDEO,
        AUDIO
    }
}
