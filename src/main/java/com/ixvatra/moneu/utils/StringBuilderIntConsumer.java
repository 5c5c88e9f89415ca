/*
 * Passes each int to NameInputValidator.appendCodePoint with the object cast to StringBuilder; any
 * other object type throws ClassCastException.
 */
package com.ixvatra.moneu.utils;

import java.util.function.ObjIntConsumer;

/** @noinspection NewApi*/
public final class StringBuilderIntConsumer implements ObjIntConsumer {
    @Override
    public final void accept(Object obj, int value) {
        NameInputValidator.appendCodePoint((StringBuilder) obj, value);
    }
}
