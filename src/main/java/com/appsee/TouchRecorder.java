/*
 * Turns Android touch input into a time-stamped list of TouchEvent records held by a single shared
 * instance. onTouchEvent maps each raw MotionEvent pointer to a session-local pointer id and
 * passes each accepted touch to addTouch. addTouch converts the touch to screen coordinates and
 * appends it under the touches lock. After each recorded DOWN, UP or MOVE, storeEventPointers keys
 * the event's pointer ids by the event's hash and forwards the event to EventRecorder.
 * drainTouches hands the collected list to a consumer and can start a fresh one.
 */
package com.appsee;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TouchRecorder {

    /**
     * Indexed by the raw MotionEvent pointer id; only ids 0 to 9 fit, and a slot stays 0 until a
     * DOWN assigns it.
     */
    private short[] pointerIds;
    private short pointerCounter = 0;
    /**
     * Keyed by MotionEvent.hashCode(), so getEventPointers can later find which local pointer ids
     * an event touched.
     */
    private final Map<Integer, short[]> eventPointers = new HashMap<>();
    private List<TouchEvent> touches = new ArrayList<>();

    private static TouchRecorder instance;

    private TouchRecorder() {
        pointerIds = new short[10];
    }

    private short assignPointerId(int realPointerId) {
        if (realPointerId >= pointerIds.length) {
            return -1;
        }

        // Wraps from Short.MAX_VALUE back to 1, so ids stay positive in a long session.
        pointerCounter = (short) (pointerCounter % Short.MAX_VALUE + 1);
        pointerIds[realPointerId] = pointerCounter;
        return pointerIds[realPointerId];
    }

    List<TouchEvent> getTouches() {
        return touches;
    }

    void clear() {
        synchronized (touches)
        {
            touches.clear();
        }

        synchronized (eventPointers) {
            eventPointers.clear();
        }
    }

    /**
     * True only if the newest touch is a MOVE no more than 500 session-time units older than now.
     */
    boolean hasRecentMove() {
        synchronized (touches) {
            if (touches.isEmpty())
                return false;

            TouchEvent lastTouch = touches.get(touches.size() - 1);
            return (lastTouch != null && lastTouch.getAction() == TouchAction.MOVE && TrackerConfig.getInstance().getSessionTime() - lastTouch.getTimestamp() <= 500);
        }
    }

    /**
     * Returns null for an event that was never stored or was cleared by clear or drainTouches.
     */
    short[] getEventPointers(int eventHashCode) {
        if (eventPointers.containsKey(eventHashCode)) {
            return eventPointers.get(eventHashCode);
        }

        return null;
    }

    public static synchronized TouchRecorder getInstance() {
        if (instance == null) {
            instance = new TouchRecorder();
        }

        return instance;
    }

    /**
     * Without newCollection the caller gets the live list that later touches still append to. With
     * it, the old list is returned and recording continues into a new one.
     */
    List<TouchEvent> drainTouches(boolean newCollection) {
        List<TouchEvent> result = touches;

        if (newCollection) {
            synchronized (result) {
                touches = new ArrayList<>();
            }

            synchronized (eventPointers) {
                eventPointers.clear();
            }
        }

        return result;
    }

    private void addTouch(short pointerId, short x, short y, TouchAction action, View target) throws Exception
    {
        // Touches are dropped while not recording or before a session time exists, signalled by
        // -1.
        if (false == TrackerConfig.getInstance().isRecording())
            return;

        if (TrackerConfig.getInstance().getSessionTime() == -1)
            return;

        if (action == TouchAction.DOWN || action == TouchAction.UP) {
            TouchSession.getInstance().notifyTouch();
        }

        // Event coordinates are relative to the target view, so the view's left and top are added;
        // for example x 10 in a view with left 100 gives 110. The short casts wrap past 32767.
        Rect targetLocation = ViewUtils.getViewBounds(target);
        x = (short) (x + targetLocation.left);
        y = (short) (y + targetLocation.top);
        Point screenPosition = ViewUtils.transformPoint(new Point(x, y));

        if (RecordingGuard.getInstance().isEnabled()) {
            // When the guard is enabled and blocked, the touch is logged and discarded before
            // anything is stored.
            if (RecordingGuard.getInstance().isBlocked()) {

                Logger.log(1,
                        Strings.decode(""));
                return;
            }
        }

        TouchEvent touch = new TouchEvent(pointerId, (short) screenPosition.x, (short) screenPosition.y, TrackerConfig.getInstance().getSessionTime(), action, DeviceInfo.getInstance().getOrientation());
        synchronized (touches) {
            // A MOVE is dropped when the last stored touch is also a MOVE under 120 units older;
            // for example, a MOVE at 1100 after one at 1000 is skipped.
            if (action == TouchAction.MOVE) // Make sure this MOVE event is at least 120ms away from the previous one
            {
                TouchEvent prevTouch = (touches.isEmpty() ? null : touches.get(touches.size() - 1));
                if (prevTouch != null && prevTouch.getAction() == TouchAction.MOVE && touch.getTimestamp() - prevTouch.getTimestamp() < 120) {
                    return;
                }
            }

            Logger.logFormatted(1, LogStrings.decode(""), pointerId, x, y);

            touches.add(touch);
        }
    }

    void onTouchEvent(MotionEvent event, View target) throws Exception {
        // ACTION_CANCEL and unlisted actions leave action as MOVE, so the final check records
        // nothing for them.
        TouchAction action = TouchAction.MOVE;
        short x = (short) event.getX(event.getActionIndex());
        short y = (short) event.getY(event.getActionIndex());

        short pointerId = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = TouchAction.DOWN;
                pointerId = assignPointerId(event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_UP:
                action = TouchAction.UP;
                pointerId = getPointerIdFor(event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_MOVE:
                action = TouchAction.MOVE;
                short[] affectedPointers = new short[event.getPointerCount()];

                // Each pointer in a MOVE is recorded separately, but pointers without an assigned
                // id (0) or out of range (-1) are skipped. Their slot in affectedPointers still
                // holds that value.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pointerId = getPointerIdFor(event.getPointerId(i));
                    affectedPointers[i] = pointerId;

                    if (pointerId > 0) {
                        x = (short) event.getX(i);
                        y = (short) event.getY(i);

                        addTouch(pointerId, x, y, action, target);
                    }
                }

                storeEventPointers(event, affectedPointers, target);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                action = TouchAction.DOWN;
                pointerId = assignPointerId(event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                action = TouchAction.UP;
                pointerId = getPointerIdFor(event.getPointerId(event.getActionIndex()));
                break;
        }

        // MOVE events were already handled in the loop. A non-positive id here means the pointer
        // was never assigned or its raw id was 10 or higher.
        if (action != TouchAction.MOVE && pointerId > 0) {
            addTouch(pointerId, x, y, action, target);
            storeEventPointers(event, new short[]{pointerId}, target);
        }
    }

    /**
     * Returns 0 for a pointer that has had no DOWN, and -1 when the raw id is 10 or higher.
     */
    short getPointerIdFor(int realPointerId) {
        if (realPointerId >= pointerIds.length) {
            return -1;
        }

        return pointerIds[realPointerId];
    }

    private void storeEventPointers(MotionEvent event, short[] affectedPointers, View target) throws Exception {
        synchronized (eventPointers) {
            int hashCode = event.hashCode();
            eventPointers.put(hashCode, affectedPointers);
        }

        // The event is forwarded only after its pointer ids are stored, so a lookup by its hash
        // can find them.
        EventRecorder.getInstance().recordEvent(event, target);
    }
}
