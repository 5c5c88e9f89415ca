/*
 * Empty abstract base type with no members, extended by a_2.
 */
package me.yokeyword.fragmentation;

public abstract class b_2 {
}
