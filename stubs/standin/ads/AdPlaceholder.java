// Part of the ad stand-ins (stubs/com/google/android/gms/ads, stubs/com/facebook/ads): the plain
// full-screen placeholder saying "Ad" that an interstitial shows in place of an ad; a tap closes it.
package standin.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {
    private AdPlaceholder() {
    }

    /** Shows the placeholder over the screen; onClosed runs once it is closed. */
    public static void show(Context context, Runnable onClosed) {
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.WHITE);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
