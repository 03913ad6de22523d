// Stand-in for Fast Android Networking (not served by a registry here): how a request's caller
// wants the reply.
package com.androidnetworking.common;

/**
 * The library's enum has more forms, among them JSON_ARRAY and BITMAP; this stub keeps three.
 */
public enum ResponseType {
    STRING,
    JSON_OBJECT,
    OK_HTTP_RESPONSE
}
