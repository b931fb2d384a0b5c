/*
 * Enumerates server-side failures with codes 4000 to 4002 and English messages. The fields are
 * package-private and are readable only within this package.
 */
package com.tencent.faceid.exception;

public enum ServerExceptionType {
    HTTP_BODY_READ_ERROR(4000, "read http body error"),
    HTTP_BODY_PARA_NOT_EXIST(4001, "http body para not exist"),
    SERVER_CONNECT_FAILED(4002, "server connect failed, check your network or reduce the file size");
    
    final int code;

    final String message;

    ServerExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
