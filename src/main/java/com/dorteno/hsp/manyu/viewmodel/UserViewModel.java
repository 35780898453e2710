/*
 * Turns password-change, phone-bind and phone-unbind requests into network calls and exposes their
 * answers as LiveData. A request method packs its arguments and the device language into a fresh
 * HashMap and sets it on that action's parameter LiveData. The matching result method maps each
 * posted map through Transformations.switchMap to the ApiManager call, so a result stream does
 * nothing until it is observed and then starts one call per posted map.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

/**
 * Password change and phone binding of the logged-in user, each on its own parameter stream.
 */
public class UserViewModel extends ViewModel {
    /**
     * The shared ApiManager singleton, fetched once at construction.
     */
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> changePwdParams;
    public MutableLiveData<HashMap<String, String>> bindPhoneParams;
    public MutableLiveData<HashMap<String, String>> unbindPhoneParams;

    public UserViewModel() {
        this.repository = ApiManager.getInstance();
        changePwdParams = new MutableLiveData<>();
        bindPhoneParams = new MutableLiveData<>();
        unbindPhoneParams = new MutableLiveData<>();
    }

    public LiveData<Resource<Object>> changePwdResult() {
        // Each call builds a new LiveData, so a screen should call this once and keep observing
        // that instance; a newly posted map replaces the previous call's source.
        return Transformations.switchMap(changePwdParams, repository::fetchChangePassword);
    }

    public LiveData<Resource<Object>> bindPhoneResult() {
        return Transformations.switchMap(bindPhoneParams, repository::fetchBindPhone);
    }

    public LiveData<Resource<Object>> unbindPhoneResult() {
        return Transformations.switchMap(unbindPhoneParams, repository::fetchUnbindPhone);
    }

    /**
     * Example: in a German locale the map holds token, old_password, password, confirm_password
     * and language "de"; the three passwords are sent as given, with no comparison here.
     */
    public void changePassword(String token, String oldPwd, String newPwd, String confirmPwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        params.put("confirm_password", confirmPwd);
        params.put("language", Locale.getDefault().getLanguage());
        // setValue must run on the main thread; posting a map, even one equal to the last, starts
        // a new call.
        changePwdParams.setValue(params);
    }

    public void requestBindPhone(String token, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        params.put("language", Locale.getDefault().getLanguage());
        bindPhoneParams.setValue(params);
    }

    /**
     * Only token and language are sent; no phone number is part of this request.
     */
    public void requestUnbindPhone(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("language", Locale.getDefault().getLanguage());
        unbindPhoneParams.setValue(params);
    }
}
