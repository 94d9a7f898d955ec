/*
 * Exposes a single int constant, assigned once during class initialization.
 */
package app.ui.resources;

public final class IntegerResources {
    public static final int error_over_count;

    static {
        error_over_count = 2131689472;
    }
}
