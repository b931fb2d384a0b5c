package com.tencent.faceid.net.data;

/**
 * HTTP request methods; the declaration order sets each constant's ordinal().
 */
public enum HttpMethod {
    /**
     * HTTP DELETE method
     */
    DELETE,

    /**
     * HTTP GET method
     */
    GET,

    /**
     * HTTP HEAD method
     */
    HEAD,

    /**
     * HTTP POST method
     */
    POST,

    /**
     * HTTP PUT method
     */
    PUT,

    /**
     * HTTP OPTIONS method
     */
    OPTIONS
}
