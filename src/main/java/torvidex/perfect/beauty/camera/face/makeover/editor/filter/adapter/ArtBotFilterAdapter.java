/*
 * Shows a horizontal strip of ArtBot filter thumbnails and applies the tapped filter to the photo.
 * Each entry pairs a caption with an ArtBotItem, and a null item stands for the unfiltered
 * original. A tap highlights and scrolls to the entry. For the original it reports straight to the
 * listener; for a filter it shows the loading dialog kept in the FaceState singleton, arms a
 * 15-second timeout check and sends the uploaded image label plus the item's transform to
 * FilterApi.setFilter. If no label exists yet, a Registration is stored in FaceState instead, and
 * its callback applies the filter later. The success and error callbacks close the shared dialog,
 * update the item's success flag and tell the user or the listener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.activities.FiltersActivity;
import torvidex.perfect.beauty.camera.face.makeover.editor.network.ArtBotErrorCode;
import torvidex.perfect.beauty.camera.face.makeover.editor.network.FilterApi;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener.ResultListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.Registration;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.FileUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.NetworkUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;
import util.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.card.MaterialCardView;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Artbot Filter adapter.
 */
public class ArtBotFilterAdapter extends RecyclerView.Adapter<ArtBotFilterAdapter.ThumbnailHolder> {

  private Context context;
  /**
   * first.second is the caption text and second is the item; first.first is not read here.
   */
  private ArrayList<Pair<Pair<String, String>, ArtBotItem>> filters;
  private ResultListener listener;
  /**
   * Starts at 0, so the first entry is highlighted on its first bind; -1 means nothing is
   * selected.
   */
  private int selectedPosition = 0;
  /**
   * Stays null until the adapter is attached, and scrollToItem does nothing while it is null.
   */
  private RecyclerView recyclerView;
  /**
   * Used as the 300 px default until onAttachedToRecyclerView replaces it with the element height
   * of a HorizontalRecyclerView.
   */
  private double thumbnailSize = 300;

  private RecyclerView groupsRecycler;
  /**
   * Caption background colours, picked by group index modulo the array length.
   */
  private String[] filterColors;

  /**
   * While true, bind keeps the premium icon invisible for every item.
   */
  private boolean hidePremium;

  /**
   * Instantiates a new Artbot filter adapter.
   *
   * @param context the context
   * @param filters the filters, each a pair of its names and its item
   * @param listener the result listener
   * @param groupsRecycler the recycler view of the filter groups
   */
  public ArtBotFilterAdapter(Context context,
      ArrayList<Pair<Pair<String, String>, ArtBotItem>> filters,
      ResultListener listener, HorizontalRecyclerView groupsRecycler) {
    this.context = context;
    this.filters = filters;
    // The colour array is read once here, so later resource changes are not picked up by this
    // adapter.
    filterColors = context.getResources().getStringArray(R.array.filters_colors);
    this.listener = listener;
    this.groupsRecycler = groupsRecycler;
    // The result of isUserPremium is not stored, and hidePremium is then set to true
    // unconditionally.
    Prefs.isUserPremium(context);
    hidePremium = true;
  }

  /**
   * Dismiss loading progress dialog.
   * @return true if the dialog was dismissed successfully or false if it was already dismissed or
   * is not visible.
   */
  private boolean dismissProgress() {
    // Returns true only when this call closed a visible dialog; reportLoadTimeout depends on that
    // to toast and log at most once.
    if (FaceState.getInstance().loadingDialog != null
        && FaceState.getInstance().loadingDialog.isShowing()) {
      FaceState.getInstance().loadingDialog.dismiss();
      // Clearing the shared reference makes the identity check in reportLoadTimeout fail for any
      // later timeout.
      FaceState.getInstance().loadingDialog = null;
      Logger.debug("dismissProgress!");
      return true;
    }
    return false;
  }

  /**
   * Show loading progress dialog.
   */
  private void showProgress() {
    // Closes any earlier dialog first, so FaceState tracks a single dialog and the new one
    // replaces the reference that pending timeouts compare against.
    dismissProgress();
    FaceState.getInstance().loadingDialog = new LoadingDialog(context);
    FaceState.getInstance().loadingDialog.show(false);
  }

