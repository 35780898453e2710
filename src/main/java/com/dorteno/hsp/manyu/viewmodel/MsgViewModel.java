/*
 * Covers paged message lists and marking messages as read. The list result is switch-mapped in
 * listResult, like the other view models. The read result is built once in the constructor, so
 * every observer of readResult sees the outcome of the latest requestMarkRead.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.MsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class MsgViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> listParams;
    public MutableLiveData<HashMap<String, String>> readParams;
    public LiveData<Resource<Object>> readResult;

    public MsgViewModel() {
        this.repository = ApiManager.getInstance();
        listParams = new MutableLiveData<>();
        readParams = new MutableLiveData<>();
        // Built once here, so all readers share this field instead of getting a new chain per
        // call.
        readResult = Transformations.switchMap(readParams, repository::fetchMarkRead);
    }

    /**
     * listResult
     *
     * @return messages
     */
    public LiveData<Resource<List<MsgBean>>> listResult() {
        return Transformations.switchMap(listParams, repository::fetchMessages);
    }

    /**
     * requestMessages
     *
     * @param page  page
     * @param token token
     */
    public void requestMessages(int page, String token) {
        HashMap<String, String> params = new HashMap<>();
        // The page is sent as text before the token; key order in a HashMap does not matter.
        params.put("page", page + "");
        params.put("token", token);
        params.put("language", Locale.getDefault().getLanguage());
        listParams.setValue(params);
    }

    /**
     * requestMarkRead
     *
     * @param token token
     * @param ids   ids
     */
    public void requestMarkRead(String token, List<Integer> ids) {
        // ids must not be null. An empty list returns before anything is set, so no request is
        // made and readResult emits nothing new.
        if (ids.size() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        // For [3, 7, 12] the builder holds "3,7,12,".
        for (int id : ids) {
            builder.append(id).append(",");
        }
        params.put("token", token);
        // Dropping the last character removes the trailing comma, giving "3,7,12". The emptiness
        // check above ensures there is always a comma to drop.
        params.put("ids", builder.substring(0, builder.length() - 1));
        params.put("language", Locale.getDefault().getLanguage());
        readParams.setValue(params);
    }
}
