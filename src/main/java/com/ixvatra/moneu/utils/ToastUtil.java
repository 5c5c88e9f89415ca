/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvatra.moneu.utils;

public class ToastUtil {
}
