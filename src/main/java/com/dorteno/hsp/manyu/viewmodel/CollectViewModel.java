/*
 * Handles three request and result pairs: collecting an item, cancelling a collection, and listing
 * collected items. Each request method builds a string map with the token, numbers turned into
 * text with + "", and the device language code, then sets it on its own params LiveData. The
 * matching result method switch-maps that LiveData onto an ApiManager fetch. Because the sources
 * are separate, a cancel never replaces a pending collect result.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.IPBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class CollectViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> collectParams;
    public MutableLiveData<HashMap<String, String>> cancelParams;
    public MutableLiveData<HashMap<String, String>> ipListParams;


    public CollectViewModel() {
        this.repository = ApiManager.getInstance();
        collectParams = new MutableLiveData<>();
        cancelParams = new MutableLiveData<>();
        ipListParams = new MutableLiveData<>();
    }

    /**
     * collectResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> collectResult() {
        // Each call returns a new chain. A repeated collect request switches that chain to the new
        // fetch, and results of the earlier fetch are no longer delivered.
        return Transformations.switchMap(collectParams, repository::fetchCollect);
    }

    /**
     * cancelResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> cancelResult() {
        // Cancel results come from fetchCancelCollect, apart from the collect results.
        return Transformations.switchMap(cancelParams, repository::fetchCancelCollect);
    }

    /**
     * ipListResult
     *
     * @return object
     */
    public LiveData<Resource<List<IPBean>>> ipListResult() {
        // The list result is a list of IPBean. Paging is driven only by the "page" value that
        // requestIpList sends.
        return Transformations.switchMap(ipListParams, repository::fetchCollectList);
    }

    /**
     * requestCollect
     *
     * @param token  token
     * @param id     id
     * @param ipType type
     */
    public void requestCollect(String token, int id, int ipType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // id + "" turns 42 into "42"; every value reaches the fetch as a string.
        params.put("id", id + "");
        params.put("type", ipType + "");
        params.put("language", Locale.getDefault().getLanguage());
        // setValue must be called on the main thread.
        collectParams.setValue(params);
    }

    /**
     * requestCancelCollect
     *
     * @param token  token
     * @param id     id
     * @param ipType type
     */
    public void requestCancelCollect(String token, int id, int ipType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id + "");
        params.put("type", ipType + "");
        params.put("language", Locale.getDefault().getLanguage());
        // The map has the same shape as a collect request; only the LiveData it goes to, and so
        // the fetch it triggers, differs.
        cancelParams.setValue(params);
    }

    /**
     * requestIpList
     *
     * @param token  token
     * @param ipType type
     * @param page   page
     */
    public void requestIpList(String token, int ipType, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("type", ipType + "");
        // The page number is sent as given, for example 1 becomes "1"; nothing here checks its
        // range.
        params.put("page", page + "");
        params.put("language", Locale.getDefault().getLanguage());
        ipListParams.setValue(params);
    }
}
