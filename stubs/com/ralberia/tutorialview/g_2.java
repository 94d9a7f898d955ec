// Stand-in for the tutorial screen (obfuscated g_2) of the tutorial-view library (not served; its
// real names are unknown, so the names the app calls are kept). It shades the activity below,
// leaves a circle round the highlighted view with a pointer at it, and shows the title, the text, a
// next / got it button and a skip button. The last step's button finishes with RESULT_OK; skip
// tells the registered listener and finishes with RESULT_OK too.
package com.ralberia.tutorialview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberia.tutorialview.object.Tutorial;
import com.ralberia.tutorialview.object.b_2;
import com.ralberia.tutorialview.object.c_2;

import java.util.ArrayList;

public class g_2 extends Activity {

    public interface OnSkipListener {
        void onSkip();
    }

    private static OnSkipListener skipListener;

    private ArrayList<Tutorial> tutorials;
    private int index;
    private FrameLayout root;

    /** Registers the listener told when the user skips a tutorial. */
    public static void a(OnSkipListener listener) {
        skipListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tutorials = (ArrayList<Tutorial>) getIntent().getSerializableExtra(c_2.EXTRA_TUTORIALS);
        root = new FrameLayout(this);
        root.setId(ViewIds.tutorial_layout);
        setContentView(root);
        show(0);
    }

    private void show(int step) {
        index = step;
        Tutorial tutorial = tutorials.get(step);
        root.removeAllViews();
        StepView shade = new StepView(this, tutorial);
        root.addView(shade);
        if (tutorial.isDismissable()) {
            shade.setOnClickListener(v -> next());
        }

        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        box.setPadding(pad, pad, pad, pad);
        box.addView(text(ViewIds.title_view, tutorial.getTitle(), tutorial, 22));
        box.addView(text(ViewIds.tutorial_info_text, tutorial.getText(), tutorial, 16));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (getIntent().getBooleanExtra(c_2.EXTRA_SKIP, true)) {
            buttons.addView(button(ViewIds.skip_button_view, tutorial.getSkipText(), v -> skip()));
        }
        buttons.addView(button(ViewIds.got_it_button_view, tutorial.getNextText(), v -> next()));
        box.addView(buttons);
        // the texts go to the half of the screen away from the highlight
        boolean highlightAbove = tutorial.getCenterY() < getResources().getDisplayMetrics().heightPixels / 2f;
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, highlightAbove ? Gravity.BOTTOM : Gravity.TOP));

        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(tutorial.getDuration());
    }

    private TextView text(int id, String value, Tutorial tutorial, int sizeSp) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(value);
        view.setTextColor(tutorial.getTextColor());
        view.setTextSize(sizeSp);
        return view;
    }

    private Button button(int id, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    private void next() {
        if (index + 1 < tutorials.size()) {
            show(index + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void skip() {
        if (skipListener != null) {
            skipListener.onSkip();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(c_2.EXTRA_BACK, true)) {
            super.onBackPressed();
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The shade with the circle cut out, the outline and the pointer. */
    private static class StepView extends View {

        private final Tutorial tutorial;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        StepView(Context context, Tutorial tutorial) {
            super(context);
            this.tutorial = tutorial;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            float cx = tutorial.getCenterX() - location[0];
            float cy = tutorial.getCenterY() - location[1];
            float r = tutorial.getRadius();
            float density = getResources().getDisplayMetrics().density;

            Path shade = new Path();
            shade.addCircle(cx, cy, r, Path.Direction.CW);
            shade.setFillType(Path.FillType.INVERSE_WINDING);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tutorial.getBackgroundColor());
            canvas.drawPath(shade, paint);

            paint.setColor(tutorial.getTextColor());
            paint.setStyle(Paint.Style.STROKE);
            if (tutorial.getOutlineWidth() > 0) {
                paint.setStrokeWidth(tutorial.getOutlineWidth() * density);
                canvas.drawCircle(cx, cy, r, paint);
            }
            if (!tutorial.isHighlightOnly()) {
                // an arrow from the chosen side to the circle's edge
                float dir = tutorial.getSide() == b_2.a_2.LEFT ? -1 : 1;
                float tipX = cx + dir * r;
                float length = 48 * density;
                float head = 10 * density;
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(tipX + dir * length, cy, tipX, cy, paint);
                canvas.drawLine(tipX, cy, tipX + dir * head, cy - head, paint);
                canvas.drawLine(tipX, cy, tipX + dir * head, cy + head, paint);
            }
        }
    }
}
