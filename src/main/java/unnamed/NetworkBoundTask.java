/*
 * Maps a LiveData of wrapped responses to a LiveData of Resource. It checks for a transport
 * failure first, then the server status, then converts data to T. Each execute call invokes
 * createCall afresh, and parseResponse reads T by reflection from the anonymous subclass.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.dorteno.hsp.manyu.network.ResponseJson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Runs one call whose answer is wrapped in a ResponseJson and turns it into a Resource: status 0
 * gives success with the parsed data, any other status an error with the server's message, and a
 * failed call an error with the failure's message. Subclass it anonymously with the concrete T.
 */
public abstract class NetworkBoundTask<T> {

    public abstract LiveData<ApiResponse<ResponseJson>> createCall();

    /**
     * Converts data to T, the type argument of the anonymous subclass.
     */
    public T parseResponse(ResponseJson responseJson) {
        // Works only when the runtime class directly extends NetworkBoundTask with a concrete
        // argument: for new NetworkBoundTask<UserBean>() {...} the first type argument is
        // UserBean. fastjson's TypeUtils.cast then converts the raw data value to that type.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return TypeUtils.cast(responseJson.getData(), type, ParserConfig.getGlobalInstance());
    }

    public LiveData<Resource<T>> execute() {
        return Transformations.map(createCall(), response -> {
            if (!response.isSuccessful()) {
                return Resource.error(response.errorMessage);
            }
            ResponseJson json = response.body;
            // Resource.SUCCESS (0) also serves as the server's success status. Status 0 with
            // message "ok" becomes success with the parsed data and "ok"; status 1 becomes an
            // error carrying the server's message.
            if (json.getStatus() != Resource.SUCCESS) {
                return Resource.error(json.getMessage());
            }
            return Resource.success(parseResponse(json), json.getMessage());
        });
    }
}