  @NonNull
  @Override
  public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
    // attachToRoot must be false, because RecyclerView attaches item views itself.
    View itemView = LayoutInflater.from(context)
        .inflate(R.layout.art_bot_thumbnail, viewGroup, false);
    return new ThumbnailHolder(itemView);
  }


  /**
   * Toggle activity overlay. If it is FiltersActivity, then show/hide
   * the unlock banner and set its premium lock
   *
   * @param show the boolean to show or hide the unlock banner
   */
  private void toggleActivityOverlay(boolean show) {
    // Only FiltersActivity has the unlock banner, so any other context makes this a no-op.
    if (context instanceof FiltersActivity) {
      FiltersActivity activity = (FiltersActivity) context;
      if (show) {
        activity.showUnlockBanner();
        activity.setPremiumLocked(true);
      } else {
        activity.hideUnlockBanner();
        activity.setPremiumLocked(false);
      }
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
    if (recyclerView instanceof HorizontalRecyclerView) {
      HorizontalRecyclerView horizontalRecyclerView = (HorizontalRecyclerView) recyclerView;
      int elementWidth = horizontalRecyclerView.getElementWidth();
      int elementHeight = horizontalRecyclerView.getElementHeight();
      Logger.debug("recyclerViewElementWidth %s", elementWidth);
      Logger.debug("recyclerViewElementHeight %s", elementHeight);
      // Only the height is kept and used for the square thumbnail images; the width is only
      // logged.
      thumbnailSize = elementHeight;
    }
  }

  /**
   * Shows the current bitmap from FaceState for the original entry, with both caches off so an
   * edited bitmap is not replaced by an older cached render.
   */
  private static void loadPreviewImage(ImageView imageView, Context context) {
    Bitmap currentBitmap = FaceState.getInstance().getCurrentBitmap();
    RequestBuilder<Drawable> glideRequest = Glide.with(context).load(currentBitmap)
        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.icon_camera);
    glideRequest.listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model,
          Target<Drawable> target,
          boolean isFirstResource) {
        String msg = "GlideException";
        if (e != null) {
          msg = e.getMessage();
        }
        // Falls back to the text "GlideException" when Glide gives no exception.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Logger.error(e, "Error loading image");
        // Returning false lets Glide carry on with its default failure handling for the target.
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model,
          Target<Drawable> target,
          DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the drawable into the ImageView as usual.
        return false;
      }
    });
    glideRequest.into(imageView);
  }

  @Override
  public void onBindViewHolder(@NonNull ThumbnailHolder viewHolder, int position) {
    Pair<Pair<String, String>, ArtBotItem> filterEntry = filters.get(position);
    viewHolder.container.post(
        () -> { // View size is determined after first render pass. Need to wait to adjust layout params
          // Read inside post so the caption has been laid out and its height is no longer 0.
          int captionHeight = viewHolder.caption.getHeight();
          Logger.debug("ThumbnailHolder1 caption.getHeight() %s", captionHeight);
          Logger.debug("ThumbnailHolder1 container.getHeight() %s", viewHolder.container.getHeight());
          ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
          Logger.debug("ThumbnailHolder1 layoutParams.width %s, height %s", layoutParams.width,
              layoutParams.height);
          // The image is shrunk by three caption heights; for example, a size of 300 and a caption
          // of 40 give a 180 px square.
          int imageSize = (int) (thumbnailSize - captionHeight * 3);
          Logger.debug("ThumbnailHolder2 imageSize %s, new size %s", thumbnailSize, imageSize);
          layoutParams.width = imageSize;
          layoutParams.height = imageSize;
          viewHolder.image.setLayoutParams(layoutParams);
          viewHolder.image.requestLayout();
        });
    // Runs at once, before the posted resize, so content is set on the first pass and the size
    // follows after layout.
    viewHolder.bind(filterEntry);
  }

  @Override
  public int getItemCount() {
    return filters.size();
  }

  /**
   * Check if ArtBot has responded by timeout now. If not, report its possible failure to
   * Crashlytics
   */
  private void reportLoadTimeout(ArtBotItem item, LoadingDialog progress) {
    // Runs 15000 ms after a click. Nothing is reported when the item has since succeeded or its
    // own dialog was already gone or replaced by a later tap's, so a late timeout does not undo a
    // finished or failed request, nor close another request's dialog.
    if (item != null && !item.isSuccessful() && FaceState.getInstance().loadingDialog == progress) {
      Logger.debug("failed_to_load_artbot_filter - timeout!");
      // The toast and Crashlytics log happen only when this call itself closed the dialog.
      if (dismissProgress()) {
        String errorText = context.getString(R.string.failed_to_load_artbot_filter) + " (timeout)";
        Crashlytics.log(Log.ERROR, "Artbot", errorText);
        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The type Thumbnail holder.
   */
  class ThumbnailHolder extends RecyclerView.ViewHolder {

    /**
     * The card whose stroke shows the selection and which receives the clicks.
     */
    MaterialCardView container;
    ImageView image;
    ImageView premiumIcon;
    TextView caption;

    ThumbnailHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.thumbnail_art_bot_container);
      image = itemView.findViewById(R.id.thumbnail_image_art_bot);
      premiumIcon = itemView.findViewById(R.id.premium_icon_art_bot);
      caption = itemView.findViewById(R.id.tv_caption);
    }

    /**
     * Set all necessary properties for highlighting the selected element
     */
    private void highlightSelected() {
      // Only sets the selected look; the previous selection is reset when notifyItemChanged
      // rebinds it into the else-branch of bind.
      final int highlightColor = ContextCompat.getColor(context, R.color.colorAccent);
      caption.setTextColor(highlightColor);
      container.setStrokeWidth(context.getResources()
          .getDimensionPixelSize(R.dimen.filter_item_border_selected));
      container.setStrokeColor(highlightColor);
      container.setContentPadding(0, 0, 0, 0);
    }

    /**
     * Scroll thumbnails recycler view so selected element will be visible properly.
     */
    private void scrollToItem(int currentPosition) {
      if (recyclerView != null) {
        // The cast assumes the attached list uses a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
          int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

          // Uses this holder's card width as the scroll step, so every card is taken to be the
          // same width.
          int thumbnailWidth = container.getWidth();
          Logger.debug("firstVisibleItem: %s", firstVisibleItem);
          Logger.debug("currentPosition: %s", currentPosition);
          Logger.debug("container.getWidth: %s", thumbnailWidth);
          // With d = position minus first visible, d > 3 scrolls two cards right, d = 3 one right,
          // d = 1 one left and d = 0 two left; d = 2 or a negative d does not scroll. For example,
          // first visible 5 and position 9 give d = 4 and a scroll of 2 × width.
          if (currentPosition - firstVisibleItem > 3) {
            recyclerView.smoothScrollBy(2 * thumbnailWidth, 0);
          } else if (currentPosition - firstVisibleItem == 3) {
            recyclerView.smoothScrollBy(thumbnailWidth, 0);
          } else if (currentPosition - firstVisibleItem == 1) {
            recyclerView.smoothScrollBy(-thumbnailWidth, 0);
          } else if (currentPosition - firstVisibleItem == 0) {
            recyclerView.smoothScrollBy(-2 * thumbnailWidth, 0);
          }
        }
      }
    }

    /**
     * Bind.
     *
     * @param item the filter's names and its item
     */
    void bind(Pair<Pair<String, String>, ArtBotItem> item) {
      // The -1 defaults stay only for the original entry, whose path never uses them.
      int currentPosition = -1;
      int currentGroupIndex = -1;
      Logger.debug("imageViewPremium.getVisibility() %s", premiumIcon.getVisibility());

      ArtBotItem artBotItem = item.second;
      if (artBotItem != null) {
        // The item carries its own position, which the listener receives; highlighting uses the
        // adapter position instead.
        currentPosition = artBotItem.getPosition();
        currentGroupIndex = artBotItem.getGroupIndex();
      }

      // The caption comes from the second string of the name pair.
      String description = item.first.second;
      // Label
      caption.setText(description);
      if (artBotItem == null) { // Original
        caption.setBackgroundColor(context.getColor(R.color.footerBackground));
        premiumIcon.setVisibility(View.INVISIBLE);
      } else {
        // For example, group index 7 with 5 colours picks filterColors[2].
        caption.setBackgroundColor(Color.parseColor(filterColors[currentGroupIndex % filterColors.length]));
        if (artBotItem.isPremium() && !hidePremium) {
          premiumIcon.setVisibility(View.VISIBLE);
        } else {
          premiumIcon.setVisibility(View.INVISIBLE);
        }
      }

      // There are three cases: nothing selected leaves the styling as it is, this holder selected
      // gets highlighted, and any other holder is reset to a white stroke.
      if (selectedPosition == -1) {
        Logger.debug("none selected in artbot filters");
      } else if (selectedPosition == getAdapterPosition()) {
        highlightSelected();
      } else {
        final int textColor = ContextCompat.getColor(context, R.color.tool_text_color);
        caption.setTextColor(textColor);
        container.setStrokeColor(Color.WHITE);
        container.setContentPadding(0, 0, 0, 0);
      }

      // The original entry shows the live photo; filter entries load their thumbnail URL,
      // centre-cropped with Glide's default caching.
      if (artBotItem == null) {
        try {
          loadPreviewImage(image, context);
        } catch (Exception e) {
          Logger.error(e);
          Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } else {
        RequestBuilder<Drawable> glideRequest = Glide
            .with(context)
            .load(artBotItem.getThumb());

        RequestOptions options = new RequestOptions()
            .centerCrop();
        glideRequest
            .apply(options)
            .into(image);
      }

      // A final copy of the item's position for use inside the click lambda.
      final int clickPosition = currentPosition;
      container.setOnClickListener(v -> {
        try {
          // A second tap on the item already selected does nothing, so the same filter is not
          // requested twice in a row; a filter that has not loaded can be tapped again to retry.
          if (selectedPosition != getAdapterPosition() || (artBotItem != null && !artBotItem.isSuccessful())) {
            highlightSelected();
            // Rebinds the old selection before selectedPosition changes, so the old entry loses
            // its highlight; the order matters.
            notifyItemChanged(selectedPosition);
            selectedPosition = getAdapterPosition();
            scrollToItem(selectedPosition);
            if (artBotItem == null) { // Original
              if (listener != null) {
                // The original is always reported as position 0 with the name "Original".
                listener.onResult(0, "Original");
              }
              if (context instanceof FiltersActivity) {
                ((FiltersActivity) context).hideUnlockBanner();
              }
            } else {
              // Keeps the group selector in step by selecting the tapped item's group there.
              RecyclerView.Adapter adapter = groupsRecycler.getAdapter();
              if (adapter instanceof FilterGroupAdapter) {
                FilterGroupAdapter filterGroupAdapter = (FilterGroupAdapter) adapter;
                filterGroupAdapter.setSelectedIndex(artBotItem.getGroupIndex());
              }

              showProgress();
              // The dialog is captured right after it is created, so the delayed check can tell
              // whether it still belongs to this tap.
              LoadingDialog progress = FaceState.getInstance().loadingDialog;
              // The Handler is created during a click, so the check runs on that thread's looper
              // after 15000 ms.
              new Handler().postDelayed(() -> reportLoadTimeout(artBotItem, progress), 15000);
              // The label holds the uploaded image path; a null or empty value means the upload
              // has not finished.
              String imagePath = FaceState.getInstance().getLabel();
              if (imagePath == null || imagePath.isEmpty()) {
                Logger.debug("The image has not yet been uploaded.");
                String pendingFilterUrl = artBotItem.getTransform();
                // Stores the transform URL with a callback in FaceState; the callback applies this
                // filter with whatever uploaded URL it is given.
                FaceState.getInstance().setRecipe(new Registration(pendingFilterUrl, uploadedUrl -> {
                  Logger.warn("setPendingArtbotFilter %s", pendingFilterUrl);
                  applyArtBotFilter(clickPosition, uploadedUrl, artBotItem);
                }));
              } else {
                ViewHelper.disableBriefly(container);
                // When the image is already uploaded, the filter is requested at once with the
                // stored path.
                applyArtBotFilter(clickPosition, imagePath, artBotItem);
              }
            }
          } else {
            Logger.debug("-> artbot filter already applied");
          }
        } catch (Exception e) {
          // Any exception from the click handling is logged and shown as a toast, so the app keeps
          // running.
          Logger.error(e);
          Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      });
    }

    private void applyArtBotFilter(int clickPosition, String uploadedImageUrl, ArtBotItem artBotItem) {
      // The transform URL and premium flag are read once here and captured by both callbacks.
      String selectedFilterUrl = artBotItem.getTransform();
      boolean premium = artBotItem.isPremium();
      FilterApi.setFilter(uploadedImageUrl, selectedFilterUrl,
          new FilterApi.SetFilterCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
              try {
                String filename = "talmenia_image.png";
                // The save result is only logged; the filename string is only used in that log.
                boolean saved = FileUtils.saveImage(responseBody);
                Logger.warn("check saveFileOnDisk %s saved? %s", filename, saved);
                // With no listener, the item is not marked successful and the banner is left
                // alone, but the dialog is still closed.
                if (listener != null) {
                  // A premium filter shows the unlock banner and lock; a free one hides them.
                  toggleActivityOverlay(premium);
                  listener.onResult(clickPosition, selectedFilterUrl);
                  // Marking success makes the pending timeout skip its report and makes a second
                  // tap on this item do nothing.
                  artBotItem.setSuccessful(true);
                }
                dismissProgress();
              } catch (Exception e) {
                Logger.error(e);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
              }
            }

            @Override
            public void onError(Throwable error, String message) {
              Logger.error(error);
              Logger.debug("doOnFailure message %s", message);
              dismissProgress();
              // Marking failure lets a second tap on this item retry the request.
              artBotItem.setSuccessful(false);
              // The message is translated in one of three ways: "timeout" becomes the server-error
              // text, a "response.code" message is mapped through ArtBotErrorCode, and anything
              // else is parsed as JSON.
              if (message.equalsIgnoreCase("timeout")) {
                message = context.getString(R.string.server_error);
              } else if (message.startsWith("response.code")) {
                try {
                  // substring(13) skips the 13 characters of "response.code", so "response.code
                  // 500" gives 500; if parsing fails, the raw message is kept.
                  int errorCode = Integer.parseInt(message.substring(13).trim());
                  message = ArtBotErrorCode.fromCode(errorCode).getMessage();
                } catch (NumberFormatException e1) {
                  Logger.error(e1);
                }
              } else {
                try {
                  JSONObject jsonObject = new JSONObject(message);
                  Logger.warn("artbot error jsonObject %s", jsonObject.toString());
                  String status = jsonObject.optString("status");
                  String errorMsg = jsonObject.optString("msg");
                  // Only a status of "error" is logged to analytics; a msg other than the two
                  // known ones keeps the raw JSON text as the message.
                  if (status.equalsIgnoreCase("error")) {
                    if (errorMsg.equalsIgnoreCase("transform failed")) {
                      message = context.getString(R.string.failed_to_load_artbot_filter);
                    } else if (errorMsg.equalsIgnoreCase("illegal id")) {
                      message = context.getString(R.string.failed_to_load_artbot_filter_re_enter);
                    }
                    AnalyticsEvents.logFilterFailed(context, selectedFilterUrl, errorMsg);
                  }
                } catch (JSONException e1) {
                  Logger.error(e1);
                }
              }
              // When offline, the no-internet text replaces the message and is shown through
              // FiltersActivity.showToast.
              if (NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
              } else {
                message = context.getString(R.string.no_internet_msg);
                FiltersActivity.showToast(message, context);
              }
              // The final, user-facing message is what Crashlytics records.
              Crashlytics.log(Log.ERROR, "Artbot", message);
            }
          });
    }
  }


}
