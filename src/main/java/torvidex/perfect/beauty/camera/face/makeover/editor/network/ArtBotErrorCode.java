/*
 * Maps the HTTP status codes of the server's answers to short messages, with UNKNOWN for any code
 * not listed.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.network;

/**
 * Messages for the HTTP status codes the ArtBot server answers with.
 */
public enum ArtBotErrorCode {
    BAD_REQUEST(400, "Bad request"),
    UNAUTHORIZED(401, "Not authorized"),
    FORBIDDEN(403, "Access denied"),
    NOT_FOUND(404, "Filter not found"),
    TIMEOUT(408, "Request timed out"),
    TOO_LARGE(413, "Image is too large"),
    TOO_MANY_REQUESTS(429, "Too many requests, try again later"),
    SERVER_ERROR(500, "Server error"),
    /**
     * Uses the same message as 500.
     */
    BAD_GATEWAY(502, "Server error"),
    UNAVAILABLE(503, "Server is busy, try again later"),
    GATEWAY_TIMEOUT(504, "Server timed out"),
    UNKNOWN(-1, "Unknown error");

    private final int code;
    private final String message;

    ArtBotErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans the values one by one; an unmatched code, including any success code, gives UNKNOWN,
     * as does -1.
     */
    public static ArtBotErrorCode fromCode(int code) {
        for (ArtBotErrorCode value : values()) {
            if (value.code == code) return value;
        }
        return UNKNOWN;
    }

    public String getMessage() {
        return message;
    }
}
