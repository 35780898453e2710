/*
 * Covers comment listing, comment submission and comment likes. Each has a params LiveData that a
 * request method fills and a result method switch-maps onto an ApiManager call. List and submit
 * requests name the commented item under "cid", while a like names the comment itself under "id".
 * Every map carries the device language code, and submit also forwards ipType unchanged.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.CommentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class CommentViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> listParams;
    public MutableLiveData<HashMap<String, String>> submitParams;
    public MutableLiveData<HashMap<String, String>> likeParams;

    public CommentViewModel() {
        this.repository = ApiManager.getInstance();
        listParams = new MutableLiveData<>();
        submitParams = new MutableLiveData<>();
        likeParams = new MutableLiveData<>();
    }

    /**
     * requestComments
     *
     * @param token token
     * @param page  page
     * @param id    id
     */
    public void requestComments(String token, int page, int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", page + "");
        // The item id goes under "cid" here, not "id".
        params.put("cid", id + "");
        params.put("language", Locale.getDefault().getLanguage());
        // Setting a new page replaces any pending list fetch for observers of commentsResult.
        listParams.setValue(params);
    }

    /**
     * commentsResult
     *
     * @return list
     */
    public LiveData<Resource<List<CommentBean>>> commentsResult() {
        // Each call builds a new chain, so the caller should keep one returned LiveData and
        // observe it.
        return Transformations.switchMap(listParams, repository::fetchComments);
    }

    /**
     * likeResult
     *
     * @return map
     */
    public LiveData<Resource<HashMap<String, String>>> likeResult() {
        // The like result arrives as a string-to-string map, not as a typed bean.
        return Transformations.switchMap(likeParams, repository::fetchLikeComment);
    }

    /**
     * requestLike
     *
     * @param token     token
     * @param commentId id
     * @param likeType  likeType
     */
    public void requestLike(String token, int commentId, int likeType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Here "id" is the comment's own id, while list and submit use "cid" for the item.
        params.put("id", commentId + "");
        // likeType is sent under the key "type".
        params.put("type", likeType + "");
        params.put("language", Locale.getDefault().getLanguage());
        likeParams.setValue(params);
    }

    /**
     * submitResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> submitResult() {
        return Transformations.switchMap(submitParams, repository::fetchAddComment);
    }

    /**
     * requestSubmitComment
     *
     * @param token   token
     * @param details content
     * @param id      id
     * @param ipType  type
     */
    public void requestSubmitComment(String token, String details, int id, String ipType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // Nothing here checks details for null or emptiness; HashMap stores a null value as given.
        params.put("details", details);
        params.put("cid", id + "");
        params.put("language", Locale.getDefault().getLanguage());
        // Unlike the int fields, ipType arrives as a string and is put in the map without
        // conversion.
        params.put("ipType", ipType);
        submitParams.setValue(params);
    }
}
