package tap.lib.rateus.dialog;

import util.log.Logger;

import a.h.k.v;
import a.s.m;
import a.s.o;
import a.s.q;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import tap.lib.rateus.listener.RateUsListener;

public final class RateUsDialog extends AppCompatDialogFragment {
    private ImageView rateImage;
    private TextView rateText;
    private TextView rateUsMessage;
    private AppCompatEditText feedbackField;
    private View feedbackFrame;
    private View feedbackCursor;
    private TextView sendFeedbackButton;
    private DrawableTextView googlePlayButton;
    private CardView dialogCard;
    private View closeButton;
    private ImageView passiveStar0;
    private ImageView passiveStar1;
    private ImageView passiveStar2;
    private ImageView passiveStar3;
    private ImageView passiveStar4;
    private ImageView activeStar0;
    private ImageView activeStar1;
    private ImageView activeStar2;
    private ImageView activeStar3;
    private ImageView activeStar4;

    private ConstraintLayout rootLayout;

    private TextView questionText;
    private Circle circleFirst;
    private Circle circleSecond;

    private ImageView iconCircle;
    private View iconHider;
    private TextView thanksText;

    private ViewGroup starsContainer;
    private View dividerHorizontal;

    private Resources resources;

    private List<View> passiveStars = new ArrayList<>();
    private List<View> activeStars = new ArrayList<>();
    private boolean scenesShown = false;
    private boolean rated = false;
    private boolean ratingInProgress;
    private boolean pendingDismiss;
    private boolean animationCancelled;

    private int rating = -1;

    private String packageName = "";

    //These fields can be changed right in java code of the fragment
    private String googlePlayLabel = null;
    private String feedbackButtonLabel = null;
    private String feedbackHint = null;
    private String questionLabel = null;
    private String answer4Text = null;
    private String thanksLabel = null;
    private boolean showCloseButton = true;

    private String feedbackText;

    private RateUsListener listener;
    private Handler handler;
    private q pendingTransition;
    private ValueAnimator pulseAnimator;

    /**
     * Back presses are ignored until a dismiss is pending, so the entry animation cannot be
     * skipped.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AppCompatDialog(o(), t0()){
            @Override
            public void onBackPressed() {
                if(isDismissPending()){
                    dismissDialog(true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content is set, so this runs first.
        Dialog dialog = s0();
        if (dialog != null && dialog.getWindow() != null) {
            // remove dialog title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View inflate = null;
        try {
            int layout = R.layout.dialog_rate_us;
            inflate = inflater.inflate(layout, container, false);
            v.i(inflate, 0);
            bindViews(inflate);
            applyCustomTexts();
        } catch (Exception e) {
            Logger.error(e);
        }
        return inflate;
    }

    /**
     * The window is set up before the superclass call. The entry scene plays only on the first
     * pass; later passes close an already rated dialog after 750 ms.
     */
    @Override
    public void Y() {
        setupWindow();
        super.Y();
        if (!scenesShown) {
            postWhenReady(new ReadyAction() {
                @Override
                public void run() {
                    showThanksScene();
                }
            });
        } else if (rated) {
            postWhenReady(new ReadyAction() {
                @Override
                public void run() {
                    dismissAfterDelay();
                }
            });
        }
    }

