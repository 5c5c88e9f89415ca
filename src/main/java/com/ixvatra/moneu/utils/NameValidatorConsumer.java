/*
 * Adapts NameInputValidator.appendTo to a raw BiConsumer; both arguments must be StringBuilders,
 * or the casts throw ClassCastException.
 */
package com.ixvatra.moneu.utils;

import java.util.function.BiConsumer;

public final class NameValidatorConsumer implements BiConsumer {
    @Override
    public final void accept(Object obj, Object obj2) {
        NameInputValidator.appendTo((StringBuilder) obj, (StringBuilder) obj2);
    }
}
