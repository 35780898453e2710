/*
 * Runs five account flows: sending a verification code, code login, password login, registration
 * and password reset. Each flow has its own params LiveData and a result method that switch-maps
 * it onto an ApiManager fetch. Every request puts the account under "username" plus the device
 * language, and adds "code", "password" or "confirm_password" as the flow needs. Because the
 * sources are separate, a pending code request and a pending login do not cancel each other.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dorteno.hsp.manyu.entry.UserBean;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;

public class LoginViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> sendCodeParams;
    public MutableLiveData<HashMap<String, String>> codeLoginParams;
    public MutableLiveData<HashMap<String, String>> passwordLoginParams;
    public MutableLiveData<HashMap<String, String>> registerParams;
    public MutableLiveData<HashMap<String, String>> resetPwdParams;

    public LoginViewModel() {
        this.repository = ApiManager.getInstance();
        sendCodeParams = new MutableLiveData<>();
        codeLoginParams = new MutableLiveData<>();
        passwordLoginParams = new MutableLiveData<>();
        registerParams = new MutableLiveData<>();
        resetPwdParams = new MutableLiveData<>();
    }

    /**
     * sendCodeResult
     *
     * @return string
     */
    public LiveData<Resource<String>> sendCodeResult() {
        // The code-sending result is typed as a string.
        return Transformations.switchMap(sendCodeParams, repository::fetchCode);
    }

    /**
     * passwordLoginResult
     *
     * @return user
     */
    public LiveData<Resource<UserBean>> passwordLoginResult() {
        // Only password login yields a UserBean; the other flows return a string or an untyped
        // Object.
        return Transformations.switchMap(passwordLoginParams, repository::fetchUser);
    }

    /**
     * codeLoginResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> codeLoginResult() {
        // Code login goes to fetchCodeLogin and returns an untyped result, not a UserBean.
        return Transformations.switchMap(codeLoginParams, repository::fetchCodeLogin);
    }

    /**
     * registerResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> registerResult() {
        // Registration results come from fetchRegister; each returned chain follows only the
        // latest register request.
        return Transformations.switchMap(registerParams, repository::fetchRegister);
    }

    /**
     * getResetPwdResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> getResetPwdResult() {
        // Reset results follow resetPwdParams, which only resetPassword sets.
        return Transformations.switchMap(resetPwdParams, repository::fetchResetPassword);
    }

    /**
     * requestSendCode
     *
     * @param phone phone
     */
    public void requestSendCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The phone number goes under "username", as in every request in this class.
        params.put("username", phone);
        params.put("language", Locale.getDefault().getLanguage());
        sendCodeParams.setValue(params);
    }

    /**
     * requestRegister
     *
     * @param username username
     * @param code     code
     * @param pw       pw
     */
    public void requestRegister(String username, String code, String pw) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // The verification code is sent as typed, with no format or length check here.
        params.put("code", code);
        params.put("password", pw);
        params.put("language", Locale.getDefault().getLanguage());
        registerParams.setValue(params);
    }

    /**
     * requestCodeLogin
     *
     * @param phone    phone
     * @param password password
     * @param code     code
     */
    public void requestCodeLogin(String phone, String password, String code) {
        HashMap<String, String> params = new HashMap<>();
        // The phone number goes under "username", so the fetch sees the same key as in
        // registration.
        params.put("username", phone);
        params.put("password", password);
        // Code login sends both a password and a code in one map.
        params.put("code", code);
        params.put("language", Locale.getDefault().getLanguage());
        codeLoginParams.setValue(params);
    }

    /**
     * requestPasswordLogin
     *
     * @param phone    phone
     * @param password password
     */
    public void requestPasswordLogin(String phone, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("language", Locale.getDefault().getLanguage());
        passwordLoginParams.setValue(params);
    }

    /**
     * resetPassword
     *
     * @param mobile  mobile
     * @param pw      pw
     * @param confirm confirm
     */
    public void resetPassword(String mobile, String pw, String confirm) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", pw);
        // The password and its confirmation are sent as separate fields; nothing here compares
        // them.
        params.put("confirm_password", confirm);
        params.put("language", Locale.getDefault().getLanguage());
        // setValue must run on the main thread. A repeated reset switches observers to the newer
        // fetch.
        resetPwdParams.setValue(params);
    }
}
