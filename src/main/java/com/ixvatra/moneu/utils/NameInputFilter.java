/*
 * InputFilter that hands every filter call, with all six arguments, to
 * NameInputValidator.filterNameInput and returns its result unchanged.
 */
package com.ixvatra.moneu.utils;

import android.text.InputFilter;
import android.text.Spanned;

public final class NameInputFilter implements InputFilter {


    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        return NameInputValidator.filterNameInput(charSequence, i, i2, spanned, i3, i4);
    }
}
