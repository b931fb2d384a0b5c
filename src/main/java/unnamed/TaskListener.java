package unnamed;

import com.tencent.faceid.exception.ServerException;

/** What a request executor tells the task that sent a request, as the request goes. */
public interface TaskListener<T> {

    /** The request is being sent. */
    void a(NetRequest request);

    /** The response came and was decoded. */
    void a(NetRequest request, T response);

    /** The request is sent again, for the retryTimes-th time. */
    void a(NetRequest request, int retryTimes);

    /** The HTTP exchange failed with this code and description. */
    void a(NetRequest request, int code, String desc);

    /** The server answered with an error. */
    void a(NetRequest request, ServerException exception);

    /** The request was dropped; taskCancel tells whether the task was cancelled. */
    void a(NetRequest request, boolean taskCancel);
}
