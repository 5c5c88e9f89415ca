/*
 * Empty concrete class with no fields, methods or declared constructor.
 */
package me.yokeyword.fragmentation;

public class c_2 {
}
