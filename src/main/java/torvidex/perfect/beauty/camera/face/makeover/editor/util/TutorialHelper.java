/*
 * Turns a list of TutorialStep objects into the intent for the tutorial screen and starts it from
 * the given activity, optionally after a delay. showTutorials first registers the FaceState
 * callback, then launchTutorial builds one Tutorial per step through buildTutorial, choosing the
 * button text by the step's position. It then starts the activity with or without a result code.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.ralberia.tutorialview.g_2;
import com.ralberia.tutorialview.object.Tutorial;
import com.ralberia.tutorialview.object.b_2;
import com.ralberia.tutorialview.object.c_2;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger;

public class TutorialHelper {

    /**
     * Passes g_2.a a callback that sets FaceState.hasMakeup to true when it runs.
     */
    public static void registerSkipListener() {
        Logger.debug("SkipTutorialHelper.setListener - is set");
        g_2.a(() -> {
            FaceState.getInstance().hasMakeup = true;
            Logger.debug("SkipTutorialHelper.setListener - in action");
        });
    }

    /**
     * delayMs above zero delays the launch by that many milliseconds on the calling thread's
     * Looper; the skip listener is registered right away in either case.
     */
    public static void showTutorials(final Activity activity, final int requestCode, final int delayMs,
            final List<TutorialStep> steps, final b_2.a_2 listener) {

        // Registered before any delay, so the callback is in place even when the launch later
        // finds no steps.
        registerSkipListener();
        if (delayMs > 0) {
            new Handler().postDelayed(
                    () -> launchTutorial(activity, requestCode, steps, listener),
                    delayMs);

        } else {
            launchTutorial(activity, requestCode, steps, listener);
        }
    }

    private static void launchTutorial(Activity activity, final int requestCode,
            List<TutorialStep> steps,
            b_2.a_2 listener) {

        // An empty list starts nothing, but the callback registered by showTutorials stays in
        // place.
        if (steps.isEmpty()) {
            return;
        }

        Logger.info("requestCode: %s", requestCode);
        Logger.info("getLocalClassName activity: %s", activity.getLocalClassName());

        c_2 builder = new c_2(activity);

        // A lone step is built as the last one, so its button shows the got-it text.
        if (steps.size() == 1) {
            builder.a(buildTutorial(activity, steps.get(0), false, true,
                    listener));
        } else {
            ArrayList<Tutorial> tutorials = new ArrayList<>();
            for (TutorialStep step : steps) {
                // The comparison is by reference, so only the object in the last slot counts as
                // last: with three steps the buttons read next, next, got it. The same object
                // listed twice, once at the end, would get got it both times.
                boolean hasMoreSteps = step != steps.get(steps.size() - 1);
                tutorials.add(buildTutorial(activity, step, true, !hasMoreSteps,
                        listener));
            }
            builder.a(tutorials);
        }

        builder.a(true);
        builder.b(false);
        Intent it = builder.a();
        // -1 means no result is wanted, so the plain startActivity is used.
        if (requestCode != -1) {
            activity.startActivityForResult(it, requestCode);
        } else {
            activity.startActivity(it);
        }

        // The dummy animation is passed for both enter and exit in place of the default
        // transition.
        activity.overridePendingTransition(R.anim.dummy, R.anim.dummy);
    }

    private static Tutorial buildTutorial(Context context, TutorialStep step,
            boolean hasNextStep,
            boolean isLastStep,
            b_2.a_2 listener) {
        b_2 tutorial = new b_2();

        tutorial.d(step.getTitle());
        tutorial.a(step.getView(), step.getX());
        tutorial.b(step.getDescription());
        tutorial.a(
                ContextCompat.getColor(context, R.color.transparent_black_color));
        tutorial.f(-1);
        tutorial.h(step.getRadius());
        tutorial.a(listener);
        tutorial.a(500L);

        // Circle position and offsets are sent only for steps with customPosition set.
        if (step.isCustomPosition()) {
            tutorial.b((float) step.getCircleY());
            tutorial.a((float) step.getCircleX());
            tutorial.b(step.getOffsetX());
            tutorial.c(step.getOffsetY());
        }

        if (step.isOutlined()) {
            tutorial.e(3);
        }

        // The next text appears only when a later step follows; a single step (hasNextStep false)
        // and the final step both get got it.
        String nextText = hasNextStep && !isLastStep
                ? context.getString(R.string.showcase_next_it_text)
                : context.getString(R.string.showcase_got_it_text);
        String skipText = context.getString(R.string.showcase_skip_text);

        if (step.isHighlightOnly()) {
            tutorial.g(2);
        }

        if (step.isDismissable()) {
            tutorial.d(2);
        }

        tutorial.a(nextText);
        tutorial.c(skipText);

        return tutorial.a();
    }

}
