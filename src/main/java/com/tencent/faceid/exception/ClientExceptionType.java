/*
 * Enumerates client-side failures with negative codes in the -600 range and English messages.
 * ClientException's constructor reads the package-private fields.
 */
package com.tencent.faceid.exception;

public enum ClientExceptionType {
    UNKNOWN_CLIENT_EXCEPTION(-600, "unknown client exception"),
    HTTP_REQUEST_JSON_EXCEPTION(-602, "http request json exception"),
    REQUEST_PARA_ERROR(-603, "request para error"),
    IMAGE_NOT_EXIST(-604, "Image not exist"),
    VIDEO_NOT_EXIST(-605, "video not exist"),
    UPLOAD_FILE_TOO_LARGE(-606, "upload file too large");

    final int code;

    final String message;

    ClientExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
