/*
 * Supplier whose get calls NameInputValidator.createBuilder() and returns it untyped.
 */
package com.ixvatra.moneu.utils;

import java.util.function.Supplier;

public final class NameValidatorSupplier implements Supplier {
    @Override
    public final Object get() {
        return NameInputValidator.createBuilder();
    }
}
