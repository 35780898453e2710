/*
 * statusSource is static, so one value is shared by every instance in the process. Each instance's
 * status mirrors it unchanged, and anything that sets statusSource reaches every observer.
 */
package com.dorteno.hsp.manyu.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class ShareStatusViewModel extends ViewModel {
    public static final MutableLiveData<Integer> statusSource = new MutableLiveData<>();
    public LiveData<Integer> status;

    public ShareStatusViewModel() {
        // The identity map passes each posted value through as is; it only exposes the shared
        // source as read-only LiveData.
        status = Transformations.map(statusSource, value -> value);
    }

}
