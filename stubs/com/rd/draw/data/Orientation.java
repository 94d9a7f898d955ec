// Stand-in for com.rd.draw.data.Orientation of PageIndicatorView (not served).
package com.rd.draw.data;

public enum Orientation { HORIZONTAL, VERTICAL }
