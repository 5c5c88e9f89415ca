/*
 * Callback contract: reports a result Type and receives success, fail or un401 outcomes.
 */
package com.ixvatra.moneu.api;

import java.lang.reflect.Type;

public interface IResponse<T> {

    Type getType();

    void success(T data);

    void fail(String message);

    void un401(String message);
}
