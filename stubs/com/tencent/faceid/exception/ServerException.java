// Face-verification SDK's ServerException, missing from com.tencent.faceid: a server-side failure, built like ClientException.
package com.tencent.faceid.exception;

public class ServerException extends Exception {

    private int code;

    private String message;

    public ServerException(int code, String message) {
        // super() gets no message, so getMessage() stays null; only toString shows the code and
        // message.
        super();
        this.code = code;
        this.message = message;
    }

    public ServerException(ServerExceptionType serverExceptionType) {
        this(serverExceptionType.code, serverExceptionType.message);
    }

    @Override
    public String toString() {
        return "ServerException : code=" + this.code + ", message=" + this.message;
    }
}
