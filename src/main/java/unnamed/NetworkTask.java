/*
 * Maps each ApiResponse that createCall emits to a Resource; a successful response's body becomes
 * the data as is, and the message stays null.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

/**
 * Runs one call whose answer is the bean itself (no ResponseJson wrapper) and turns it into a
 * Resource: success with the bean, or an error with the failure's message.
 */
public abstract class NetworkTask<T> {

    public abstract LiveData<ApiResponse<T>> createCall();

    public LiveData<Resource<T>> execute() {
        return Transformations.map(createCall(), response -> response.isSuccessful()
                ? Resource.success(response.body, null)
                : Resource.error(response.errorMessage));
    }
}
