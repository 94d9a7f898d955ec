/*
 * Plain mutable holder for one makeup operation's settings: a mode type, an int level, four points
 * that start at (0, 0), an int flags and a native handle that defaults to 0.
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

public class MakeupParams {
    public int type = 0;                       /*Magic模式类型*/
    public int level = 0;                      /*美妆level参数*/
    public Point startPoint = new Point();     /*关键点起始坐标*/
    public Point endPoint = new Point ();      /*关键点终点坐标*/
    public Point controlPoint = new Point();     /*控制点坐标*/
    public Point anchorPoint = new Point();    /*锚点坐标*/
    public int flags = 0;
    public long handle = 0;                    /*美妆模式共用一个句柄*/
}
