// Stand-in for the QQ SDK's UiError (named as its callers name it): why a QQ share failed.
package unnamed;

public class QqUiError {
    public final int errorCode;
    public final String errorMessage;

    public QqUiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
