// Stand-in for com.zhihu.matisse.internal.entity.CaptureStrategy of the Matisse picker (not served):
// where a camera capture would be stored (public or app-private, through this FileProvider authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
