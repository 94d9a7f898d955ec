// Stand-in for com.rd.animation.type.AnimationType of PageIndicatorView (not served): the
// animation types that com.rd.util.IndicatorOffset tells apart.
package com.rd.animation.type;

/**
 * Only two of the real AnimationType's values.
 */
public enum AnimationType { NONE, DROP }
