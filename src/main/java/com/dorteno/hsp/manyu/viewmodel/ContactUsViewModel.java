/*
 * Submits the feedback form. requestContactUs copies the form fields into a map and sets it on
 * submitParams, and submitResult switch-maps that onto ApiManager.fetchFeedback, so observers get
 * the result of the latest submission.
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

public class ContactUsViewModel extends ViewModel {
    public ApiManager repository;
    public MutableLiveData<HashMap<String, String>> submitParams;

    public ContactUsViewModel() {
        this.repository = ApiManager.getInstance();
        submitParams = new MutableLiveData<>();
    }


    /**
     * submitResult
     *
     * @return object
     */
    public LiveData<Resource<Object>> submitResult() {
        // Returns a new chain on each call; nothing is sent until the returned LiveData is
        // observed.
        return Transformations.switchMap(submitParams, repository::fetchFeedback);
    }

    /**
     * requestContactUs
     *
     * @param token    token
     * @param username username
     * @param phone    phone
     * @param email    email
     * @param content  content
     * @param ipType   ipType
     */
    public void requestContactUs(
            String token,
            String username,
            String phone,
            String email,
            String content,
            String ipType
    ) {
        // No field is checked; null or empty strings go into the map exactly as passed.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("username", username);
        params.put("phone", phone);
        params.put("email", email);
        // The message body goes under the key "details".
        params.put("details", content);
        params.put("ipType", ipType);
        params.put("language", Locale.getDefault().getLanguage());
        submitParams.setValue(params);
    }
}
