/*
 * Covers a paged information list and a single entry's details. requestList and requestDetail set
 * maps with the page or id and the language code, and listResult and detailResult switch-map those
 * onto ApiManager.fetchInformationList and fetchInformation.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.InformationBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class InformationViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> listParams;
    public MutableLiveData<HashMap<String, String>> detailParams;

    public InformationViewModel() {
        this.repository = ApiManager.getInstance();
        listParams = new MutableLiveData<>();
        detailParams = new MutableLiveData<>();
    }

    public LiveData<Resource<List<InformationBean>>> listResult() {
        return Transformations.switchMap(listParams, repository::fetchInformationList);
    }

    public void requestList(int page) {
        HashMap<String, String> params = new HashMap<>();
        // Only the page number and language are sent; no token or type is part of this request.
        params.put("page", page + "");
        params.put("language", Locale.getDefault().getLanguage());
        listParams.setValue(params);
    }

    public void requestDetail(int id) {
        HashMap<String, String> params = new HashMap<>();
        // The id is turned into text, for example 15 becomes "15".
        params.put("id", id + "");
        params.put("language", Locale.getDefault().getLanguage());
        detailParams.setValue(params);
    }

    public LiveData<Resource<InformationBean>> detailResult() {
        // Each call builds a new chain, so the caller should observe the LiveData it keeps, not
        // call this repeatedly.
        return Transformations.switchMap(detailParams, repository::fetchInformation);
    }
}
