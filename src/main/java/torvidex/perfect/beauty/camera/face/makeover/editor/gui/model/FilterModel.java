/*
 * Describes one editing tool: its localized label, icon drawable, optional help video resource,
 * its ToolType and whether it needs a detected face. The static create method maps a ToolType to
 * those resources and passes them to the constructor, which derives the face requirement from the
 * icon id alone, not from the type. The model can also carry a FooterHolder set later through
 * setHolder and read back with getHolder; apart from those two methods, only toString reads it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FooterHolder;

import android.content.Context;

public class FilterModel {


    /**
     * Row holder stored by setHolder; null until that call, and printed by toString.
     */
    private FooterHolder holder;

    private String label;

    /**
     * Drawable resource id; the constructor's switch compares it against face-feature icons to set
     * mustHaveDetectedFace.
     */
    private int iconRes;
    /**
     * Raw resource id of the tool's help video, or -1 when create has no video for the type.
     */
    private int helpVideoId;
    /**
     * Set once in the constructor from iconRes; no method here changes it afterwards.
     */
    private boolean mustHaveDetectedFace;

    /**
     * Public field that callers may read or overwrite directly; it is null when create was given a
     * null type.
     */
    public ToolType toolType;

    /**
     * Stores the arguments as given, with no checks; a videoId of -1 is how create marks a tool
     * without a help video.
     */
    public FilterModel(String label, int iconRes, int videoId, ToolType toolType) {
        this.label = label;
        this.iconRes = iconRes;
        this.helpVideoId = videoId;
        this.toolType = toolType;

        // The face requirement is keyed on the icon, not on toolType, so a new face tool gets the
        // flag only if its icon id is listed here. Example: create with FACE_SKIN picks
        // icon_skin_tone, which is listed, so the flag becomes true; SMOOTH picks icon_smooth,
        // which is not, so it stays false.
        switch (iconRes) {
            case R.drawable.icon_lip_color:
            case R.drawable.icon_magic:
            case R.drawable.icon_eye_color:
            case R.drawable.icon_eyebag:
            case R.drawable.icon_eyebrighten:
            case R.drawable.icon_eyebrow:
            case R.drawable.icon_eyeliner:
            case R.drawable.icon_eyeshadow:
            case R.drawable.icon_eyelash:
            case R.drawable.icon_eyelid:
            case R.drawable.icon_eye_scale:
            case R.drawable.icon_eyebrow_reshape:
            case R.drawable.icon_nose:
            case R.drawable.icon_eye:
            case R.drawable.icon_lips_reshape:
            case R.drawable.icon_slim:
            case R.drawable.icon_face_reshape:
            case R.drawable.icon_skin_tone:
                mustHaveDetectedFace = true;
                break;
            // All other icons, including the icon_blur fallback used by create, leave the flag
            // false.
            default:
                mustHaveDetectedFace = false;
                break;
        }

    }

    /**
     * Replaces any earlier holder; null is stored as given.
     */
    public void setHolder(FooterHolder holder) {
        this.holder = holder;
    }

    public FooterHolder getHolder() {
        return holder;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMustHaveDetectedFace() {
        return mustHaveDetectedFace;
    }

    /**
     * Lists every field, including the attached holder and tool type, for logging.
     */
    @Override
    public String toString() {
        return "FilterModel{" +
                "icon=" + iconRes +
                ", label='" + label + '\'' +
                ", helpVideoId=" + helpVideoId +
                ", mustHaveDetectedFace=" + mustHaveDetectedFace +
                ", holder=" + holder +
                ", toolType=" + toolType +
                '}';
    }

    public int getHelpVideoId() {
        return helpVideoId;
    }

    /**
     * static creator for our filtermodel
     * */
    public static FilterModel create(Context context, ToolType type) {
        // Defaults kept when type is null or matches no case: the blur icon, the error string as
        // label, and -1 for no help video.
        int icon = R.drawable.icon_blur;
        String label = context.getString(R.string.error);
        int helpVideoId = -1;
        // A null type skips the switch, since switching on a null enum reference throws
        // NullPointerException; the result then carries the defaults and a null toolType.
        if (type != null) {
            switch (type) {
                case CROP:
                    label = context.getString(R.string.crop);
                    icon = R.drawable.icon_crop;
                    helpVideoId = R.raw.crop_video;

                    break;

                case DETAILS_FILTER:
                    label = context.getString(R.string.pbt_sharpen_filter_name);
                    icon = R.drawable.icon_sharpen;
                    helpVideoId = R.raw.sharpen_video;
                    break;

                case SMOOTH:
                    label = context.getString(R.string.pbt_smooth_name);
                    icon = R.drawable.icon_smooth;
                    helpVideoId = R.raw.smooth_video;
                    break;

                case FACE_SKIN:
                    label = context.getString(R.string.faceskin);
                    icon = R.drawable.icon_skin_tone;
                    helpVideoId = R.raw.skin_tone;
                    break;


                case BLEMISH:
                    label = context.getString(R.string.blemish);
                    icon = R.drawable.icon_blemish;
                    helpVideoId = R.raw.blemish_video;
                    break;

                case TEETH_WHITENING_MANUAL:
                    label = context.getString(R.string.whiten);
                    icon = R.drawable.icon_teeth;
                    helpVideoId = R.raw.whiten_video;
                    break;

                // BLUR sets no icon, so it keeps the icon_blur default from above.
                case BLUR:
                    label = context.getString(R.string.blur);
                    helpVideoId = R.raw.blur_video;
                    break;



                // From here on only RESHAPE and EYE_SCALE set a help video; every other case keeps
                // -1.
                case LIP_COLOR:
                    label = context.getString(R.string.lip_color);
                    icon = R.drawable.icon_lip_color;
                    break;
                case EYE_COLOR:
                    label = context.getString(R.string.eye_color);
                    icon = R.drawable.icon_eye_color;
                    break;
                case EYE_BROW:
                    label = context.getString(R.string.eyebrow);
                    icon = R.drawable.icon_eyebrow;
                    break;

                case EYE_DOUBLE_LID:
                    label = context.getString(R.string.doubleeyelid);
                    icon = R.drawable.icon_eyelid;
                    break;
                case EYE_LASH:
                    label = context.getString(R.string.eyelash);
                    icon = R.drawable.icon_eyelash;
                    break;
                case EYE_SHADOW:
                    label = context.getString(R.string.eyeshadow);
                    icon = R.drawable.icon_eyeshadow;
                    break;
                case EYE_LINER:
                    label = context.getString(R.string.eyeliner);
                    icon = R.drawable.icon_eyeliner;
                    break;
                case EYE_BAG:
                    label = context.getString(R.string.eyebag);
                    icon = R.drawable.icon_eyebag;
                    break;
                case EYE_BRIGHTEN:
                    label = context.getString(R.string.eyebrighten);
                    icon = R.drawable.icon_eyebrighten;
                    break;



                case FILTERS:
                    label = context.getString(R.string.image_filters);
                    icon = R.drawable.icon_image_filter;
                    break;
                case STICKER:
                    label = context.getString(R.string.category_sticker);
                    icon = R.drawable.icon_stickers;
                    break;


                case SLIM:
                    label = context.getString(R.string.slim);
                    icon = R.drawable.icon_slim;
                    break;
                // RESHAPE uses icon_reshape, which is not in the constructor's list, so its model
                // needs no detected face, whereas SLIM's icon_slim is listed and does.
                case RESHAPE:
                    label = context.getString(R.string.reshape);
                    icon = R.drawable.icon_reshape;
                    helpVideoId = R.raw.reshape_video;
                    break;

                case MAGIC:
                    label = context.getString(R.string.magic);
                    icon = R.drawable.icon_magic;
                    break;

                case NOSE:
                    label = context.getString(R.string.str_nose);
                    icon = R.drawable.icon_nose;
                    break;

                case LIPS:
                    label = context.getString(R.string.str_lips);
                    icon = R.drawable.icon_lips_reshape;
                    break;

                case EYE:
                    label = context.getString(R.string.str_eye);
                    icon = R.drawable.icon_eye;
                    break;

                case EYEBROW_RESHAPE:
                    label = context.getString(R.string.str_eyebrow);
                    icon = R.drawable.icon_eyebrow_reshape;
                    break;

                case EYE_SCALE:
                    label = context.getString(R.string.eye_scale);
                    icon = R.drawable.icon_eye_scale;
                    helpVideoId = R.raw.eye_scale_video;
                    break;


                // Any other type gets the same error label, the blur icon and no video, which also
                // makes mustHaveDetectedFace false.
                default:
                    label = context.getString(R.string.error);

                    break;
            }
        }
        // The face flag is decided inside the constructor from icon: CROP yields false through
        // icon_crop, EYE_SCALE true through icon_eye_scale.
        return new FilterModel(label, icon, helpVideoId, type);
    }
}
