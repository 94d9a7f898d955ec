/*
 * Runs a five-star "rate us" dialog as a chain of androidx transition scenes over one root layout.
 * The entry scene pops the card in and fades in the question and stars. Its end listener starts a
 * collapse that fades the active stars back out, and once that finishes an idle pulse plays on the
 * last star. A star tap runs applyRating, which resizes the card and shows either the Play Store
 * path (rating 4) or the feedback path (ratings 0 to 3). Sending feedback moves to a thanks scene,
 * which hides the dialog and reports onFeedbackSent. The rating, the scene flags, the single pulse
 * animator and the cursor Handler are shared by all scenes, and bindViews must fill the star lists
 * before any scene runs.
 */
package tap.lib.rateus.dialog;

import util.log.Logger;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.transition.RotateTransition;
import com.transitionseverywhere.extra.Scale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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

/**
 * Stars come in two five-view sets: passive ones take the clicks and carry their index as a tag,
 * and active ones are shown over them to draw the chosen rating. List index, tag and rating value
 * are the same number.
 */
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

    /**
     * Filled by bindViews in index order 0 to 4. Code elsewhere calls get(4) and get(rating)
     * directly, so each list must hold exactly the five stars in this order.
     */
    private List<View> passiveStars = new ArrayList<>();
    private List<View> activeStars = new ArrayList<>();
    /**
     * Set as soon as the entry scene begins. A later onStart then does not replay the scene, and
     * if a rating was chosen it hides and dismisses instead.
     */
    private boolean scenesShown = false;
    private boolean rated = false;
    /**
     * True from a star click until onSceneReady or onSceneFinished clears it; while it is true,
     * shouldShowCursor keeps the fake cursor hidden.
     */
    private boolean ratingInProgress;
    /**
     * Gates closing by back press, outside tap or the close button. onSceneReady always sets it,
     * onSceneFinished sets it only when the close button is shown, and nothing shown here sets it
     * back to false.
     */
    private boolean pendingDismiss;
    /**
     * Lets the pulse update listener skip writing scales once cancelPulse has run, and stops
     * onSceneFinished from starting the idle pulse after a rating has replaced it.
     */
    private boolean animationCancelled;

    /**
     * -1 means nothing chosen yet, otherwise 0 to 4, with 4 taking the Play Store path.
     * applyRatingLayout updates it last, so during the setup in applyRating it still holds the
     * previous rating.
     */
    private int rating = -1;

    /**
     * Filled by showDialog and placed into both store URIs in openPlayStore.
     */
    private String packageName = "";

    //These fields can be changed right in java code of the fragment
    private String googlePlayLabel = null;
    private String feedbackButtonLabel = null;
    private String feedbackHint = null;
    private String questionLabel = null;
    private String answer4Text = null;
    private String thanksLabel = null;
    /**
     * Decides whether the collapse fades the close button in and whether onSceneFinished allows
     * dismissal; applyRatingLayout shows the button after any rating regardless.
     */
    private boolean showCloseButton = true;

    /**
     * Trimmed text from the feedback field, captured by submitFeedback and handed to
     * onFeedbackSent when the thanks scene has hidden.
     */
    private String feedbackText;

    private RateUsListener listener;
    /**
     * Created on the first startCursorBlink and used only to post cursorBlinker.
     */
    private Handler handler;
    /**
     * The collapse set, kept so onSceneFinished can detach collapseListener after the first
     * callback and not run twice on the same set.
     */
    private TransitionSet pendingTransition;
    /**
     * At most one pulse runs at a time: startPulse cancels the previous animator before it
     * replaces this field.
     */
    private ValueAnimator pulseAnimator;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Back press does not call super, so Back is ignored until a dismiss is pending; after
        // that it closes the dialog and reports onClosed.
        return new AppCompatDialog(getContext(), getTheme()){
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
        Dialog dialog = getDialog();
        // The no-title feature has to be requested before the dialog's content is installed, which
        // is why it happens here in onCreateView.
        if (dialog != null && dialog.getWindow() != null) {
            // remove dialog title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // If inflating or binding throws, the exception is only logged and the method returns
        // whatever was inflated, possibly null.
        View inflate = null;
        try {
            inflate = inflater.inflate(R.layout.dialog_rate_us, container, false);
            // Forcing LTR keeps the star row and the left margins set in applyRatingLayout on the
            // same sides under a right-to-left locale.
            ViewCompat.setLayoutDirection(inflate, ViewCompat.LAYOUT_DIRECTION_LTR);
            bindViews(inflate);
            applyCustomTexts();
        } catch (Exception e) {
            Logger.error(e);
        }
        return inflate;
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, which shows the dialog, so the transparent, full-screen
        // window attributes are set first.
        setupWindow();
        super.onStart();
        // First start plays the entry scene; a later start after a rating hides and dismisses; a
        // later start with no rating does nothing.
        if (!scenesShown) {
            postWhenReady(new ReadyAction() {
                @Override
                public void run() {
                    showEntryScene();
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
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background with a 0.7 dim leaves only the card visible over
                // a darkened screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getAttributes().dimAmount = 0.7f;
                // A full-screen window lets rootLayout span the screen, so taps outside the card
                // reach rootLayout's click listener.
                fullscreenWindow(window);
            }
        }
    }

    /**
     * Each label falls back to its string resource when its field is null. The views must be bound
     * first, and answer4Text is applied later in getAnswerText.
     */
    private void applyCustomTexts() {
        googlePlayButton.setText(googlePlayLabel == null ? getString(R.string.rateuslib_rate_us_googleplay) : googlePlayLabel);
        sendFeedbackButton.setText(feedbackButtonLabel == null ? getString(R.string.rateuslib_send_feedback) : feedbackButtonLabel);
        feedbackField.setHint(feedbackHint == null ? getString(R.string.rateuslib_describe_why) : feedbackHint);
        questionText.setText(questionLabel == null ? getString(R.string.rateuslib_rate_question) : questionLabel);
        thanksText.setText(thanksLabel == null ? getString(R.string.rateuslib_thanks) : thanksLabel);
    }

    private boolean shouldShowCursor() {
        // The cursor blinks only when no rating animation runs, the real field lacks focus, the
        // rating is below 4 (the feedback path, -1 included) and the field is visible.
        return !ratingInProgress && !feedbackField.isFocused() && rating < 4 && feedbackField.getVisibility() == View.VISIBLE;
    }

    private Runnable cursorBlinker = new Runnable() {
        // Toggles the fake cursor every 500 ms. It reposts itself only while the feedback field is
        // VISIBLE, so hiding the field ends the loop after one last tick that sets the cursor
        // INVISIBLE.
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
        // The Handler uses the calling thread's looper. It polls every 30 ms until the fragment is
        // resumed, then waits another 150 ms; if resumed on the second poll, the action runs at 30
        // + 30 + 150 = 210 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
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

    /**
     * Attached to the entry scene, where end or resume starts the collapse. Cancel does nothing,
     * so a cancelled entry scene never collapses.
     */
    private Transition.TransitionListener expandListener = new Transition.TransitionListener() {

        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            animateCollapse();
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {
            animateCollapse();
        }
    };

    /**
     * Any of end, cancel or resume finishes the collapse. The listener passes itself so
     * onSceneFinished can remove it from pendingTransition.
     */
    private Transition.TransitionListener collapseListener = new Transition.TransitionListener() {

        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            onSceneFinished(this);
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            onSceneFinished(this);
        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {
            onSceneFinished(this);
        }
    };

    /**
     * Attached to each rating transition. end, cancel and resume call onSceneReady again, after
     * applyRating has already called it once directly.
     */
    private Transition.TransitionListener ratingStarsListener = new Transition.TransitionListener() {

        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            onSceneReady();
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            onSceneReady();
        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {
            onSceneReady();
        }
    };

    /**
     * Attached to the thanks transition; its end or resume starts the hide, which after 1500 ms
     * reports the feedback.
     */
    private Transition.TransitionListener hideDialogListener = new Transition.TransitionListener() {

        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {

            finishAfterDelay();
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {
            finishAfterDelay();
        }
    };

    /**
     * This is the entry scene: the card pops in, the question and passive stars fade in, active
     * stars 0-3 follow, and the last star scales in last. The scenesShown flag keeps onStart from
     * replaying it.
     */
    private void showEntryScene() {
        TransitionSet transition = new TransitionSet();
        addCardScale(transition);
        addCardFadeIn(transition);
        addQuestionFadeIn(transition);
        //Scale the last star
        addLastStarScale(transition, 400);
        //Fade in the active stars
        addActiveStarsTransition(transition, true, 400);
        //On scene ready handler
        transition.addListener(expandListener);
        // beginDelayedTransition records the current state, and the visibility changes below, made
        // in the same frame, become the end state that is animated. With wait 400, active stars 0
        // to 3 fade in at 560, 800, 1040 and 1280 ms, and star 4 scales in at 400 + 960 + 160 =
        // 1520 ms.
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        dialogCard.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);
        setVisibility(passiveStars, View.VISIBLE);
        setVisibility(activeStars, View.VISIBLE);
        scenesShown = true;
    }

    private void addTargets(List<View> views, Transition transition) {
        for (View view : views) {
            transition.addTarget(view);
        }
    }

    /**
     * Targets both paths' views, but a Fade animates only views whose visibility changes in this
     * frame, so views that stay hidden are not touched.
     */
    private void addFeedbackFadeIn(TransitionSet transition, int wait) {
        Transition fade = new Fade(Fade.IN);
        fade.addTarget(dividerHorizontal);
        fade.addTarget(sendFeedbackButton);
        fade.addTarget(googlePlayButton);
        fade.addTarget(feedbackField);
        fade.addTarget(feedbackFrame);
        fade.addTarget(feedbackCursor);
        fade.setDuration(150L);
        fade.setStartDelay(wait);
        fade.setInterpolator(new LinearInterpolator());
        transition.addTransition(fade);
    }

    private void addRateTextFade(TransitionSet transition, int wait) {
        // The default Fade mode covers both appearing and disappearing, so the same transition
        // handles the rate text whichever way its visibility changes.
        Transition fade = new Fade();
        fade.addTarget(rateText);
        fade.addTarget(rateUsMessage);
        fade.setDuration(200L);
        fade.setStartDelay(wait);
        fade.setInterpolator(new LinearInterpolator());
        transition.addTransition(fade);
    }

    private void fullscreenWindow(Window window) {
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    private void addCardScale(TransitionSet transition) {
        // The transitions-everywhere Scale animates appearing and disappearing views, and
        // overshoot 2.3 makes the card pop past full size before settling.
        Transition dialogTransition = new Scale();
        dialogTransition.setInterpolator(new OvershootInterpolator(2.3f));
        dialogTransition.addTarget(dialogCard);
        dialogTransition.setDuration(400L);
        transition.addTransition(dialogTransition);
    }

    private void startCursorBlink() {
        // Removes any pending tick before posting, so repeated calls, such as onSceneReady running
        // twice per rating, never stack two blink loops.
        if (handler == null) {
            handler = new Handler();
        } else {
            stopCursorBlink();
        }
        handler.postDelayed(cursorBlinker, 500L);
    }

    /**
     * The question and the passive stars fade in from 120 ms for 280 ms, ending at 400 ms together
     * with the card scale and fade.
     */
    private void addQuestionFadeIn(TransitionSet transition) {
        Transition textTransition = new Fade(Fade.IN);
        textTransition.addTarget(questionText);
        addTargets(passiveStars, textTransition);
        textTransition.setStartDelay(120L);
        textTransition.setDuration(280L);
        textTransition.setInterpolator(new LinearInterpolator());
        transition.addTransition(textTransition);
    }

    private void dismissAfterDelay() {
        // Used from onStart when a rating already exists: the hide starts after 750 ms, then the
        // dialog closes with onClosed, skipped if the fragment is no longer attached by then.
        hideDialog(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {

                if (isAdded()) {
                    dismissDialog(true);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {
                if (isAdded()) {
                    dismissDialog(true);
                }
            }
        }, 750);
    }

    /**
     * The dialog closes without onClosed, and onFeedbackSent is reported instead, even when isAdded() is
     * false.
     */
    private void finishAfterDelay() {
        hideDialog(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (isAdded()) {
                    dismissDialog(false);
                }
                notifyFeedback();
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {
                if (isAdded()) {
                    dismissDialog(false);
                }
                notifyFeedback();
            }
        }, 1500);
    }

    /**
     * The delay is 750 ms when closing from onStart and 1500 ms after feedback, so the thanks scene
     * stays readable.
     */
    private void hideDialog(Transition.TransitionListener transitionListener, int delay) {
        // cardFade excludes the card, so the other disappearing views vanish within 100 ms, while
        // the card shrinks toward 0.2 scale with an anticipate curve and fades out over 400 ms
        // through fadeOut.
        Transition cardFade = new Fade(Fade.OUT);
        cardFade.excludeTarget(dialogCard, true);
        cardFade.setDuration(100L);
        cardFade.setInterpolator(new FastOutLinearInInterpolator());
        Transition cardScale = new Scale(0.2f);
        cardScale.addTarget(dialogCard);
        cardScale.setDuration(400L);
        cardScale.setInterpolator(new AnticipateInterpolator());
        Transition fadeOut = new Fade(Fade.OUT);
        fadeOut.setDuration(400L);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        TransitionSet transition = new TransitionSet();
        // The delay is set on the set, so all three parts wait the same time and then run
        // together.
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transition.setStartDelay(delay);
        transition.addTransition(cardScale);
        transition.addTransition(cardFade);
        transition.addTransition(fadeOut);
        transition.addListener(transitionListener);
        TransitionManager.beginDelayedTransition(rootLayout, transition);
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
        // A send button that is already GONE (the rating 4 path) stays GONE, so it does not regain
        // layout space and move its constrained neighbours during the hide.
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
        // Fades active stars out from right to left: star 4 at 160 ms, then 400, 640 and 880, and
        // star 0 at 1120 ms, each for 240 ms, so the row ends at 1360 ms and only the passive
        // stars remain.
        TransitionSet transition = new TransitionSet();
        addActiveStarsTransition(transition, false, 300);
        // With the close button, its fade-in is added here and it is made visible, matching the
        // pending-dismiss rule in onSceneFinished.
        if (showCloseButton) {
            addCloseButtonFadeIn(transition);
        }

        transition.addListener(collapseListener);
        pendingTransition = transition;
        // Active stars go INVISIBLE after the transition begins, so each one fades out on its own
        // delay.
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        setVisibility(activeStars, View.INVISIBLE);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        }

    }

    private void addActiveStarsTransition(TransitionSet transition, boolean show, int duration) {
        // The show path covers only stars 0 to 3, since star 4 enters through addLastStarScale.
        // The hide path covers all five, with each delay counted from star 4 down.
        if (show) {
            for (int i = 0; i < 4; i++) {
                Transition transition1 = new Fade(Fade.IN);
                transition1.setInterpolator(new AccelerateDecelerateInterpolator());
                transition1.setStartDelay(160 + duration + i * 240);
                transition1.setDuration(240L);
                transition1.addTarget(activeStars.get(i));
                transition.addTransition(transition1);
            }
        } else {
            for (int i = 4, j = 0; i > -1; i--, j++) {
                Transition transition1 = new Fade(Fade.OUT);
                transition1.setInterpolator(new AccelerateDecelerateInterpolator());
                transition1.setStartDelay(160 + j * 240);
                transition1.setDuration(240L);
                transition1.addTarget(activeStars.get(i));
                transition.addTransition(transition1);
            }
        }
    }

    private void addCloseButtonFadeIn(TransitionSet transition) {
        // The fixed 1260 ms delay overlaps the end of the collapse. It animates only when the
        // close button actually changes visibility in that frame.
        Transition fadeMessage = new Fade(Fade.IN);
        fadeMessage.addTarget(closeButton);
        fadeMessage.setStartDelay(1260L);
        fadeMessage.setDuration(300L);
        fadeMessage.setInterpolator(new LinearInterpolator());
        transition.addTransition(fadeMessage);
    }

    private void addCardBoundsChange(TransitionSet transition, int wait, int duration) {
        // Animates the new card height and top margin set by applyRating or transitionToThanks.
        // The close button is targeted too, so its move is animated along with the card's change.
        Transition bounds = new ChangeBounds();
        bounds.addTarget(dialogCard);
        bounds.addTarget(closeButton);
        bounds.setInterpolator(new LinearInterpolator());
        bounds.setDuration(duration);
        bounds.setStartDelay(wait);
        transition.addTransition(bounds);
    }

    private void addRateImageTransitions(TransitionSet transition, int wait) {
        // The rate image and the stars container scale in with a 2.5 overshoot over 440 ms while
        // fading in over 200 ms, both starting at the same delay.
        Transition resizeGraph = new Scale();
        resizeGraph.addTarget(rateImage);
        resizeGraph.addTarget(starsContainer);
        resizeGraph.setDuration(440L);
        resizeGraph.setStartDelay(wait);
        resizeGraph.setInterpolator(new OvershootInterpolator(2.5f));
        Transition fade = new Fade(Fade.IN);
        fade.addTarget(rateImage);
        fade.addTarget(starsContainer);
        fade.setDuration(200L);
        fade.setStartDelay(wait);
        fade.setInterpolator(new FastOutSlowInInterpolator());
        transition.addTransition(resizeGraph);
        transition.addTransition(fade);
    }

    private String getAnswerText(int rating) {
        // Ratings 0, 1, 2 and 4 have their own text, and 4 can be replaced by answer4Text; 3 and
        // any other value fall through to the rating 3 text.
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

    /**
     * Hides views at once, before the transition begins, so they disappear without animating. The
     * rating 4 path drops the feedback views and the Play button, which is restyled later; the
     * other path drops the rating 4 views. Here rating still holds the old value, so the Play
     * button is also hidden when leaving rating 4.
     */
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

    private void cancelPulse() {
        // The flag is set first so the update fired by end() is ignored. end() jumps to the final
        // value and fires onAnimationEnd, which resets the scales, and cancel() follows.
        animationCancelled = true;
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator.cancel();
        }
    }

    private void addIconHiderBounds(TransitionSet transition) {
        // Animates the icon hider from its layout width to the width of 1 that transitionToThanks
        // sets, starting at 320 ms for 440 ms.
        Transition bounds = new ChangeBounds();
        bounds.addTarget(iconHider);
        bounds.setDuration(440L);
        bounds.setStartDelay(320L);
        bounds.setInterpolator(new LinearInterpolator());
        transition.addTransition(bounds);
    }

    private void applyRating(int rating) {
        // The text and card changes wait for the star animation to grow: for rating 2, wait = 300
        // + 100 + 300 - 120 = 580 ms. The card resizes from 580 to 940 ms, the question fades at
        // 580, and the feedback or image views appear at 940.
        int wait = rating * 150 + 100 + 300 - 120;
        boolean excellent = rating == 4;
        // Snaps any running scene, such as the collapse or a previous rating, to its end state
        // before the new start state is captured.
        TransitionManager.endTransitions(rootLayout);
        hideViews(excellent);
        TransitionSet transition = new TransitionSet();
        transition.addListener(ratingStarsListener);
        addStarTransitionsTo(rating, transition);
        addCloseButtonFadeIn(transition);
        addStarScale(rating, transition);
        addCardBoundsChange(transition, wait, 360);
        addQuestionFadeOut(transition, wait);
        addRateTextFade(transition, wait);
        int feedbackWait = wait + 360;
        addFeedbackFadeIn(transition, feedbackWait);
        addRateImageTransitions(transition, feedbackWait);
        // The params are edited in place but only applied by setLayoutParams inside
        // applyRatingLayout, after the transition begins, so ChangeBounds sees the size change.
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) dialogCard.getLayoutParams();
        float rateSize = excellent ? resources.getDimension(R.dimen.rateuslib_scene_big_size_excellent) : resources.getDimension(R.dimen.rateuslib_scene_big_size_good);
        cardParams.height = (int) rateSize;
        // Must run before applyRatingLayout, because it compares against the previous rating held
        // in the field.
        adjustCardTopMargin(cardParams, excellent);
        rateText.setText(getAnswerText(rating));
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        applyRatingLayout(rating, excellent, cardParams);
        // Called at once as well as from ratingStarsListener, so dismissal and the cursor blink
        // are enabled without waiting for the animation.
        onSceneReady();
    }

    private void onRatingClicked(View view) {
        // The flags are set and the keyboard is hidden even when the tap repeats the current
        // rating and the method returns early.
        ratingInProgress = true;
        rated = true;
        KeyboardHelper.hideKeyboard(feedbackField);
        // The tag is set in bindViews. A value outside 0 to 4 throws, and the listener hears about
        // the rating before any animation starts.
        int newRating = (Integer) view.getTag();
        if (newRating == rating) {
            return;
        }
        if (newRating < 0 || newRating > 4) {
            throw new RuntimeException("Incorrect rating value: " + newRating + " click on " + view);
        }
        if (listener != null) {
            listener.onRatingSelected(newRating);
        }
        applyRating(newRating);
    }

    private void onSceneFinished(Transition.TransitionListener listener) {

        if (pendingTransition != null) {
            pendingTransition.removeListener(listener);
        }
        ratingInProgress = false;
        // With the close button, tapping it or outside, or pressing back, becomes allowed once the
        // collapse has finished; without it the dialog waits for a rating.
        if (showCloseButton) {
            pendingDismiss = true;
        }
        // The idle pulse starts only when no cancelPulse has run since the last pulse and no
        // rating exists. It pulses passive star 4, with active star 4 used as the fading circle.
        if (!animationCancelled) {
            if (!rated) {
                startPulse(passiveStar4, 0.1f, true, activeStar4);
            }
        }
    }

    private void addCardFadeIn(TransitionSet transitions) {
        Transition transition = new Fade(Fade.IN);
        transition.setDuration(400L);
        transition.addTarget(dialogCard);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        transitions.addTransition(transition);
    }

    private void applyRatingLayout(int rating, boolean excellent, ConstraintLayout.LayoutParams cardParams) {

        // Going up shows active stars 0 to rating; going down hides rating + 1 through the old
        // rating. From -1 to 2 shows indices 0 to 2; from 3 to 1 hides 2 and 3.
        if (this.rating < rating) {
            setVisibilityUntil(activeStars, rating + 1, View.VISIBLE);
        } else {
            setVisibilityRange(activeStars, rating + 1, this.rating + 1, View.INVISIBLE);
        }

        questionText.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        dialogCard.setLayoutParams(cardParams);
        googlePlayButton.setVisibility(View.VISIBLE);
        if (excellent) {
            dividerHorizontal.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams buttonParams = (ConstraintLayout.LayoutParams) googlePlayButton.getLayoutParams();
            int side = (int) resources.getDimension(R.dimen.rateuslib_google_side);
            int padding = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            // This branch adds the extra margins to whatever the current values are, while the
            // other branch sets absolute values.
            buttonParams.leftMargin += side;
            buttonParams.goneRightMargin += side;
            buttonParams.bottomMargin += (int) resources.getDimension(R.dimen.rateuslib_google_bottom);
            // The Play Store vector icon goes on the left, and the left padding is doubled to make
            // room for it.
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_store_icon, null);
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
            buttonParams.goneRightMargin = sideMargin;
            buttonParams.bottomMargin = 0;
            // Returns the button to a plain text style: no icon, no background, regular text
            // colour.
            googlePlayButton.setCompoundDrawables(null, null, null, null);
            googlePlayButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            googlePlayButton.setLayoutParams(buttonParams);
            googlePlayButton.setBackground(null);
            googlePlayButton.setTextColor(resources.getColor(R.color.rateuslib_text_color));
            feedbackField.setVisibility(View.VISIBLE);
            feedbackFrame.setVisibility(View.VISIBLE);
            sendFeedbackButton.setVisibility(View.VISIBLE);
        }
        // Committed last, because every check above compares the new rating against the previous
        // one.
        this.rating = rating;
    }

    private void adjustCardTopMargin(ConstraintLayout.LayoutParams layoutParams, boolean excellent) {
        // The margin changes only when crossing between the rating 4 layout and the others, and
        // the entry layout (-1) counts as the rating 4 side. From -1 to 2 it sets the difference
        // margin; from 2 to 4 it sets 0; from 2 to 1 or from -1 to 4 it leaves the margin as it
        // is.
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

    private void addQuestionFadeOut(TransitionSet transition, int wait) {
        Transition messageFadeOut = new Fade(Fade.OUT);
        messageFadeOut.addTarget(questionText);
        messageFadeOut.setDuration(200L);
        messageFadeOut.setStartDelay(wait);
        messageFadeOut.setInterpolator(new LinearInterpolator());
        transition.addTransition(messageFadeOut);
    }

    private void addStarTransitionsTo(int rating, TransitionSet transition) {
        // Going down, it queues fade-outs from the old rating down to star 0, 150 ms apart; only
        // stars that really turn INVISIBLE animate. Going up, it fades in from the old rating (or
        // 0) to rating - 1; from -1 to 3 that is stars 0, 1 and 2 at 100, 250 and 400 ms.
        if (this.rating != -1 && this.rating >= rating) {
            int i = 0;
            for (int activeTarget = this.rating; activeTarget > -1; --activeTarget, i++) {
                Transition fromStar = new Fade(Fade.OUT);
                fromStar.setInterpolator(new AccelerateDecelerateInterpolator());
                fromStar.setStartDelay(100 + i * 150);
                fromStar.setDuration(150L);
                fromStar.addTarget(activeStars.get(activeTarget));
                transition.addTransition(fromStar);
            }
        } else {
            int i = 0;
            for (int r = this.rating == -1 ? 0 : this.rating; r < rating; r++, i++) {
                Transition fromStar = new Fade(Fade.IN);
                fromStar.setInterpolator(new AccelerateDecelerateInterpolator());
                fromStar.setStartDelay(100 + i * 150);
                fromStar.setDuration(150L);
                fromStar.addTarget(activeStars.get(r));
                transition.addTransition(fromStar);
            }
        }
    }

    private void addStarScale(int rating, TransitionSet transition) {
        // The chosen star itself scales in after its neighbours, at 100 + steps × 150 ms. From -1
        // to 3 that is 550 ms; from 1 to 3 it is 100 + 2 × 150 = 400 ms.
        View star = activeStars.get(rating);
        Transition scale = new Scale();
        scale.addTarget(star);
        scale.setDuration(300L);
        scale.setStartDelay(100 + (this.rating != -1 ? Math.abs(this.rating - rating) : rating) * 150);
        scale.setInterpolator(new OvershootInterpolator(2.5f));
        transition.addTransition(scale);
    }

    private void addLastStarScale(TransitionSet transition, int wait) {
        // With wait 400 the delay is 1520 ms, which is exactly when star 3 finishes fading in
        // (1280 + 240).
        View star = activeStars.get(4);
        Transition scale = new Scale();
        scale.addTarget(star);
        scale.setDuration(480L);
        scale.setStartDelay(wait + 960 + 160);
        scale.setInterpolator(new OvershootInterpolator(2.5f));
        transition.addTransition(scale);
    }

    private void addCircleTransitions(TransitionSet transition) {
        // Both circles rotate over 480 ms; circleFirst's rotation changes after the transition
        // begins in transitionToThanks. circleSecond also fades in from 320 to 480 ms.
        circleSecond.setAngle(360);
        RotateTransition pathRotation = new RotateTransition();
        pathRotation.setDuration(480L);
        pathRotation.addTarget(circleFirst);
        pathRotation.addTarget(circleSecond);
        pathRotation.setStartDelay(0L);
        pathRotation.setInterpolator(new LinearInterpolator());
        Transition circleFade = new Fade(Fade.IN);
        circleFade.addTarget(circleSecond);
        circleFade.setDuration(160L);
        circleFade.setStartDelay(320L);
        circleFade.setInterpolator(new LinearInterpolator());
        transition.addTransition(circleFade);
        transition.addTransition(pathRotation);
    }

    private void setVisibilityRange(List<View> views, int from, int until, int visibility) {
        // from is inclusive and until is exclusive, so a call with from equal to until changes
        // nothing.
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

    private void openPlayStore() {
        // The listener hears of the click first. The market: URI is tried, and the https store
        // page is used only when no activity handles it.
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
        // Called from onCreateView. It fills the star lists in index order and tags each passive
        // star with its index, which onRatingClicked reads back as the rating.
        resources = getContext().getResources();
        rootLayout = inflate.findViewById(R.id.parent_all);
        dialogCard = inflate.findViewById(R.id.card_dialog);
        closeButton = inflate.findViewById(R.id.btn_close);
        passiveStar0 = inflate.findViewById(R.id.btn_rate0_passive);
        passiveStar1 = inflate.findViewById(R.id.btn_rate1_passive);
        passiveStar2 = inflate.findViewById(R.id.btn_rate2_passive);
        passiveStar3 = inflate.findViewById(R.id.btn_rate3_passive);
        passiveStar4 = inflate.findViewById(R.id.btn_rate4_passive);

        activeStar0 = inflate.findViewById(R.id.btn_rate0_active);
        activeStar1 = inflate.findViewById(R.id.btn_rate1_active);
        activeStar2 = inflate.findViewById(R.id.btn_rate2_active);
        activeStar3 = inflate.findViewById(R.id.btn_rate3_active);
        activeStar4 = inflate.findViewById(R.id.btn_rate4_active);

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

        rateImage = inflate.findViewById(R.id.image_rate);
        starsContainer = inflate.findViewById(R.id.stars);

        questionText = inflate.findViewById(R.id.text_question);
        thanksText = inflate.findViewById(R.id.text_thanks);
        rateText = inflate.findViewById(R.id.text_rate);
        rateUsMessage = inflate.findViewById(R.id.rate_us_message);
        dividerHorizontal = inflate.findViewById(R.id.divider_horizontal);
        feedbackField = inflate.findViewById(R.id.field_feedback);
        feedbackFrame = inflate.findViewById(R.id.frame_feedback);
        feedbackCursor = inflate.findViewById(R.id.field_feedback_cursor);
        sendFeedbackButton = inflate.findViewById(R.id.btn_send_feedback);
        googlePlayButton = inflate.findViewById(R.id.btn_rate_google_play);
        circleFirst = inflate.findViewById(R.id.circle_first);
        circleSecond = inflate.findViewById(R.id.circle_second);
        iconCircle = inflate.findViewById(R.id.icon_circle);
        iconHider = inflate.findViewById(R.id.icon_hider);
        // The root fills the full-screen window, so a tap anywhere on it closes the dialog once a
        // dismiss is pending.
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
        cancelPulse();
        // Re-enables update handling after cancelPulse has set the flag.
        animationCancelled = false;
        // The 1-to-1 range is never used, because the custom evaluator builds a triangle wave from
        // the fraction alone. With deltaScale 0.1, fractions 0.25, 0.5 and 0.75 give 1.05, 1.1 and
        // 1.05 over each 2000 ms cycle, repeating without end.
        pulseAnimator = ValueAnimator.ofFloat(1f, 1f);
        pulseAnimator.setDuration(2000L);
        pulseAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {

                float returnValue;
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
                // On cancel or end the scales reset. The circle stays visible only when the rating
                // is 4 and is hidden otherwise.
                resetScale(animationView);
                if (textTransition) {
                    resetScale(circle);
                    circle.setAlpha(1);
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
                    // The circle must be visible for its alpha animation to show.
                    circle.setVisibility(View.VISIBLE);
                }
            }
        });
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animationCancelled) {
                    return;
                }

                float value = (Float) animation.getAnimatedValue();
                animationView.setScaleX(value);
                animationView.setScaleY(value);
                if (textTransition) {
                    circle.setScaleX(value);
                    circle.setScaleY(value);
                    // Maps the scale back to the range 0 to 1: at the peak value 1.1 with delta
                    // 0.1, (0.1 / 2 / 0.1) × 2 = 1; at rest it is 0. The circle's opacity
                    // therefore rises and falls with its size.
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

    /**
     * Takes effect only if called before the collapse and onSceneFinished read it.
     */
    public RateUsDialog setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    private void onSceneReady() {
        // On rating 4 the Play button pulses without a circle; on the other ratings the cursor
        // blink becomes the only repeating effect.
        ratingInProgress = false;
        pendingDismiss = true;
        startCursorBlink();
        if (rating == 4) {
            startPulse(googlePlayButton, 0.1f, false, null);
        }
    }

    /**
     * Reads the enabled flag from RateusPreferences for this context.
     */
    public static boolean shouldShow(Context context) {
        return RateusPreferences.getInstance(context).isEnabled();
    }

    public static void setShouldShow(Context context, boolean show) {
        RateusPreferences.getInstance(context).setEnabled(show);
    }

    public void showDialog(Context context, FragmentManager manager, String packageName) {
        // Does nothing when the flag is off; otherwise it stores the package name for the store
        // links and shows the dialog under a fixed fragment tag.
        if (!shouldShow(context)) {
            return;
        }
        this.packageName = packageName;
        super.show(manager, "rate_us_dialog");
    }

    public void dismissDialog(boolean notifyListener) {
        // Stops the pulse and the cursor loop before dismissing. dismissAllowingStateLoss lets
        // this run from delayed callbacks even after state was saved, and onClosed is reported
        // after the dismiss.
        cancelPulse();
        stopCursorBlink();
        super.dismissAllowingStateLoss();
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

    public void submitFeedback() {
        // A blank field becomes an empty string, which is still reported through onFeedbackSent.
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
        // These views are hidden before the transition begins, so they vanish at once. Only the
        // card bounds, the circles and the icon hider animate.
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
        TransitionSet transition = new TransitionSet();
        addCardBoundsChange(transition, 0, 320);
        addCircleTransitions(transition);
        addIconHiderBounds(transition);
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) dialogCard.getLayoutParams();
        cardParams.height = (int) resources.getDimension(R.dimen.rateuslib_scene_normal_size);
        cardParams.topMargin = (int) (resources.getDimension(R.dimen.rateuslib_difference_between_screens) / 2.0f);

        ConstraintLayout.LayoutParams hiderParams = (ConstraintLayout.LayoutParams) iconHider.getLayoutParams();
        // A width of 1 is the end value that addIconHiderBounds animates toward.
        hiderParams.width = 1;

        transition.addListener(hideDialogListener);
        // Every layout, rotation and visibility change after this line is captured as the end
        // state, and hideDialogListener then starts the delayed hide when the transition ends.
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        dialogCard.setLayoutParams(cardParams);
        circleFirst.setRotation(360 - 10);
        circleFirst.setVisibility(View.VISIBLE);
        circleSecond.setVisibility(View.VISIBLE);
        iconCircle.setVisibility(View.VISIBLE);
        iconHider.setVisibility(View.VISIBLE);
        iconHider.setLayoutParams(hiderParams);

    }
}
