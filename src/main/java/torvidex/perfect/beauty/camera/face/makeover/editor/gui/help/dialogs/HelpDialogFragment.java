/*
 * Shows a full-screen help video for a filter as a dialog fragment. show optionally waits 300 ms,
 * then showDialog adds the fragment only when the filter has a help video id other than -1, the
 * activity is alive and the app is visible; otherwise it just logs. The fragment plays the video
 * on a loop and posts hideRunnable on a Handler to call fadeOutAndDismiss, which does not close
 * the dialog but runs a fader on the got-it button and lets a click or cancel close it. When the
 * dialog closes, a BaseActivity gets its immersive mode reapplied.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.activities.BaseActivity;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.DeviceUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import util.log.Logger;

public class HelpDialogFragment extends DialogFragment {
    private static final int DISMISS_DELAY_MS = 6_000;
    private static final String FILTER_MODEL_KEY = "FILTER_MODEL_KEY";
    private static final String ENABLE_DISMISS_KEY = "ENABLE_DISMISS_KEY";

    private View videoView;
    private View rootView;
    private View gotItButton;

    private int helpVideoId;
    private Runnable hideRunnable = () -> fadeOutAndDismiss();
    private Handler handler = new Handler();

    public HelpDialogFragment() {
    }

    public static void show(final Activity activity, final FilterModel filterModel, boolean delayed, boolean enableDismiss) {
        if (delayed) {
            // This Handler binds to the calling thread's Looper; the checks in showDialog run
            // after the delay, so an activity that finished meanwhile is skipped.
            new Handler().postDelayed(() -> showDialog(activity, filterModel, enableDismiss), 300);
        } else {
            showDialog(activity, filterModel, enableDismiss);
        }
    }

    private static void showDialog(Activity activity, FilterModel filterModel, boolean enableDismiss) {
        // -1 marks a filter with no help video; a null model is also skipped, and nothing is
        // logged for it.
        boolean filterPreparedForTutorial =
                filterModel != null && filterModel.getHelpVideoId() != -1;

        if (filterPreparedForTutorial
                && !activity.isFinishing()
                && !(DeviceUtils.supportsIsDestroyed() && activity.isDestroyed())
                && TalmeniaApp.getInstance().isAppVisible()) {
            Fragment fragment = newInstance(filterModel, enableDismiss);
            // The activity must be an AppCompatActivity for this cast; the fragment is added
            // without a container, so it shows as a dialog, tagged with this class name.
            final FragmentTransaction ft = ((AppCompatActivity) activity)
                    .getSupportFragmentManager()
                    .beginTransaction();
            if (!fragment.isAdded()) {
                ft.add(fragment, HelpDialogFragment.class.getName());
                ft.commit();
            }
        } else {
            if (filterModel != null) {
                final String filterName = filterModel.getLabel();
                Logger.info("Help for '%s' will be in future version", filterName);
            }
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent theme has no title bar, and copying the activity's system UI flags keeps
        // the system bars hidden or shown as they were behind the dialog.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow()
                .getDecorView()
                .setSystemUiVisibility(getActivity().getWindow()
                        .getDecorView()
                        .getSystemUiVisibility());
        // Setting dialog to non-cancelable
        dialog.setCancelable(false);
        return dialog;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).applyImmersiveMode();
        }
        super.onDismiss(dialog);
    }

    /**
     * The model must not be null here, since its video id is read at once.
     */
    public static HelpDialogFragment newInstance(FilterModel filterModel,
                                                 boolean enableDismissByClick) {
        HelpDialogFragment f = new HelpDialogFragment();

        Bundle args = new Bundle();
        // Only the help video id travels in the arguments; helpVideoId holds that raw resource
        // id.
        args.putInt(FILTER_MODEL_KEY, filterModel.getHelpVideoId());
        args.putBoolean(ENABLE_DISMISS_KEY, enableDismissByClick);
        f.setArguments(args);

        return f;
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_dialog, container);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gotItButton = view.findViewById(R.id.btn_got_it);
        // A missing argument reads as 0, so the fragment relies on being built by newInstance.
        helpVideoId = getArguments().getInt(FILTER_MODEL_KEY);
        boolean enableDismissByClick = getArguments().getBoolean(ENABLE_DISMISS_KEY);

        VideoView videoView = view.findViewById(R.id.vv_help_video);
        videoView.setZOrderOnTop(true);
        // Builds an android.resource URI from the package name and the raw resource id, a form
        // VideoView can play from the app's bundled resources.
        String video = "android.resource://" + getContext().getPackageName() + "/" + helpVideoId;
        videoView.setVideoPath(video);
        // Runs once the player is ready; without click dismissal it also schedules hideRunnable
        // after one play of the looping video, so a 4000 ms clip gets the fader at 4 s.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            if (!enableDismissByClick) {
                int duration = mp.getDuration();
                Logger.debug("duration of tutorial video: %s", duration);
                handler.postDelayed(hideRunnable, duration);
            }
        });
        videoView.start();
        videoView.requestFocus();
        rootView = view;
        this.videoView = videoView;

        // With click dismissal the dialog can be closed at once; otherwise it stays non-cancelable
        // until hideRunnable fires.
        if (enableDismissByClick) {
            fadeOutAndDismiss();
        } else {
            setCancelable(false);
        }

        // Posted in both cases as an upper bound; the first hideRunnable to fire runs
        // fadeOutAndDismiss, which clears any posts still pending at that moment.
        handler.postDelayed(hideRunnable, DISMISS_DELAY_MS);
    }

    @Override public void onDestroyView() {
        // The delayed fades belong to this view; none runs once it is gone.
        handler.removeCallbacks(hideRunnable);
        super.onDestroyView();
    }

    private void setupClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Removes pending hideRunnable posts so the timers do not run it again, starts the button
     * fader, makes a click on each of the three views dismiss the dialog, and lets back cancel it.
     */
    private synchronized void fadeOutAndDismiss() {
        handler.removeCallbacks(hideRunnable);
        final ViewFader viewFader = new ViewFader(gotItButton, 9);
        viewFader.setDuration(400);
        viewFader.start();
        setupClickListener(videoView);
        setupClickListener(rootView);
        setupClickListener(gotItButton);
        setCancelable(true);
    }
}
