// Stand-in for the IM client library (io.rong.imlib.IHandler), the maker's library, which can't be had here.
package io.rong.imlib;

/** The IM service handle given to extension modules; nothing in this project calls into it. */
public interface IHandler {
}
