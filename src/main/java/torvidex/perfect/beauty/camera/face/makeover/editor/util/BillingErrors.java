/*
 * Turns a numeric billing result into short text; getMessage is the only entry point and keeps no
 * state.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

/**
 * Text for a billing response code: Play Billing codes 0-8 and the billing library's own 100-113.
 */
public class BillingErrors {

    /**
     * Unlisted codes, such as 9 or 105 to 109, fall to the default, which puts the number in the
     * text: 105 gives "Unknown error 105".
     */
    public static String getMessage(int code) {
        switch (code) {
            // 0 means success and still has a message text.
            case 0:
                return "OK";
            case 1:
                return "Canceled by the user";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
            case 100:
                return "Failed to load purchases";
            case 101:
                return "Failed to initialize purchase";
            case 102:
                return "Invalid signature";
            case 103:
                return "Lost context";
            case 104:
                return "Invalid merchant id";
            case 110:
                return "Other error";
            case 111:
                return "Consume failed";
            case 112:
                return "Product details failed";
            case 113:
                return "Binding to Play Store failed";
            default:
                return "Unknown error " + code;
        }
    }
}
