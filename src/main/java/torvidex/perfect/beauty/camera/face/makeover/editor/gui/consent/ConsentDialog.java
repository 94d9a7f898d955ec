/*
 * Shows a full-screen consent prompt as a dialog fragment: a title and logo from ConsentContent, a
 * second text line whose tail is a tappable link, and up to three buttons. Callers create it with
 * newInstance, attach actions through the chained setters, then call show to add it to an
 * activity's fragment manager. onCreateDialog builds the borderless immersive window, onCreateView
 * inflates the layout and fills every view, and onStart sizes the window once it exists. The
 * buttons map choice numbers 1, 2 and 3 to a label and to the callback set for that choice, and a
 * choice with no callback hides its button.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.consent;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AppseeUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ConsentDialog extends AppCompatDialogFragment {

    private TextView titleView;
    private ImageView logoView;
    private TextView textSecond;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;

    /**
     * The three callbacks are read once, when setupButtons runs inside onCreateView, and each
     * listener captures the value it saw then. They must be set before the view is created,
     * because a setter called later neither shows nor rewires its button.
     */
    private ActionCallback okCallback;
    private ActionCallback noCallback;
    private ActionCallback payCallback;

    /**
     * Order of the three buttons as choice numbers. It stays null until setupButtons first fills
     * it with the default order. If the view is created again, the list already held is reused as
     * is.
     */
    private List<Integer> choices;

    /**
     * Returns a bare instance with no arguments bundle. Callbacks are attached afterwards through
     * the setters, each of which returns this so the calls can chain.
     */
    public static ConsentDialog newInstance() {
        return new ConsentDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowSize();
    }

    /**
     * Fills the whole screen with a transparent background and a 0.7 dim. It runs from onStart so the
     * size is applied after the window exists.
     */
    private void applyWindowSize() {
        Window window = getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.7f;
        window.setAttributes(params);
        // The transparent background removes the default dialog frame, so only the inflated layout
        // is drawn over the dimmed activity.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds the fragment under the tag "appsee_consent" in its own transaction. commit is
     * asynchronous, so the dialog appears once the transaction runs, and commit throws if the
     * activity has already saved its state.
     */
    public void show(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, "appsee_consent");
        transaction.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // An anonymous subclass built with the fragment's theme, so that Back can be overridden
        // below.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is routed to dismiss, the same call every button makes after its action.
                ConsentDialog.this.dismiss();
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // These flags hide the status and navigation bars and lay the content out behind them.
            // IMMERSIVE keeps the bars hidden until the user swipes in from an edge.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // STYLE_NO_TITLE and Window.FEATURE_NO_TITLE both equal 1, so this requests a window with
        // no title bar. The request has to come before any content is added.
        dialog.supportRequestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound first because bindContent, setupSecondLine and setupButtons all write
        // into the fields that bindViews fills.
        View rootView = inflater.inflate(R.layout.fmt_appsee_consent_dialog, container, false);
        bindViews(rootView);
        bindContent(rootView.getContext());
        setupSecondLine(rootView.getContext());
        setupButtons();
        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.title);
        logoView = rootView.findViewById(R.id.logo);
        textSecond = rootView.findViewById(R.id.text_second);
        firstButton = rootView.findViewById(R.id.first_button);
        secondButton = rootView.findViewById(R.id.second_button);
        thirdButton = rootView.findViewById(R.id.third_button);
    }

    private void bindContent(Context context) {
        // ConsentContent is handed the application context rather than the view's themed context
        // when it supplies the title text and the logo bitmap.
        Context appContext = context.getApplicationContext();
        String titleText = ConsentContent.getTitle(appContext);
        titleView.setText(titleText);
        Bitmap bitmap = ConsentContent.getLogo(appContext);
        logoView.setImageBitmap(bitmap);
    }

    /**
     * The default order 1, 2, 3 places OK on the first button, No on the second and Pay on the
     * third.
     */
    private List<Integer> buildChoices() {
        List<Integer> ch = new ArrayList<>();
        ch.add(1);
        ch.add(2);
        ch.add(3);
        return ch;
    }

    private void setupButtons() {
        if (choices == null) {
            choices = buildChoices();
        }
        // The list needs exactly three entries. With fewer, the trailing slots stay null. With
        // more, toArray returns a new array and leaves this one all null. In either case, unboxing
        // a null slot for buttonLabel throws.
        Integer[] array = new Integer[3];
        choices.toArray(array);
        // The label is set even when the button is hidden below. With the default order, array[0]
        // is 1, so this button shows the OK label and runs okCallback.
        firstButton.setText(buttonLabel(array[0]));
        ActionCallback first = callbackFor(array[0]);
        if (first != null) {
            // Each button first runs its callback and then calls dismiss.
            firstButton.setOnClickListener(v -> {
                first.onAction();
                dismiss();
            });
        } else {
            // GONE takes the button out of the layout, so the buttons that remain close up.
            firstButton.setVisibility(View.GONE);
        }
        secondButton.setText(buttonLabel(array[1]));
        ActionCallback second = callbackFor(array[1]);
        if (second != null) {
            secondButton.setOnClickListener(v -> {
                second.onAction();
                dismiss();
            });
        } else {
            secondButton.setVisibility(View.GONE);
        }
        thirdButton.setText(buttonLabel(array[2]));
        ActionCallback third = callbackFor(array[2]);
        if (third != null) {
            thirdButton.setOnClickListener(v -> {
                third.onAction();
                dismiss();
            });
        } else {
            thirdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a choice to a string resource id. Any value other than 1, 2 or 3 gives -1, but the
     * default list only ever passes those three.
     */
    private int buttonLabel(int choice) {
        switch (choice) {
            case 1:
                return R.string.appsee_ok_btn;
            case 2:
                return R.string.appsee_no_btn;
            case 3:
                return R.string.appsee_pay_btn;
            default:
                return -1;
        }
    }

    /**
     * Returns the current field, which is null if the matching setter was never called. That null
     * is what makes setupButtons hide the button.
     */
    private ActionCallback callbackFor(int choice) {
        switch (choice) {
            case 1:
                return okCallback;
            case 2:
                return noCallback;
            case 3:
                return payCallback;
            default:
                return null;
        }
    }

    /**
     * Joins the two strings with one space and turns only the end part into a link. For example,
     * with a 5-character start and a 7-character end, the text is 13 characters long and the span
     * covers indexes 6 to 13.
     */
    private void setupSecondLine(Context context) {
        String start = context.getString(R.string.appsee_second_line_start);
        String end = context.getString(R.string.appsee_second_line_end);
        String text = start + " " + end;
        CharSequence styledText = makeClickableLink(text, start.length() + 1,
                text.length(), context);
        textSecond.setText(styledText);
        // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the span is only
        // colored. The transparent highlight hides the box that would otherwise be drawn on tap.
        textSecond.setMovementMethod(LinkMovementMethod.getInstance());
        textSecond.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Marks the range from start up to end so that a tap calls AppseeUtils.startViewIntent with
     * this fragment, and paints the same range in colorPrimary.
     */
    private Spannable makeClickableLink(String text, int start, int end, Context context) {
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppseeUtils.startViewIntent(ConsentDialog.this);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, 0);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                R.color.colorPrimary)), start, end, 0);
        return spannableString;
    }

    public ConsentDialog setOkCallback(ActionCallback okCallback) {
        this.okCallback = okCallback;
        return this;
    }

    public ConsentDialog setNoCallback(ActionCallback noCallback) {
        this.noCallback = noCallback;
        return this;
    }

    public ConsentDialog setPayCallback(ActionCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    /**
     * A single-method interface, so each setter can take a lambda. It runs just before the dialog
     * dismisses itself.
     */
    public interface ActionCallback {
        void onAction();
    }

}
