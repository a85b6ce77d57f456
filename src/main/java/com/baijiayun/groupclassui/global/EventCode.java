/*
 * Typed tokens with a private constructor, so the constants below are the only codes. The type
 * parameter ties each code to the payload it carries, such as Boolean for AttachVideo. Neither
 * equals nor hashCode is overridden, so codes compare by identity; the name serves only toString.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;

/**
 * Codes of one-off room events. Each code names one PublishSubject in the router, so only
 * subscribers present when the event is sent receive it.
 */
public final class EventCode<T> {

    public static final EventCode<Boolean> AttachAudio = new EventCode<>("AttachAudio");
    public static final EventCode<Boolean> AttachVideo = new EventCode<>("AttachVideo");
    public static final EventCode<Boolean> NotifyCurrentSeatFull = new EventCode<>("NotifyCurrentSeatFull");
    public static final EventCode<Boolean> PublishDefaultStream = new EventCode<>("PublishDefaultStream");
    /**
     * The one code whose payload is not Boolean: it carries a ReplaceUserWithStatus.
     */
    public static final EventCode<ReplaceUserWithStatus> UserWhenFullActiveAdd = new EventCode<>("UserWhenFullActiveAdd");

    private final String name;

    private EventCode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
