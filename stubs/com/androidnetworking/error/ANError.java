// Stand-in for Fast Android Networking (not served): only the members this app calls.
package com.androidnetworking.error;

/**
 * A failed request. errorCode is the HTTP status when the server answered with one of 400 and
 * above, otherwise 0; errorDetail is "connectionError", "responseFromServerError" or "parseError".
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " (HTTP " + errorCode + ")" : "")
                + (cause != null ? ": " + cause : "")
                + (errorBody != null && !errorBody.isEmpty() ? ": " + errorBody : ""), cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
