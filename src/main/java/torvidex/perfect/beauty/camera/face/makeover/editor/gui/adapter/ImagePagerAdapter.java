/*
 * Pages a fixed array of drawable resource ids. One rounded, bounds-adjusting image view is built
 * per page on demand and removed when the pager drops that page. The view itself is the page key,
 * so isViewFromObject is an identity check.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private int[] imageResIds;

    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.imageResIds = imageResIds;
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RoundedImageView imageView = new RoundedImageView(context);

        imageView.setAdjustViewBounds(true);

        // The view is added to the container before being returned as its key, as PagerAdapter
        // expects.
        container.addView(imageView);

        imageView.setImageResource(imageResIds[position]);
        imageView.setCornerRadiusDimen(R.dimen.dimen_round_corner);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The page count is the array length; the array must not be null.
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
