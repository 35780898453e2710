/*
 * Holds the version check. requestVersion sets a parameter map on requestParams, and getVersion
 * switch-maps that LiveData onto ApiManager.fetchVersion. Each new map starts a fetch, and
 * observers follow only the latest one.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.VersionBean;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class AboutViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> requestParams;

    public AboutViewModel() {
        repository = ApiManager.getInstance();
        requestParams = new MutableLiveData<>();
    }

    /**
     * responseVersion
     *
     * @return version
     */
    public LiveData<Resource<VersionBean>> getVersion() {
        // Each call builds a separate chain, so a caller should keep and observe one returned
        // LiveData. Nothing is fetched until that LiveData is observed.
        return Transformations.switchMap(requestParams, repository::fetchVersion);
    }

    /**
     * requestVersion
     *
     * @param currentVer ver
     */
    public void requestVersion(int currentVer) {
        HashMap<String, String> params = new HashMap<>();
        // The type is always the literal "2", and the version number is sent as text, for example
        // 12 becomes "12".
        params.put("type", "2");
        params.put("version", String.valueOf(currentVer));
        params.put("language", Locale.getDefault().getLanguage());
        // setValue must run on the main thread. A second call while a fetch is pending switches
        // observers to the new fetch.
        requestParams.setValue(params);
    }
}
