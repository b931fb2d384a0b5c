/*
 * Checked exception carrying an integer code and a message, given directly or taken from a
 * ClientExceptionType constant. toString reports both values.
 */
package com.tencent.faceid.exception;

public class ClientException extends Exception {

    private int code;

    /**
     * super() receives no message, so getMessage() stays null, and only toString exposes this code
     * and message.
     */
    private String message;

    public ClientException() {
        super();
    }

    public ClientException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    /**
     * 构建客户端异常
     */
    public ClientException(ClientExceptionType clientExceptionType) {
        this(clientExceptionType.code, clientExceptionType.message);
    }

    @Override
    public String toString() {
        return "ClientException : code=" + this.code + ", message=" + this.message;
    }
}
