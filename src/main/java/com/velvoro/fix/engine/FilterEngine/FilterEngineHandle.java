/*
 * Holds one native filter handle. initialize creates it only while the field is still 0; until
 * then, every call passes 0 as the handle.
 */
package com.velvoro.fix.engine.FilterEngine;

public class FilterEngineHandle {
    private long handle = 0;

    public void initialize() {
        if (handle == 0) {
            handle = FilterEngine.create();
        }
    }

    public boolean setSourceImage(byte[] pixelData, int width, int height) {
        // A zero native result becomes false, and any other value becomes true.
        return FilterEngine.setSourceImage(handle, pixelData, width, height) != 0;
    }

    public boolean getPatchImage(byte[] pixelData, int width, int height, int x, int y, int size, boolean isUndo) {
        return FilterEngine.getPatchImage(handle, pixelData, width, height, x, y, size, isUndo) != 0;
    }
}
