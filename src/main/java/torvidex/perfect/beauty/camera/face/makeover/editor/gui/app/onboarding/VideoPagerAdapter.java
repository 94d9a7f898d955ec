package torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import util.log.Logger;

/**
 * Screen pager adapter holding onboarding videos on each screen
 */
public class VideoPagerAdapter extends PagerAdapter {
    /**
     * Pages come from the index-aligned video and title arrays; the page count is the video
     * array's length.
     */
    private Context context;
    private int[] videoResIds = {
            R.raw.blemish_video,
            R.raw.blur_video,
            R.raw.crop_video
    };
    private int[] titleResIds = {
            R.string.welcome_to,
            R.string.turn_your_photo_into_art,
            R.string.make_every_photo_count
    };
    private VideoView videoView;

    VideoPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return videoResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup)
                LayoutInflater.from(context).inflate(R.layout.screen_onboarding_video, container, false);
        TextView titleTv = layout.findViewById(R.id.tv_onboarding_title);
        // The title array must be at least as long as the video array, or a later page throws.
        titleTv.setText(titleResIds[position]);
        TextView talmeniaTv = layout.findViewById(R.id.tv_onboarding_talmenia);
        if (position == 0) {
            // The extra label is shown only on the first page.
            talmeniaTv.setVisibility(View.VISIBLE);
        }
        // Only the most recently created page's video view is kept here.
        videoView = layout.findViewById(R.id.video_view_onboarding);
        // fit screen by width and height
        videoView.getHolder().setSizeFromLayout();

        // A playback setup failure is logged and the page is still added, without its video.
        try {
            Logger.debug("videoView.hasFocus() %s", videoView.hasFocus());

            int videoResId = videoResIds[position];
            videoView.setVideoURI(Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + videoResId));
            videoView.setOnPreparedListener(mp -> {
                // Looping is set once the player is prepared, so each page's video repeats until
                // it is stopped.
                mp.setLooping(true);
            });

            videoView.start();

            videoView.requestFocus();
            Logger.debug("videoView %s", videoView);
            Logger.debug("videoView.isPlaying? %s", videoView.isPlaying());
        } catch (Exception e) {
            Logger.error(e, "videoViewError");
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Stops the removed page's own video, not the last-instantiated one.
        VideoView videoView = ((View) object).findViewById(R.id.video_view_onboarding);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
