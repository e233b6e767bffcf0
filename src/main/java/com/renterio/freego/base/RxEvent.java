/*
 * Pairs an integer event code with any payload object, both publicly mutable.
 */
package com.renterio.freego.base;

/**
 * 事件
 */

public class RxEvent {
    public int event;
    public Object content;

    public RxEvent(int event, Object content) {
        this.event = event;
        this.content = content;
    }
}
