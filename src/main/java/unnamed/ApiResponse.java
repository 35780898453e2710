package unnamed;

import retrofit2.Response;

/**
 * What a retrofit call hands back: the body of a successful answer, or the reason it failed.
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    /**
     * The call did not get an answer (no connection, timeout).
     */
    public ApiResponse(Throwable error) {
        code = 500;
        body = null;
        errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * The server answered; an HTTP error or an empty body counts as a failure.
     */
    public ApiResponse(Response<T> response) {
        code = response.code();
        body = response.isSuccessful() ? response.body() : null;
        errorMessage = body != null ? null : ("HTTP " + code + " " + response.message()).trim();
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }
}
