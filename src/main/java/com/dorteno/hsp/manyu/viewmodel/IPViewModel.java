/*
 * Covers a paged item list and a single item's details. Each request method builds a map of string
 * values and sets it on its own params LiveData, which the matching result method switch-maps onto
 * ApiManager.fetchIpPages or fetchIp. The detail request adds the token only when one is given.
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

public class IPViewModel extends ViewModel {
    public ApiManager repository;

    public MutableLiveData<HashMap<String, String>> listParams;
    public MutableLiveData<HashMap<String, String>> detailParams;

    public IPViewModel() {
        this.repository = ApiManager.getInstance();
        listParams = new MutableLiveData<>();
        detailParams = new MutableLiveData<>();
    }

    public LiveData<Resource<List<IPBean>>> listResult() {
        // Each call builds a new chain, so the caller should keep and observe one returned
        // LiveData per screen.
        return Transformations.switchMap(listParams, repository::fetchIpPages);
    }

    public LiveData<Resource<IPBean>> detailResult() {
        return Transformations.switchMap(detailParams, repository::fetchIp);
    }

    /**
     * requestIpList
     *
     * @param page request page
     * @param type request type
     */
    public void requestIpList(int type, int page) {
        HashMap<String, String> params = new HashMap<>();
        // The argument order is type then page, and both are turned into text, for example type 2
        // and page 1 become "2" and "1".
        params.put("type", type + "");
        params.put("page", page + "");
        params.put("language", Locale.getDefault().getLanguage());
        listParams.setValue(params);
    }


    public void requestIpDetail(int id, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id + "");
        // token must not be null. An empty token leaves the "token" key out entirely, so the
        // detail fetch is sent without one.
        if (!token.isEmpty()) {
            params.put("token", token);
        }
        params.put("language", Locale.getDefault().getLanguage());

        detailParams.setValue(params);
    }
}
