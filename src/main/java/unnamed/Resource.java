/*
 * Carries one request's outcome in public, mutable fields. success keeps whatever message it is
 * given (the server's from NetworkBoundTask, null from NetworkTask), and error always leaves data
 * null.
 */
package unnamed;

/**
 * The result a screen observes: status 0 with data on success, -1 with a message on failure.
 */
public class Resource<T> {
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    public int status;
    public String message;
    public T data;

    public Resource(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public static <T> Resource<T> success(T data, String message) {
        return new Resource<>(SUCCESS, message, data);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(ERROR, message, null);
    }
}