    private void setupWindow() {
        Dialog dialog = s0();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background lets the rounded card show, and the 0.7 dim darkens the
                // app behind it.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.getAttributes().dimAmount = 0.7f;
                fullscreenWindow(window);
            }
        }
    }

    /**
     * A null label means the bundled string resource is used.
     */
    private void applyCustomTexts() {
        googlePlayButton.setText(googlePlayLabel == null ? getString(R.string.rateuslib_rate_us_googleplay) : googlePlayLabel);
        sendFeedbackButton.setText(feedbackButtonLabel == null ? getString(R.string.rateuslib_send_feedback) : feedbackButtonLabel);
        feedbackField.setHint(feedbackHint == null ? getString(R.string.rateuslib_describe_why) : feedbackHint);
        questionText.setText(questionLabel == null ? getString(R.string.rateuslib_rate_question) : questionLabel);
        thanksText.setText(thanksLabel == null ? getString(R.string.rateuslib_thanks) : thanksLabel);
    }

    /**
     * The fake cursor blinks only while the feedback field is shown, not focused, no rating
     * animation is running, and the rating is 0-3.
     */
    private boolean shouldShowCursor() {
        return !ratingInProgress && !feedbackField.isFocused() && rating < 4 && feedbackField.getVisibility() == View.VISIBLE;
    }

    private Runnable cursorBlinker = new Runnable() {
        @Override
        public void run() {
            if(shouldShowCursor()){
                if(feedbackCursor.getVisibility() == View.VISIBLE){
                    feedbackCursor.setVisibility(View.INVISIBLE);
                } else {
                    feedbackCursor.setVisibility(View.VISIBLE);
                }
            } else {
                feedbackCursor.setVisibility(View.INVISIBLE);
            }
            // Re-posting stops once the field is hidden, so the 500 ms loop ends by itself after
            // the thanks or hide scenes.
            if(feedbackField.getVisibility() == View.VISIBLE){
                handler.postDelayed(this, 500L);
            }
        }
    };

    private interface ReadyAction {
        void run();
    }

    // Waits until the fragment reports ready, then runs the action after a short pause
    private void postWhenReady(final RateUsDialog.ReadyAction readyAction) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (R()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readyAction.run();
                        }
                    }, 150L);
                } else {
                    handler.postDelayed(this, 30L);
                }
            }
        }, 30L);
    }

    private m.g_2 expandListener = new m.g_2() {

        @Override
        public void a(m transition) {

        }

        @Override
        public void b(m transition) {
            animateCollapse();
        }

        @Override
        public void c(m transition) {

        }

        @Override
        public void d(m transition) {

        }

        @Override
        public void e(m transition) {
            animateCollapse();
        }
    };

    private m.g_2 collapseListener = new m.g_2() {

        @Override
        public void a(m transition) {

        }

        @Override
        public void b(m transition) {
            onSceneFinished(this);
        }

        @Override
        public void c(m transition) {
            onSceneFinished(this);
        }

        @Override
        public void d(m transition) {

        }

        @Override
        public void e(m transition) {
            onSceneFinished(this);
        }
    };

    private m.g_2 ratingStarsListener = new m.g_2() {

        @Override
        public void a(m transition) {

        }

        @Override
        public void b(m transition) {
            onSceneReady();
        }

        @Override
        public void c(m transition) {
            onSceneReady();
        }

        @Override
        public void d(m transition) {

        }

        @Override
        public void e(m transition) {
            onSceneReady();
        }
    };

    private m.g_2 hideDialogListener = new m.g_2() {

        @Override
        public void a(m transition) {

        }

        @Override
        public void b(m transition) {

            finishAfterDelay();
        }

        @Override
        public void c(m transition) {

        }

        @Override
        public void d(m transition) {

        }

        @Override
        public void e(m transition) {
            finishAfterDelay();
        }
    };

    /**
     * This is the entry scene: the card pops in, the question and passive stars fade in, active
     * stars 0-3 follow, and the last star scales in last. The scenesShown flag keeps Y from
     * replaying it.
     */
    private void showThanksScene() {
        q transition = new q();
        addCardScale(transition);
        addCardFadeIn(transition);
        addQuestionFadeIn(transition);
        //Scale the last star
        addLastStarScale(transition, 400);
        //Fade in the active stars
        addActiveStarsTransition(transition, true, 400);
        //On scene ready handler
        transition.a(expandListener);
        o.a(rootLayout, transition);
        dialogCard.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);
        setVisibility(passiveStars, View.VISIBLE);
        setVisibility(activeStars, View.VISIBLE);
        scenesShown = true;
    }

    private void addTargets(List<View> views, m transition) {
        for (View view : views) {
            transition.a(view);
        }
    }

    private void addFeedbackFadeIn(q transition, int wait) {
        m fade = new a.s.d_2(1);
        fade.a(dividerHorizontal);
        fade.a(sendFeedbackButton);
        fade.a(googlePlayButton);
        fade.a(feedbackField);
        fade.a(feedbackFrame);
        fade.a(feedbackCursor);
        fade.a(150L);
        fade.b(wait);
        fade.a(new LinearInterpolator());
        transition.a(fade);
    }

    private void addRateTextFade(q transition, int wait) {
        m fade = new a.s.d_2();
        fade.a(rateText);
        fade.a(rateUsMessage);
        fade.a(200L);
        fade.b(wait);
        fade.a(new LinearInterpolator());
        transition.a(fade);
    }

    private void fullscreenWindow(Window window) {
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    private void addCardScale(q transition) {
        m dialogTransition = new b.e.b.a_2();
        dialogTransition.a(new OvershootInterpolator(2.3f));
        dialogTransition.a(dialogCard);
        dialogTransition.a(400L);
        transition.a(dialogTransition);
    }

    /**
     * An earlier blinker is removed before re-posting, so repeated ratings never run two loops at
     * double speed.
     */
    private void startCursorBlink() {
        if (handler == null) {
            handler = new Handler();
        } else {
            stopCursorBlink();
        }
        handler.postDelayed(cursorBlinker, 500L);
    }

    private void addQuestionFadeIn(q transition) {
        m textTransition = new a.s.d_2(1);
        textTransition.a(questionText);
        addTargets(passiveStars, textTransition);
        textTransition.b(120L);
        textTransition.a(280L);
        textTransition.a(new LinearInterpolator());
        transition.a(textTransition);
    }

    private void dismissAfterDelay() {
        hideDialog(new m.g_2() {
            @Override
            public void a(m transition) {

            }

            @Override
            public void b(m transition) {

                if (J()) {
                    dismissDialog(true);
                }
            }

            @Override
            public void c(m transition) {

            }

            @Override
            public void d(m transition) {

            }

            @Override
            public void e(m transition) {
                if (J()) {
                    dismissDialog(true);
                }
            }
        }, 750);
    }

    /**
     * The dialog closes without onClosed, and onFeedbackSent is reported instead, even when J() is
     * false.
     */
    private void finishAfterDelay() {
        hideDialog(new m.g_2() {
            @Override
            public void a(m transition) {

            }

            @Override
            public void b(m transition) {
                if (J()) {
                    dismissDialog(false);
                }
                notifyFeedback();
            }

            @Override
            public void c(m transition) {

            }

            @Override
            public void d(m transition) {

            }

            @Override
            public void e(m transition) {
                if (J()) {
                    dismissDialog(false);
                }
                notifyFeedback();
            }
        }, 1500);
    }

    /**
     * The delay is 750 ms when closing from Y and 1500 ms after feedback, so the thanks scene
     * stays readable.
     */
    private void hideDialog(m.g_2 transitionListener, int delay) {
        m cardFade = new a.s.d_2(2);
        cardFade.a(dialogCard, true);
        cardFade.a(100L);
        cardFade.a(new a.l.a.a.a_2());
        m cardScale = new b.e.b.a_2(0.2f);
        cardScale.a(dialogCard);
        cardScale.a(400L);
        cardScale.a(new AnticipateInterpolator());
        m fadeOut = new a.s.d_2(2);
        fadeOut.a(400L);
        cardScale.a(new AccelerateInterpolator());
        q transition = new q();
        transition.b(0);
        transition.b((long) delay);
        transition.a(cardScale);
        transition.a(cardFade);
        transition.a(fadeOut);
        transition.a(transitionListener);
        o.a(rootLayout, transition);
        dialogCard.setVisibility(View.INVISIBLE);
        thanksText.setVisibility(View.INVISIBLE);
        iconCircle.setVisibility(View.INVISIBLE);
        iconHider.setVisibility(View.INVISIBLE);
        circleFirst.setVisibility(View.INVISIBLE);
        circleSecond.setVisibility(View.INVISIBLE);
        rateText.setVisibility(View.INVISIBLE);
        rateUsMessage.setVisibility(View.INVISIBLE);
        rateImage.setVisibility(View.INVISIBLE);
        starsContainer.setVisibility(View.INVISIBLE);
        // A button that is already GONE stays GONE, so the layout does not reserve its space
        // during the fade.
        int feedbackButtonVisibility = sendFeedbackButton.getVisibility() != View.GONE ? View.INVISIBLE : View.GONE;
        sendFeedbackButton.setVisibility(feedbackButtonVisibility);
        feedbackField.setVisibility(View.INVISIBLE);
        feedbackFrame.setVisibility(View.INVISIBLE);
        googlePlayButton.setVisibility(View.INVISIBLE);
        dividerHorizontal.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        setVisibility(activeStars, View.INVISIBLE);
        setVisibility(passiveStars, View.INVISIBLE);
    }

    private void animateCollapse() {
        q transition = new q();
        addActiveStarsTransition(transition, false, 300);
        // Without the close button, its fade-in is added here and it is made visible, matching the
        // pending-dismiss rule in onSceneFinished.
        if (!showCloseButton) {
            addCloseButtonFadeIn(transition);
        }

        transition.a(collapseListener);
        pendingTransition = transition;
        o.a(rootLayout, transition);
        setVisibility(activeStars, View.INVISIBLE);
        if (!showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Showing covers only stars 0-3; star 4 is scaled separately by addLastStarScale. With
     * duration 400 the delays are 560, 800, 1040 and 1280 ms.
     */
    private void addActiveStarsTransition(q transition, boolean show, int duration) {
        if (show) {
            for (int i = 0; i < 4; i++) {
                m transition1 = new a.s.d_2(1);
                transition1.a(new AccelerateDecelerateInterpolator());
                transition1.b(160 + duration + i * 240);
                transition1.a(240L);
                transition1.a(activeStars.get(i));
                transition.a(transition1);
            }
        } else {
            // Hiding runs from star 4 down to 0, at 160, 400, 640, 880 and 1120 ms.
            for (int i = 4, j = 0; i > -1; i--, j++) {
                m transition1 = new a.s.d_2(2);
                transition1.a(new AccelerateDecelerateInterpolator());
                transition1.b(160 + j * 240);
                transition1.a(240L);
                transition1.a(activeStars.get(i));
                transition.a(transition1);
            }
        }
    }

    private void addCloseButtonFadeIn(q transition) {
        m fadeMessage = new a.s.d_2(1);
        fadeMessage.a(closeButton);
        // Its 1260 ms delay places it after the star sequence.
        fadeMessage.b(1260L);
        fadeMessage.a(300L);
        fadeMessage.a(new LinearInterpolator());
        transition.a(fadeMessage);
    }

    private void addCardBoundsChange(q transition, int wait, int duration) {
        m bounds = new a.s.c_2();
        bounds.a(dialogCard);
        bounds.a(closeButton);
        bounds.a(new LinearInterpolator());
        bounds.a(duration);
        bounds.b(wait);
        transition.a(bounds);
    }

    private void addRateImageTransitions(q transition, int duration) {
        m resizeGraph = new b.e.b.a_2();
        resizeGraph.a(rateImage);
        resizeGraph.a(starsContainer);
        resizeGraph.a(440L);
        long delay = duration;
        resizeGraph.b(delay);
        resizeGraph.a(new OvershootInterpolator(2.5f));
        m fade = new a.s.d_2(1);
        fade.a(rateImage);
        fade.a(starsContainer);
        fade.a(200L);
        fade.b(delay);
        fade.a(new a.l.a.a.b_2());
        transition.a(resizeGraph);
        transition.a(fade);
    }

    /**
     * Rating 3, and any value not listed, uses the answer3 string. Only rating 4 can be overridden
     * through answer4Text.
     */
    private String getAnswerText(int rating) {
        switch (rating) {
            case 0:
                return getString(R.string.rateuslib_rating_answer0);
            case 1:
                return getString(R.string.rateuslib_rating_answer1);
            case 2:
                return getString(R.string.rateuslib_rating_answer2);
            case 4:
                return answer4Text == null ? getString(R.string.rateuslib_rating_answer4) : answer4Text;
            default:
                return getString(R.string.rateuslib_rating_answer3);
        }
    }

    private void hideViews(boolean excellent) {
        cancelPulse();
        animationCancelled = true;
        feedbackCursor.setVisibility(View.INVISIBLE);
        if (excellent) {
            feedbackField.setVisibility(View.INVISIBLE);
            feedbackFrame.setVisibility(View.INVISIBLE);
            googlePlayButton.setVisibility(View.INVISIBLE);
        } else {
            rateImage.setVisibility(View.INVISIBLE);
            starsContainer.setVisibility(View.INVISIBLE);
            rateText.setVisibility(View.INVISIBLE);
            rateUsMessage.setVisibility(View.INVISIBLE);
            if (rating == 4) {
                googlePlayButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Calling end() before cancel() snaps to the final frame and fires onAnimationEnd, which
     * resets the scale.
     */
    private void cancelPulse() {
        animationCancelled = true;
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator.cancel();
        }
    }

    private void addIconHiderBounds(q transition) {
        m rotation = new a.s.c_2();
        rotation.a(iconHider);
        rotation.a(440L);
        rotation.b(320L);
        rotation.a(new LinearInterpolator());
        transition.a(rotation);
    }

    private void applyRating(int rating) {
        // The delay grows with the chosen star: rating 0 gives 0*150+100+300-120 = 280 ms, and
        // rating 4 gives 880 ms. This lets the star fill-in, which steps 150 ms per star, finish
        // before the card resizes.
        int wait = rating * 150 + 100 + 300 - 120;
        boolean excellent = rating == 4;
        o.a(rootLayout);
        hideViews(excellent);
        q transition = new q();
        transition.a(ratingStarsListener);
        addStarTransitionsTo(rating, transition);
        addCloseButtonFadeIn(transition);
        addStarScale(rating, transition);
        addCardBoundsChange(transition, wait, 360);
        addQuestionFadeOut(transition, wait);
        addRateTextFade(transition, wait);
        // The feedback controls and rate image start only after the 360 ms card bounds change. For
        // rating 4 that is 880+360 = 1240 ms.
        int feedbackWait = wait + 360;
        addFeedbackFadeIn(transition, feedbackWait);
        addRateImageTransitions(transition, feedbackWait);
        // The card height and top margin are edited here but applied later, in applyRatingLayout,
        // after the transition has been started on rootLayout.
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) dialogCard.getLayoutParams();
        float rateSize = excellent ? resources.getDimension(R.dimen.rateuslib_scene_big_size_excellent) : resources.getDimension(R.dimen.rateuslib_scene_big_size_good);
        cardParams.height = (int) rateSize;
        // This must run before applyRatingLayout, which overwrites this.rating;
        // adjustCardTopMargin compares against the previous rating.
        adjustCardTopMargin(cardParams, excellent);
        rateText.setText(getAnswerText(rating));
        o.a(rootLayout, transition);
        // This.rating still holds the previous value until the end of applyRatingLayout, which the
        // star diffing depends on.
        applyRatingLayout(rating, excellent, cardParams);
        onSceneReady();
    }

    /**
     * The in-progress and rated flags are set and the keyboard is hidden even when the same star
     * is tapped again; only the re-layout is skipped.
     */
    private void onRatingClicked(View view) {
        ratingInProgress = true;
        rated = true;
        KeyboardUtils.hideKeyboard(feedbackField);
        // The tag is the 0-4 index set on each passive star in bindViews; a view without an
        // Integer tag would fail this cast.
        int newRating = (Integer) view.getTag();
        if (newRating == rating) {
            return;
        }
        // The range check runs before the listener, so an out-of-range tag never reaches
        // onRatingSelected.
        if (newRating < 0 || newRating > 4) {
            throw new RuntimeException("Incorrect rating value: " + newRating + " click on " + view);
        }
        if (listener != null) {
            listener.onRatingSelected(newRating);
        }
        applyRating(newRating);
    }

    /**
     * The listener detaches itself from the stored transition, so the collapse callbacks run once.
     */
    private void onSceneFinished(m.g_2 listener) {

        if (pendingTransition != null) {
            pendingTransition.b(listener);
        }
        ratingInProgress = false;
        // Without the close button, tapping outside or pressing back becomes allowed only once the
        // collapse has finished.
        if (!showCloseButton) {
            pendingDismiss = true;
        }
        // The last star pulses as a hint only while no rating has been chosen and no pulse was
        // cancelled meanwhile.
        if (!animationCancelled) {
            if (!rated) {
                startPulse(passiveStar4, 0.1f, true, activeStar4);
            }
        }
    }

    private void addCardFadeIn(q transitions) {
        m transition = new a.s.d_2(1);
        transition.a(400L);
        transition.a(dialogCard);
        transition.a(new a.l.a.a.b_2());
        transitions.a(transition);
    }

    /**
     * Raising the rating shows stars 0..rating. Lowering it hides stars rating+1..old rating, so
     * the lower stars stay visible.
     */
    private void applyRatingLayout(int rating, boolean excellent, ConstraintLayout.LayoutParams cardParams) {

        if (this.rating < rating) {
            setVisibilityUntil(activeStars, rating + 1, View.VISIBLE);
        } else {
            setVisibilityRange(activeStars, rating + 1, this.rating + 1, View.INVISIBLE);
        }

        questionText.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        dialogCard.setLayoutParams(cardParams);
        googlePlayButton.setVisibility(View.VISIBLE);
        // The excellent layout restyles the store button as a filled button with an icon and added
        // margins. The else branch resets margins to fixed values, so the added margins do not
        // accumulate on the way back.
        if (excellent) {
            dividerHorizontal.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams buttonParams = (ConstraintLayout.LayoutParams) googlePlayButton.getLayoutParams();
            int side = (int) resources.getDimension(R.dimen.rateuslib_google_side);
            int padding = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            // The margins are added to the current values, so each switch into the excellent
            // layout comes from the else branch, which resets them.
            buttonParams.leftMargin += side;
            buttonParams.v += side;
            buttonParams.bottomMargin += (int) resources.getDimension(R.dimen.rateuslib_google_bottom);
            a.t.a.a.i_2 drawable = a.t.a.a.i_2.a(A(), R.drawable.ic_play_store_icon, null);
            googlePlayButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            googlePlayButton.setPadding(2 * padding, 0, padding, 0);
            googlePlayButton.setLayoutParams(buttonParams);
            googlePlayButton.setBackground(resources.getDrawable(R.drawable.rate_btn_background));
            googlePlayButton.setTextColor(resources.getColor(R.color.rateuslib_white));
            rateImage.setVisibility(View.VISIBLE);
            starsContainer.setVisibility(View.VISIBLE);
            rateText.setVisibility(View.VISIBLE);
            rateUsMessage.setVisibility(View.VISIBLE);
            sendFeedbackButton.setVisibility(View.GONE);
        } else {
            dividerHorizontal.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams buttonParams = (ConstraintLayout.LayoutParams) googlePlayButton.getLayoutParams();
            int sideMargin = (int) resources.getDimension(R.dimen.rateuslib_dialog_margin_side);
            int horizontalPadding = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            buttonParams.leftMargin = sideMargin;
            buttonParams.v = sideMargin;
            buttonParams.bottomMargin = 0;
            googlePlayButton.setCompoundDrawables(null, null, null, null);
            googlePlayButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            googlePlayButton.setLayoutParams(buttonParams);
            googlePlayButton.setBackground(null);
            googlePlayButton.setTextColor(resources.getColor(R.color.rateuslib_text_color));
            feedbackField.setVisibility(View.VISIBLE);
            feedbackFrame.setVisibility(View.VISIBLE);
            sendFeedbackButton.setVisibility(View.VISIBLE);
        }
        this.rating = rating;
    }

    /**
     * The margin changes only when switching between the tall excellent layout and the other
     * layout. With a previous rating of -1 (none yet) or 4, a non-excellent rating adds the screen
     * difference; a move from 0-3 to 4 resets it to 0.
     */
    private void adjustCardTopMargin(ConstraintLayout.LayoutParams layoutParams, boolean excellent) {
        if (excellent) {
            if (rating != -1 && rating != 4) {
                layoutParams.topMargin = 0;
            }
        } else {
            if (rating == -1 || rating == 4) {
                layoutParams.topMargin = (int) resources.getDimension(R.dimen.rateuslib_difference_between_screens);
            }
        }
    }

    private void addQuestionFadeOut(q transition, int wait) {
        m messageFadeOut = new a.s.d_2(2);
        messageFadeOut.a(questionText);
        messageFadeOut.a(200L);
        messageFadeOut.b(wait);
        messageFadeOut.a(new LinearInterpolator());
        transition.a(messageFadeOut);
    }

    /**
     * With this.rating still holding the previous choice, lowering or repeating a rating fades out
     * every active star from the old rating down to 0, and raising it fades in only the stars from
     * the old rating up to, but not including, the new one. The next star starts 150 ms after the
     * previous one.
     */
    private void addStarTransitionsTo(int rating, q transition) {
        int otherStarTarget = rating;
        if (this.rating != -1 && this.rating >= rating) {
            int i = 0;
            for (int activeTarget = this.rating; activeTarget > -1; --activeTarget, i++) {
                m fromStar = new a.s.d_2(2);
                fromStar.a(new AccelerateDecelerateInterpolator());
                fromStar.b(100 + i * 150);
                fromStar.a(150L);
                fromStar.a(activeStars.get(activeTarget));
                transition.a(fromStar);
            }
        } else {
            int i = 0;
            // A first rating starts at star 0. Going from rating 1 to 3, for example, animates
            // stars 1 and 2 at 100 and 250 ms.
            for (int r = this.rating == -1 ? 0 : this.rating; r < otherStarTarget; r++, i++) {
                m fromStar = new a.s.d_2(1);
                fromStar.a(new AccelerateDecelerateInterpolator());
                fromStar.b(100 + i * 150);
                fromStar.a(150L);
                fromStar.a(activeStars.get(r));
                transition.a(fromStar);
            }
        }
    }

    /**
     * The scale delay follows how many stars change. The first pick of 3 waits 100+3*150 = 550 ms,
     * and going from 4 to 1 waits 100+3*150 = 550 ms.
     */
    private void addStarScale(int rating, q transition) {
        View valueAnimation = activeStars.get(rating);
        m rotation = new b.e.b.a_2();
        rotation.a(valueAnimation);
        rotation.a(300L);
        rotation.b(100 + (this.rating != -1 ? Math.abs(this.rating - rating) : rating) * 150);
        rotation.a(new OvershootInterpolator(2.5f));
        transition.a(rotation);
    }

    private void addLastStarScale(q transition, int wait) {
        View valueAnimation = activeStars.get(4);
        m rotation = new b.e.b.a_2();
        rotation.a(valueAnimation);
        rotation.a(480L);
        // Star 4 starts at 400+960+160 = 1520 ms, after star 3's fade (1280+240).
        rotation.b(wait + 960 + 160);
        rotation.a(new OvershootInterpolator(2.5f));
        transition.a(rotation);
    }

    private void addCircleTransitions(q transition) {
        circleSecond.setAngle(360);
        b.e.a_2 pathRotation = new b.e.a_2();
        pathRotation.a(480L);
        pathRotation.a(circleFirst);
        pathRotation.a(circleSecond);
        pathRotation.b(0L);
        pathRotation.a(new LinearInterpolator());
        m circleFade = new a.s.d_2(1);
        circleFade.a(circleSecond);
        circleFade.a(160L);
        circleFade.b(320L);
        circleFade.a(new LinearInterpolator());
        transition.a(circleFade);
        transition.a(pathRotation);
    }

    private void setVisibilityRange(List<View> views, int from, int until, int visibility) {
        for (int i = from; i < until; i++) {
            views.get(i).setVisibility(visibility);
        }
    }

    private void setVisibility(List<View> views, int visibility) {
        setVisibilityUntil(views, views.size(), visibility);
    }

    private void setVisibilityUntil(List<View> views, int until, int visibility) {
        for (int i = 0; i < until; i++) {
            views.get(i).setVisibility(visibility);
        }
    }

    private void setOnClickListeners(List<View> views, View.OnClickListener onClickListener) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * The listener is told first. If no app handles market: links, the web store page opens
     * instead.
     */
    private void openPlayStore() {
        if (listener != null) {
            listener.onGooglePlayClicked();
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void bindViews(View inflate) {
        resources = o().getResources();
        rootLayout = (ConstraintLayout) inflate.findViewById(R.id.parent_all);
        dialogCard = (CardView) inflate.findViewById(R.id.card_dialog);
        closeButton = inflate.findViewById(R.id.btn_close);
        passiveStar0 = (ImageView) inflate.findViewById(R.id.btn_rate0_passive);
        passiveStar1 = (ImageView) inflate.findViewById(R.id.btn_rate1_passive);
        passiveStar2 = (ImageView) inflate.findViewById(R.id.btn_rate2_passive);
        passiveStar3 = (ImageView) inflate.findViewById(R.id.btn_rate3_passive);
        passiveStar4 = (ImageView) inflate.findViewById(R.id.btn_rate4_passive);

        activeStar0 = (ImageView) inflate.findViewById(R.id.btn_rate0_active);
        activeStar1 = (ImageView) inflate.findViewById(R.id.btn_rate1_active);
        activeStar2 = (ImageView) inflate.findViewById(R.id.btn_rate2_active);
        activeStar3 = (ImageView) inflate.findViewById(R.id.btn_rate3_active);
        activeStar4 = (ImageView) inflate.findViewById(R.id.btn_rate4_active);

        passiveStar0.setTag(0);
        passiveStar1.setTag(1);
        passiveStar2.setTag(2);
        passiveStar3.setTag(3);
        passiveStar4.setTag(4);

        passiveStars.add(passiveStar0);
        passiveStars.add(passiveStar1);
        passiveStars.add(passiveStar2);
        passiveStars.add(passiveStar3);
        passiveStars.add(passiveStar4);

        activeStars.add(activeStar0);
        activeStars.add(activeStar1);
        activeStars.add(activeStar2);
        activeStars.add(activeStar3);
        activeStars.add(activeStar4);

        rateImage = (ImageView) inflate.findViewById(R.id.image_rate);
        starsContainer = (ViewGroup) inflate.findViewById(R.id.stars);

        questionText = (TextView) inflate.findViewById(R.id.text_question);
        thanksText = (TextView) inflate.findViewById(R.id.text_thanks);
        rateText = (TextView) inflate.findViewById(R.id.text_rate);
        rateUsMessage = (TextView) inflate.findViewById(R.id.rate_us_message);
        dividerHorizontal = inflate.findViewById(R.id.divider_horizontal);
        feedbackField = (AppCompatEditText) inflate.findViewById(R.id.field_feedback);
        feedbackFrame = inflate.findViewById(R.id.frame_feedback);
        feedbackCursor = inflate.findViewById(R.id.field_feedback_cursor);
        sendFeedbackButton = (TextView) inflate.findViewById(R.id.btn_send_feedback);
        googlePlayButton = (DrawableTextView) inflate.findViewById(R.id.btn_rate_google_play);
        circleFirst = (Circle) inflate.findViewById(R.id.circle_first);
        circleSecond = (Circle) inflate.findViewById(R.id.circle_second);
        iconCircle = (ImageView) inflate.findViewById(R.id.icon_circle);
        iconHider = inflate.findViewById(R.id.icon_hider);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfPending();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfPending();
            }
        });
        setOnClickListeners(passiveStars, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRatingClicked(v);
            }
        });
        googlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void startPulse(final View animationView, final float deltaScale, final boolean textTransition, final View circle) {
        // Any running pulse is stopped before a new one starts. The flag is then cleared again,
        // because cancelPulse sets it.
        cancelPulse();
        animationCancelled = false;
        // Both ends are 1 because the custom evaluator ignores them; the animator only supplies
        // the fraction over each 2 s cycle.
        pulseAnimator = ValueAnimator.ofFloat(1f, 1f);
        pulseAnimator.setDuration(2000L);
        pulseAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {

                float returnValue;
                // This is a triangle wave: scale rises from 1 to 1+deltaScale at mid-cycle and
                // falls back. With deltaScale 0.1 the scale is 1.1 at fraction 0.5 and 1.05 at
                // 0.25.
                if (fraction > 1) {
                    returnValue = 0;
                } else if (fraction > 0.5) {
                    returnValue = 1 - fraction;
                } else {
                    returnValue = fraction;
                }
                return 1 + 2 * returnValue * deltaScale;
            }
        });
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                resetScale(animationView);
                if (textTransition) {
                    resetScale(circle);
                    circle.setAlpha(1);
                    // After the pulse stops, the circle stays visible only for the excellent
                    // rating.
                    if (rating == 4) {
                        circle.setVisibility(View.VISIBLE);
                    } else {
                        circle.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetScale(animationView);
                if (textTransition) {
                    resetScale(circle);
                    circle.setAlpha(1);
                    circle.setVisibility(View.VISIBLE);
                    if (rating == 4) {
                        circle.setVisibility(View.VISIBLE);
                    } else {
                        circle.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (textTransition) {
                    circle.setVisibility(View.VISIBLE);
                }
            }
        });
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // cancelPulse raises this flag first, so frames still delivered after cancelling
                // do not overwrite the scale reset by the end and cancel callbacks.
                if (animationCancelled) {
                    return;
                }

                float value = (Float) animation.getAnimatedValue();
                animationView.setScaleX(value);
                animationView.setScaleY(value);
                if (textTransition) {
                    circle.setScaleX(value);
                    circle.setScaleY(value);
                    // This maps the scale back to 0..1, (value-1)/deltaScale, so the circle is
                    // fully opaque at the peak (0.1/0.1 = 1) and transparent at the ends.
                    float adjusted = (value - 1) / 2 / deltaScale * 2;
                    Logger.info("Fraction %s", adjusted);
                    circle.setAlpha(adjusted);
                }

            }
        });
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    private void resetScale(View view) {
        view.setScaleX(1);
        view.setScaleY(1);
    }

    public RateUsDialog setListener(RateUsListener listener) {
        this.listener = listener;
        return this;
    }

    public RateUsDialog setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    /**
     * This runs both from the transition callbacks and directly at the end of applyRating, so the
     * dialog becomes dismissible without waiting for the animation.
     */
    private void onSceneReady() {
        ratingInProgress = false;
        pendingDismiss = true;
        startCursorBlink();
        // Only the excellent rating pulses the store button. Other ratings rely on the blinking
        // feedback cursor.
        if (rating == 4) {
            startPulse(googlePlayButton, 0.1f, false, null);
        }
    }

    /**
     * The dialog only appears while the stored enabled flag is on, so showDialog silently does
     * nothing once it is turned off.
     */
    public static boolean shouldShow(Context context) {
        return EyeLandmarks.get(context).isEnabled();
    }

    public static void setShouldShow(Context context, boolean show) {
        EyeLandmarks.get(context).setEnabled(show);
    }

    /**
     * The package name must be set before showing, because openPlayStore builds both store URIs
     * from it; an empty value yields a details link with no id.
     */
    public void showDialog(Context context, FragmentManager manager, String packageName) {
        if (!shouldShow(context)) {
            return;
        }
        this.packageName = packageName;
        super.show(manager, "rate_us_dialog");
    }

    /**
     * The pulse and blinker are stopped before closing so they do not touch views after dismissal.
     */
    public void dismissDialog(boolean notifyListener) {
        cancelPulse();
        stopCursorBlink();
        super.r0();
        if(notifyListener) {
            notifyClosed();
        }
    }


    public boolean isDismissPending() {
        return pendingDismiss;
    }

    private void dismissIfPending(){
        if(pendingDismiss){
            dismissDialog(true);
        }
    }

    private void stopCursorBlink() {
        if(handler != null){
            handler.removeCallbacks(cursorBlinker);
        }
    }

    /**
     * The text is trimmed. An empty field still moves to the thanks scene and reports an empty
     * string.
     */
    public void submitFeedback() {
        feedbackText = feedbackField.getText().toString().trim();
        transitionToThanks();
    }

    private void notifyClosed() {
        if(listener != null){
            listener.onClosed();
        }
    }

    private void notifyFeedback(){
        if(listener != null){
            listener.onFeedbackSent(feedbackText);
        }
    }

    private void transitionToThanks(){
        rateText.setVisibility(View.INVISIBLE);
        rateUsMessage.setVisibility(View.INVISIBLE);
        rateImage.setVisibility(View.INVISIBLE);
        starsContainer.setVisibility(View.INVISIBLE);
        googlePlayButton.setVisibility(View.INVISIBLE);
        sendFeedbackButton.setVisibility(View.INVISIBLE);
        feedbackField.setVisibility(View.INVISIBLE);
        feedbackFrame.setVisibility(View.INVISIBLE);
        dividerHorizontal.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        setVisibility(activeStars, View.INVISIBLE);
        setVisibility(passiveStars, View.INVISIBLE);
        thanksText.setVisibility(View.VISIBLE);
        q transition = new q();
        addCardBoundsChange(transition, 0, 320);
        addCircleTransitions(transition);
        addIconHiderBounds(transition);
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) dialogCard.getLayoutParams();
        cardParams.height = (int) resources.getDimension(R.dimen.rateuslib_scene_normal_size);
        // The thanks card sits at half the screen-difference margin, between the two rating
        // layouts.
        cardParams.topMargin = (int) (resources.getDimension(R.dimen.rateuslib_difference_between_screens) / 2.0f);

        ConstraintLayout.LayoutParams hiderParams = (ConstraintLayout.LayoutParams) iconHider.getLayoutParams();
        // The hider starts at width 1 and is laid out after the transition starts, so its bounds
        // change grows from there.
        hiderParams.width = 1;

        transition.a(hideDialogListener);
        o.a(rootLayout, transition);
        dialogCard.setLayoutParams(cardParams);
        // The first circle starts 10 degrees short of a full turn, and the second is set to 360,
        // before the path rotation runs.
        circleFirst.setRotation(360 - 10);
        circleFirst.setVisibility(View.VISIBLE);
        circleSecond.setVisibility(View.VISIBLE);
        iconCircle.setVisibility(View.VISIBLE);
        iconHider.setVisibility(View.VISIBLE);
        iconHider.setLayoutParams(hiderParams);

    }
}
