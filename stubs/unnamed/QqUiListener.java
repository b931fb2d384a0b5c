// Stand-in for the QQ SDK's IUiListener (named as its callers name it): the outcome of a QQ share.
package unnamed;

public interface QqUiListener {
    void onComplete(Object response);

    void onError(QqUiError error);

    void onCancel();
}
