/*
 * Covers a default list per type and a paged keyword search, both returning SearchBean lists. Each
 * request method sets a map on its own params LiveData, which the matching result method
 * switch-maps onto ApiManager.fetchSearchDefault or fetchSearchKeyword.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.SearchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class SearchViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> listParams;
    public MutableLiveData<HashMap<String, String>> searchParams;

    public SearchViewModel() {
        this.repository = ApiManager.getInstance();
        listParams = new MutableLiveData<>();
        searchParams = new MutableLiveData<>();
    }

    /**
     * listResult
     *
     * @return result
     */
    public LiveData<Resource<List<SearchBean>>> listResult() {
        // Each call builds a new chain, so the caller should keep one returned LiveData for the
        // default list.
        return Transformations.switchMap(listParams, repository::fetchSearchDefault);
    }

    /**
     * searchResult
     *
     * @return result
     */
    public LiveData<Resource<List<SearchBean>>> searchResult() {
        return Transformations.switchMap(searchParams, repository::fetchSearchKeyword);
    }

    /**
     * requestList
     *
     * @param type type
     */
    public void requestList(int type) {
        HashMap<String, String> params = new HashMap<>();
        // The int type is turned into text, for example 1 becomes "1"; the default list has no
        // page parameter.
        params.put("type", type + "");
        params.put("language", Locale.getDefault().getLanguage());
        listParams.setValue(params);
    }

    /**
     * requestSearch
     *
     * @param type  type
     * @param page  page
     * @param title keyword
     */
    public void requestSearch(String type, String page, String title) {
        // Unlike requestList, type and page arrive as strings and are stored unchanged; nothing
        // here checks the keyword for null or emptiness.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("title", title);
        params.put("language", Locale.getDefault().getLanguage());
        searchParams.setValue(params);
    }
}
