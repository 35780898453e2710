/*
 * Turns a retrofit outcome into either a body or an error text, and isSuccessful is true exactly
 * when a body was kept. One constructor handles calls that threw; the other handles answers and
 * reads the error body when there is one.
 */
package unnamed;

import java.io.IOException;

import retrofit2.Response;

/**
 * What a retrofit call hands back: the body of a successful answer, or the reason it failed.
 */
public class ApiResponse<T> {
    public final T body;
    public final String errorMessage;

    /**
     * The call did not get an answer (no connection, timeout).
     */
    public ApiResponse(Throwable error) {
        body = null;
        // Falls back to toString, which includes the exception class, when the throwable has no
        // message.
        errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * The server answered; an HTTP error or an empty body counts as a failure, whose message is
     * the server's error text when it sent one.
     */
    public ApiResponse(Response<T> response) {
        body = response.isSuccessful() ? response.body() : null;
        String text = "";
        try {
            // A read failure leaves text empty, so the HTTP status line is used instead.
            text = response.errorBody() != null ? response.errorBody().string() : "";
        } catch (IOException ignored) {
        }
        // Example: a 404 with an empty error body and message "Not Found" gives "HTTP 404 Not
        // Found"; with an empty message, trim gives "HTTP 404".
        errorMessage = body != null ? null : !text.isEmpty() ? text : ("HTTP " + response.code() + " " + response.message()).trim();
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }
}
