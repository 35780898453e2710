package unnamed;

import androidx.lifecycle.LiveData;

import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.network.ResponseJson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's endpoints, relative to the API root that ApiManager sets. Every request is a form
 * POST; the wrapped answers are {status, message, data}, requestIp and requestInformation answer
 * with the bean itself.
 */
public interface ApiService {

    /** Latest version when it is newer than the sent one: type, version, language. */
    @FormUrlEncoded
    @POST("app/version")
    LiveData<ApiResponse<ResponseJson>> requestVersion(@FieldMap HashMap<String, String> params);

    /** Write a comment: token, details, cid, ipType, language. */
    @FormUrlEncoded
    @POST("comment/add")
    LiveData<ApiResponse<ResponseJson>> requestAddComment(@FieldMap HashMap<String, String> params);

    /** Contact us: token, username, phone, email, details, ipType, language. */
    @FormUrlEncoded
    @POST("feedback/contact")
    LiveData<ApiResponse<ResponseJson>> requestFeedback(@FieldMap HashMap<String, String> params);

    /** Remove from favourites: token, id, type, language. */
    @FormUrlEncoded
    @POST("collect/cancel")
    LiveData<ApiResponse<ResponseJson>> requestCancelCollect(@FieldMap HashMap<String, String> params);

    /** Mark messages read: token, ids ("3,7,9"), language. */
    @FormUrlEncoded
    @POST("message/read")
    LiveData<ApiResponse<ResponseJson>> requestMarkRead(@FieldMap HashMap<String, String> params);

    /** Comments of an entry: token, page, cid, language. */
    @FormUrlEncoded
    @POST("comment/list")
    LiveData<ApiResponse<ResponseJson>> requestComments(@FieldMap HashMap<String, String> params);

    /** Default search list of a type (0 information, 1 entries): type, language. */
    @FormUrlEncoded
    @POST("search/default")
    LiveData<ApiResponse<ResponseJson>> requestSearchDefault(@FieldMap HashMap<String, String> params);

    /** Entry grid pages with banner and top entries: type, page, language. */
    @FormUrlEncoded
    @POST("ip/list")
    LiveData<ApiResponse<ResponseJson>> requestIpPages(@FieldMap HashMap<String, String> params);

    /** One entry, counted as a click: id, token (when logged in), language. */
    @FormUrlEncoded
    @POST("ip/detail")
    LiveData<ApiResponse<IPBean>> requestIp(@FieldMap HashMap<String, String> params);

    /** One information article, counted as a click: id, language. */
    @FormUrlEncoded
    @POST("information/detail")
    LiveData<ApiResponse<InformationBean>> requestInformation(@FieldMap HashMap<String, String> params);

    /** Information pages with banner articles: page, language. */
    @FormUrlEncoded
    @POST("information/list")
    LiveData<ApiResponse<ResponseJson>> requestInformationList(@FieldMap HashMap<String, String> params);

    /** The user's favourites of a type: token, type, page, language. */
    @FormUrlEncoded
    @POST("collect/list")
    LiveData<ApiResponse<ResponseJson>> requestCollectList(@FieldMap HashMap<String, String> params);

    /** The user's unread messages: token, page, language. */
    @FormUrlEncoded
    @POST("message/list")
    LiveData<ApiResponse<ResponseJson>> requestMessages(@FieldMap HashMap<String, String> params);

    /** Like (type 0) or unlike (type 1) a comment: token, id, type, language. */
    @FormUrlEncoded
    @POST("comment/like")
    LiveData<ApiResponse<ResponseJson>> requestLikeComment(@FieldMap HashMap<String, String> params);

    /** Password login: username, password, language. */
    @FormUrlEncoded
    @POST("user/login")
    LiveData<ApiResponse<ResponseJson>> requestUser(@FieldMap HashMap<String, String> params);

    /** Code login: username, password, code, language. */
    @FormUrlEncoded
    @POST("user/codeLogin")
    LiveData<ApiResponse<ResponseJson>> requestCodeLogin(@FieldMap HashMap<String, String> params);

    /** Bind a phone: token, phone, code, language. */
    @FormUrlEncoded
    @POST("user/bindPhone")
    LiveData<ApiResponse<ResponseJson>> requestBindPhone(@FieldMap HashMap<String, String> params);

    /** Reset the password after a code was sent: username, password, confirm_password, language. */
    @FormUrlEncoded
    @POST("user/resetPassword")
    LiveData<ApiResponse<ResponseJson>> requestResetPassword(@FieldMap HashMap<String, String> params);

    /** Register: username, code, password, language. */
    @FormUrlEncoded
    @POST("user/register")
    LiveData<ApiResponse<ResponseJson>> requestRegister(@FieldMap HashMap<String, String> params);

    /** Keyword search: type, page, title, language. */
    @FormUrlEncoded
    @POST("search/keyword")
    LiveData<ApiResponse<ResponseJson>> requestSearchKeyword(@FieldMap HashMap<String, String> params);

    /** Send a verification code: username, language. */
    @FormUrlEncoded
    @POST("user/sendCode")
    LiveData<ApiResponse<ResponseJson>> requestCode(@FieldMap HashMap<String, String> params);

    /** QQ login: type, openId, nickName, headUrl. */
    @FormUrlEncoded
    @POST("user/qqLogin")
    LiveData<ApiResponse<ResponseJson>> requestQqLogin(@FieldMap HashMap<String, String> params);

    /** Change the password: token, old_password, password, confirm_password, language. */
    @FormUrlEncoded
    @POST("user/changePassword")
    LiveData<ApiResponse<ResponseJson>> requestChangePassword(@FieldMap HashMap<String, String> params);

    /** WeChat sign-in with the code WeChat answered: code, language. */
    @FormUrlEncoded
    @POST("user/token")
    LiveData<ApiResponse<ResponseJson>> requestToken(@FieldMap HashMap<String, String> params);

    /** Add to favourites: token, id, type, language. */
    @FormUrlEncoded
    @POST("collect/add")
    LiveData<ApiResponse<ResponseJson>> requestCollect(@FieldMap HashMap<String, String> params);

    /** Unbind the phone: token, language. */
    @FormUrlEncoded
    @POST("user/unbindPhone")
    LiveData<ApiResponse<ResponseJson>> requestUnbindPhone(@FieldMap HashMap<String, String> params);

    /** A completed share (type 0 information, 1 entry); data is the new share count. */
    @FormUrlEncoded
    @POST("share/report")
    Call<ResponseJson> updateTranspond(@Field("token") String token, @Field("type") int type,
                                       @Field("id") int id, @Field("language") String language);
}
