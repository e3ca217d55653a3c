// Stand-in for the IM client library (io.rong.imlib.MessageTag), the maker's library, which can't be had here.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a message type (its object name) and its storage flags. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface MessageTag {
    /**
     * The library's annotation also has a messageHandler element and flag constants such as
     * ISPERSISTED; this stub has neither.
     */
    String value();

    int flag() default 0;
}
