// Stand-in for the QQ SDK's default listener: a LoginListener whose success hands the JSON answer to onComplete.
package unnamed;

import org.json.JSONObject;

public abstract class QqAuthListener implements LoginListener {

    public abstract void onComplete(JSONObject response);

    @Override
    public void onSuccess(Object response) {
        onComplete((JSONObject) response);
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
