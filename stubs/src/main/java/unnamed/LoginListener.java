// Stand-in for the QQ SDK's IUiListener: the outcome of a QQ login, share or profile request.
package unnamed;

public interface LoginListener {
    void onSuccess(Object response);

    void onError(UiError error);

    void onCancel();
}
