package com.elmeza.driverconnect.network;

/**
 * The HTTP method of a {@link BaseRequest}.
 */
public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
