package torvidex.perfect.beauty.camera.face.makeover.editor.config;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;

public class ToolTemplates {

    /**
     * The tag that holds the tool's patterns and palette in assets talmenia/talmenia_template.xml;
     * "" for a tool without patterns. Sticker tabs pick their own tag.
     */
    public static String getTemplateKey(ToolType type) {
        // Tags must match the XML exactly. EYE_COLOR reads "eye_contact" and EYE_DOUBLE_LID reads
        // "eye_lid", not their enum names.
        switch (type) {
            case LIP_COLOR:
                return "lip_color";
            case EYE_COLOR:
                return "eye_contact";
            case EYE_SHADOW:
                return "eye_shadow";
            case EYE_BROW:
                return "eye_brow";
            case EYE_LASH:
                return "eye_lash";
            case EYE_LINER:
                return "eye_liner";
            case EYE_DOUBLE_LID:
                return "eye_lid";
            case FACE_SKIN:
                return "skin_tone";
            default:
                return "";
        }
    }
}
