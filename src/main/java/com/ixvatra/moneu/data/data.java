/*
 * Empty final class with no fields or methods; it holds nothing.
 */
package com.ixvatra.moneu.data;

public final class data {
}
