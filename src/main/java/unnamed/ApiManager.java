/*
 * Wraps the backend HTTP API behind one lazily created shared instance: the constructor wires an
 * OkHttp client with persistent cookies, body logging and 5-second timeouts into a Retrofit
 * instance that builds ApiService. Each fetch method wraps one ApiService request in an anonymous
 * NetworkBoundTask or NetworkTask, supplies the call through createCall, and returns the
 * LiveData<Resource<…>> that execute produces. The caller's params map goes into the request
 * unchanged. Several list endpoints override parseResponse to choose which JSON arrays become the
 * result, based on the "page" parameter of that same map.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.dorteno.hsp.manyu.MyApplication;
import com.dorteno.hsp.manyu.entry.CommentBean;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.entry.MsgBean;
import com.dorteno.hsp.manyu.entry.SearchBean;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.entry.VersionBean;
import com.dorteno.hsp.manyu.network.ResponseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public class ApiManager {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance never sees a reference
     * to a partly constructed manager.
     */
    public static volatile ApiManager instance;
    /**
     * The same client Retrofit uses, so code calling getClient shares its cookie jar, logging and
     * timeouts.
     */
    public OkHttpClient client;
    public ApiService api;

    /**
     * Reads MyApplication.appContext for cookie storage, so it must run after that field is set;
     * getInstance is the intended entry point.
     */
    public ApiManager() {
        // Cookies are cached in memory and written to SharedPreferences, so session cookies set by
        // login responses are kept across app restarts and sent with later requests.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(MyApplication.appContext));

        // BODY level passes full headers and bodies to Logger.log under the "Network" tag,
        // including login and password requests.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Logger.log("Network", message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Each timeout applies to its own phase, so connecting, writing and reading can each wait
        // up to 5 seconds before a call fails.
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cookieJar(cookieJar)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        // A "manyu.api.root" system property replaces the default root; Retrofit needs the root to
        // end with a slash so relative endpoint paths resolve under it.
        builder.baseUrl(System.getProperty("manyu.api.root", "http://api.service.example/ComicApp/"));
        // Bodies are converted with fastjson, which is why the parsers below can cast
        // ResponseJson.getData() to a fastjson JSONObject.
        builder.addConverterFactory(Retrofit2ConverterFactory.create());
        // Lets ApiService methods return LiveData<ApiResponse<…>>, the type every createCall below
        // must return.
        builder.addCallAdapterFactory(new ResponseAdapterFactory());
        Retrofit retrofit = builder.build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * clients.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public ApiService getApi() {
        return api;
    }

    /**
     * Every fetch method builds a new task per call and passes params through; nothing is cached
     * here, so repeated calls send repeated requests.
     */
    public LiveData<Resource<VersionBean>> fetchVersion(HashMap<String, String> params) {
        return new NetworkBoundTask<VersionBean>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestVersion(params);
            }
        }.execute();
    }

    /**
     * Object is used where the caller only needs success or failure, not a typed payload.
     */
    public LiveData<Resource<Object>> fetchAddComment(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestAddComment(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchFeedback(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestFeedback(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchCancelCollect(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestCancelCollect(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchMarkRead(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestMarkRead(params);
            }
        }.execute();
    }

    /**
     * Relies on the task's default parseResponse to turn the envelope's data into a
     * List<CommentBean>.
     */
    public LiveData<Resource<List<CommentBean>>> fetchComments(HashMap<String, String> params) {
        return new NetworkBoundTask<List<CommentBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestComments(params);
            }
        }.execute();
    }

    public LiveData<Resource<List<SearchBean>>> fetchSearchDefault(HashMap<String, String> params) {
        return new NetworkBoundTask<List<SearchBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestSearchDefault(params);
            }
        }.execute();
    }

    /**
     * Paged list where page 1 carries extra sections; the parse below depends on the "page" value
     * the caller put in params.
     */
    public LiveData<Resource<List<IPBean>>> fetchIpPages(HashMap<String, String> params) {
        return new NetworkBoundTask<List<IPBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestIpPages(params);
            }

            // Replaces the default parse so that several arrays of the data object are merged into
            // one list.
            @Override
            public List<IPBean> parseResponse(ResponseJson responseJson) {
                // Reads the page from the request's own params, not from the response.
                String page = params.get("page");
                List<IPBean> ll = new ArrayList<>();
                // A missing "page" gives an empty list, whatever the server returned.
                if (page == null) return ll;
                // A non-numeric page such as "a" makes Integer.valueOf throw NumberFormatException
                // here.
                int p = Integer.valueOf(page);
                // The first page also carries the banner and top entries
                if (p == 1) {
                    // Order matters to anything that renders by position: for page 1 with 2
                    // banners, 3 top entries and 10 cartoons, indexes 0–1 are banners, 2–4 top
                    // entries and 5–14 cartoons.
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("banner").toJavaList(IPBean.class));
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("cartoontop").toJavaList(IPBean.class));
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("cartoon").toJavaList(IPBean.class));
                } else {
                    // Later pages add only the "cartoon" array, so indexes start at regular
                    // entries.
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("cartoon").toJavaList(IPBean.class));
                }
                return ll;
            }
        }.execute();
    }

    /**
     * NetworkTask's createCall returns a typed IPBean directly instead of a ResponseJson envelope,
     * so no parseResponse step is involved here.
     */
    public LiveData<Resource<IPBean>> fetchIp(HashMap<String, String> params) {
        return new NetworkTask<IPBean>() {
            @Override
            public LiveData<ApiResponse<IPBean>> createCall() {
                return api.requestIp(params);
            }
        }.execute();
    }

    public LiveData<Resource<InformationBean>> fetchInformation(HashMap<String, String> params) {
        return new NetworkTask<InformationBean>() {
            @Override
            public LiveData<ApiResponse<InformationBean>> createCall() {
                return api.requestInformation(params);
            }
        }.execute();
    }

    public LiveData<Resource<List<InformationBean>>> fetchInformationList(HashMap<String, String> params) {
        return new NetworkBoundTask<List<InformationBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestInformationList(params);
            }

            @Override
            public List<InformationBean> parseResponse(ResponseJson responseJson) {
                // Unlike fetchIpPages, the page is compared as a string: a null page falls to the
                // else branch, and "01" does not count as the first page.
                List<InformationBean> ll = new ArrayList<>();
                // The first page also carries the banner entries
                if (TextUtils.equals(params.get("page"), "1")) {
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("banner").toJavaList(InformationBean.class));
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("information").toJavaList(InformationBean.class));
                } else {
                    ll.addAll(((JSONObject) responseJson.getData()).getJSONArray("information").toJavaList(InformationBean.class));
                }
                return ll;
            }
        }.execute();
    }

    public LiveData<Resource<List<IPBean>>> fetchCollectList(HashMap<String, String> params) {
        return new NetworkBoundTask<List<IPBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestCollectList(params);
            }
        }.execute();
    }

    /**
     * Only the first page's data is ever parsed into messages.
     */
    public LiveData<Resource<List<MsgBean>>> fetchMessages(HashMap<String, String> params) {
        return new NetworkBoundTask<List<MsgBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestMessages(params);
            }

            @Override
            public List<MsgBean> parseResponse(ResponseJson responseJson) {
                // Delegates to the default parse for page "1" only.
                if (TextUtils.equals("1", params.get("page"))) {
                    return super.parseResponse(responseJson);
                } else {
                    // Any other or missing page yields an empty list without reading the response,
                    // so the caller sees no more items after the first page.
                    return new ArrayList<>();
                }
            }
        }.execute();
    }

    public LiveData<Resource<HashMap<String, String>>> fetchLikeComment(HashMap<String, String> params) {
        return new NetworkBoundTask<HashMap<String, String>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestLikeComment(params);
            }

            // The parse result is the caller's own params map, not data sent by the server.
            @Override
            public HashMap<String, String> parseResponse(ResponseJson responseJson) {
                // The request parameters are handed back as the result
                responseJson.setData(params);
                // The default parse runs on the swapped-in map, so the observer receives the same
                // HashMap it passed in.
                return super.parseResponse(responseJson);
            }
        }.execute();
    }

    public LiveData<Resource<UserBean>> fetchUser(HashMap<String, String> params) {
        return new NetworkBoundTask<UserBean>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestUser(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchCodeLogin(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestCodeLogin(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchBindPhone(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestBindPhone(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchResetPassword(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestResetPassword(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchRegister(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestRegister(params);
            }
        }.execute();
    }

    public LiveData<Resource<List<SearchBean>>> fetchSearchKeyword(HashMap<String, String> params) {
        return new NetworkBoundTask<List<SearchBean>>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestSearchKeyword(params);
            }
        }.execute();
    }

    /**
     * Returns only the "code" field of the data object instead of the whole payload.
     */
    public LiveData<Resource<String>> fetchCode(HashMap<String, String> params) {
        return new NetworkBoundTask<String>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestCode(params);
            }

            @Override
            public String parseResponse(ResponseJson responseJson) {
                // The cast assumes data was parsed as a JSON object; a JSON array or primitive
                // there would throw ClassCastException.
                JSONObject json = (JSONObject) responseJson.getData();
                // When the envelope has no data, the result is an empty string rather than null.
                if (json != null) {
                    // For data {"code": 1234} this yields "1234", since getString converts
                    // non-string values to text.
                    return json.getString("code");
                } else {
                    return "";
                }
            }
        }.execute();
    }

    public LiveData<Resource<UserBean>> fetchQqLogin(HashMap<String, String> params) {
        return new NetworkBoundTask<UserBean>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestQqLogin(params);
            }
        }.execute();
    }

    public LiveData<Resource<Object>> fetchChangePassword(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestChangePassword(params);
            }
        }.execute();
    }

    /**
     * Without an override, the default parseResponse must produce a String from the data.
     */
    public LiveData<Resource<String>> fetchToken(HashMap<String, String> params) {
        return new NetworkBoundTask<String>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestToken(params);
            }
        }.execute();
    }

    /**
     * Exposes the shared client for requests made outside ApiService, so they keep the same
     * cookies and timeouts.
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Counterpart of fetchCancelCollect; both report only success or failure through
     * Resource<Object>.
     */
    public LiveData<Resource<Object>> fetchCollect(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestCollect(params);
            }
        }.execute();
    }

    /**
     * Counterpart of fetchBindPhone, using the same params-in, Resource<Object>-out pattern.
     */
    public LiveData<Resource<Object>> fetchUnbindPhone(HashMap<String, String> params) {
        return new NetworkBoundTask<Object>() {
            @Override
            public LiveData<ApiResponse<ResponseJson>> createCall() {
                return api.requestUnbindPhone(params);
            }
        }.execute();
    }
}
