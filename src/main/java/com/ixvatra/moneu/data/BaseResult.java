/*
 * Serializable response base exposing code and message; neither is set here, so code is zero and
 * message empty.
 */
package com.ixvatra.moneu.data;

import java.io.Serializable;

public class BaseResult implements Serializable {

    private int code;
    private final String message;

    public BaseResult() {
        message = "";
    }

    public final int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
