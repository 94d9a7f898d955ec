// Stand-in for Appsee's recorded touch (com.appsee, not served): pointer, position, time, action.
package com.appsee;

class TouchEvent {
    private final short pointerId;
    private final short x;
    private final short y;
    private final long timestamp;
    private final TouchAction action;
    private final int orientation;

    TouchEvent(short pointerId, short x, short y, long timestamp, TouchAction action, int orientation) {
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.action = action;
        this.orientation = orientation;
    }

    TouchAction getAction() {
        return action;
    }

    long getTimestamp() {
        return timestamp;
    }
}
