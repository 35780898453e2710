/*
 * Wraps each Retrofit Call in a LiveData through a CallAdapter. get inspects the declared return
 * type and extracts the body type for the converter. adapt creates one LiveData per call, which
 * enqueues the call on its first activation and then delivers either the Response or the Throwable
 * as an ApiResponse.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets ApiService methods return {@code LiveData<ApiResponse<T>>}: the call is enqueued when the
 * LiveData first becomes active and its outcome is posted once. Other return types are left to
 * retrofit's own adapters.
 */
public class ResponseAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit try the next registered factory.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // Both casts require the declared type to be parameterized as LiveData<ApiResponse<T>>.
        // getParameterUpperBound resolves wildcards, so LiveData<ApiResponse<UserBean>> yields
        // ApiResponse<UserBean> here and UserBean on the next line.
        Type apiResponseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) apiResponseType);
        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
            @Override
            public Type responseType() {
                // The converter parses the HTTP body as this type, for example UserBean, not as
                // ApiResponse.
                return bodyType;
            }

            @Override
            public LiveData<ApiResponse<Object>> adapt(Call<Object> call) {
                return new LiveData<ApiResponse<Object>>() {
                    public final AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        // The flag stops onActive from enqueueing again when observers leave and
                        // come back, since a Call may be enqueued only once; later observers
                        // receive the value already posted.
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // postValue may be called from any thread; the value is set on
                                    // the main thread.
                                    postValue(new ApiResponse<>(response));
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    postValue(new ApiResponse<>(t));
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
