package com.bumptech.glide.load.engine.executor;

import com.google.common.util.concurrent.MoreExecutors;

/**
 * For tests: a GlideExecutor that runs Glide's loads on the thread that starts them (the main
 * looper under Robolectric), as Glide's own tests do. Its loader threads otherwise go on drawing a
 * photo bitmap that the test's next step recycles, which crashes the host's native canvas.
 * In Glide's package because GlideExecutor's wrapping constructor is package-private.
 */
public final class InlineGlideExecutor {
    private InlineGlideExecutor() {
    }

    public static GlideExecutor create() {
        // A direct executor service runs each submitted load on the calling thread before
        // returning, so Glide has no loader threads.
        return new GlideExecutor(MoreExecutors.newDirectExecutorService());
    }
}
