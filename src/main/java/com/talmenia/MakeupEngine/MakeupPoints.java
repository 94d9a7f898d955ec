/*
 * Plain holder of three mutable points, each starting at (0, 0).
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

public class MakeupPoints {
    public Point first = new Point();
    public Point second = new Point();
    public Point third = new Point();
}
