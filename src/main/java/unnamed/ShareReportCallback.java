/*
 * Handles the answer to a share report: a success status publishes the new count through
 * ShareStatusViewModel.statusSource, and anything else is only logged.
 */
package unnamed;

import com.alibaba.fastjson.util.TypeUtils;
import com.dorteno.hsp.manyu.network.ResponseJson;
import com.dorteno.hsp.manyu.viewmodel.ShareStatusViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to a share report: on success data is the new share count, which goes to the share
 * status every detail screen observes.
 */
public class ShareReportCallback implements Callback<ResponseJson> {

    @Override
    public void onResponse(Call<ResponseJson> call, Response<ResponseJson> response) {
        // Retrofit leaves body null for a non-2xx answer, so the null check sends those to the log
        // with the HTTP code, for example "HTTP 500".
        ResponseJson json = response.body();
        if (json != null && json.getStatus() == Resource.SUCCESS) {
            // castToInt accepts a number or a numeric string, so "12" becomes 12.
            ShareStatusViewModel.statusSource.postValue(TypeUtils.castToInt(json.getData()));
        } else {
            Logger.log("ShareReportCallback", json != null ? json.getMessage() : "HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<ResponseJson> call, Throwable t) {
        Logger.log("ShareReportCallback", String.valueOf(t));
    }
}
