/*
 * Holds a crop view's settings across a save and restore of instance state, written to a Parcel
 * and rebuilt from it. writeToParcel and the private Parcel constructor handle every field in the
 * same order, since a Parcel is read back by position, not by name. Booleans travel as the ints 1
 * or 0, the enum values and the compress format as Serializable objects, and the two Uris as
 * Parcelables. A new field needs a write and a read at the same spot in both lists, after the
 * superclass state.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Fields are package-private so code in this package can copy settings in before saving and out
 * after restoring.
 */
class SavedState extends View.BaseSavedState {
    /**
     * The Parcelable contract needs this static CREATOR; it rebuilds a state through the private
     * Parcel constructor and sizes arrays for the framework.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SavedState createFromParcel(Parcel parcel) {
            return new SavedState(parcel);
        }

        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
    int aspectX;
    int aspectY;
    int backgroundColor;
    Bitmap.CompressFormat compressFormat;
    int compressQuality;
    CropImageView.CropRatio cropImageMode;
    int exifRotation;
    boolean fixAspectRatio;
    int frameBottom;
    int frameColor;
    int frameLeft;
    int frameRight;
    int frameTop;
    CropImageView.ShowMode guideMode;
    float guideStrokeWidth;
    CropImageView.ShowMode handleMode;
    float handleSize;
    float initialScale;
    float minFrameSize;
    int outputHeight;
    int outputWidth;
    float overlayAlpha;
    Uri saveUri;
    int sampleHeight;
    int sampleWidth;
    boolean showGuide;
    boolean showHandles;
    boolean showIntentChooser;
    Uri sourceUri;
    boolean useCustomBounds;
    boolean animateChanges;
    int maxWidth;
    int maxHeight;
    int maxSampleWidth;
    int maxSampleHeight;
    float scale;
    float rotation;

    /**
     * Used when saving; it wraps the parent view's state and leaves every field at its default
     * until set.
     */
    SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Used on restore through CREATOR; super(parcel) consumes the parent state first, so reading
     * starts exactly where writeToParcel began writing its own fields.
     */
    private SavedState(Parcel parcel) {
        super(parcel);
        this.cropImageMode = (CropImageView.CropRatio)parcel.readSerializable();
        this.aspectX = parcel.readInt();
        this.aspectY = parcel.readInt();
        this.exifRotation = parcel.readInt();
        this.guideMode = (CropImageView.ShowMode)parcel.readSerializable();
        this.handleMode = (CropImageView.ShowMode)parcel.readSerializable();
        // Any nonzero int counts as true, matching the 1 or 0 written below.
        this.showGuide = parcel.readInt() != 0;
        this.showHandles = parcel.readInt() != 0;
        this.frameColor = parcel.readInt();
        this.backgroundColor = parcel.readInt();
        this.overlayAlpha = parcel.readFloat();
        this.guideStrokeWidth = parcel.readFloat();
        this.handleSize = parcel.readFloat();
        this.initialScale = parcel.readFloat();
        this.minFrameSize = parcel.readFloat();
        this.fixAspectRatio = parcel.readInt() != 0;
        this.outputWidth = parcel.readInt();
        this.outputHeight = parcel.readInt();
        this.scale = parcel.readFloat();
        this.rotation = parcel.readFloat();
        this.animateChanges = parcel.readInt() != 0;
        this.maxWidth = parcel.readInt();
        this.maxHeight = parcel.readInt();
        // Uri's own class loader is passed so the Parcel can find the Uri type; a null Uri written
        // below comes back as null.
        this.sourceUri = parcel.readParcelable(Uri.class.getClassLoader());
        this.saveUri = parcel.readParcelable(Uri.class.getClassLoader());
        this.compressFormat = (Bitmap.CompressFormat)parcel.readSerializable();
        this.compressQuality = parcel.readInt();
        this.showIntentChooser = parcel.readInt() != 0;
        this.sampleWidth = parcel.readInt();
        this.sampleHeight = parcel.readInt();
        this.maxSampleWidth = parcel.readInt();
        this.maxSampleHeight = parcel.readInt();
        this.useCustomBounds = parcel.readInt() != 0;
        this.frameLeft = parcel.readInt();
        this.frameTop = parcel.readInt();
        this.frameRight = parcel.readInt();
        this.frameBottom = parcel.readInt();
    }

    /**
     * Writes the parent state first, then each field in the order the Parcel constructor reads
     * them; moving one line here without its twin there shifts every later value.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeSerializable(this.cropImageMode);
        parcel.writeInt(this.aspectX);
        parcel.writeInt(this.aspectY);
        parcel.writeInt(this.exifRotation);
        parcel.writeSerializable(this.guideMode);
        parcel.writeSerializable(this.handleMode);
        // The ternary yields 1L or 0L, cast down to the int 1 or 0.
        parcel.writeInt((int)(this.showGuide?1L:0L));
        parcel.writeInt((int)(this.showHandles?1L:0L));
        parcel.writeInt(this.frameColor);
        parcel.writeInt(this.backgroundColor);
        parcel.writeFloat(this.overlayAlpha);
        parcel.writeFloat(this.guideStrokeWidth);
        parcel.writeFloat(this.handleSize);
        parcel.writeFloat(this.initialScale);
        parcel.writeFloat(this.minFrameSize);
        parcel.writeInt((int)(this.fixAspectRatio?1L:0L));
        parcel.writeInt(this.outputWidth);
        parcel.writeInt(this.outputHeight);
        parcel.writeFloat(this.scale);
        parcel.writeFloat(this.rotation);
        parcel.writeInt((int)(this.animateChanges?1L:0L));
        parcel.writeInt(this.maxWidth);
        parcel.writeInt(this.maxHeight);
        parcel.writeParcelable(this.sourceUri, flags);
        parcel.writeParcelable(this.saveUri, flags);
        parcel.writeSerializable(this.compressFormat);
        parcel.writeInt(this.compressQuality);
        parcel.writeInt((int)(this.showIntentChooser?1L:0L));
        parcel.writeInt(this.sampleWidth);
        parcel.writeInt(this.sampleHeight);
        parcel.writeInt(this.maxSampleWidth);
        parcel.writeInt(this.maxSampleHeight);
        parcel.writeInt((int)(this.useCustomBounds?1L:0L));
        parcel.writeInt(this.frameLeft);
        parcel.writeInt(this.frameTop);
        parcel.writeInt(this.frameRight);
        parcel.writeInt(this.frameBottom);
    }
}
