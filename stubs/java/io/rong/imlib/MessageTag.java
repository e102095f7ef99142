/*
 * Stand-in for RongCloud's message tag (the RongCloud SDK can't be had here): names a message
 * type ("RC:TxtMsg", "MJ:StockMsg", ...) as it is stored in the RCT_MESSAGE table's clazz_name
 * column, and says whether a message of the type is kept and counted as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Delivered only: not kept in the conversation, not counted. */
    int NONE = 0;
    /** Kept in the conversation, not counted as unread. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread. */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
