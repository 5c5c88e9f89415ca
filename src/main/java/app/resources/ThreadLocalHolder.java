/*
 * Defines NO_VALUE as 0 and creates a ThreadLocal once, during class initialization.
 */
package app.resources;

public class ThreadLocalHolder {

    public static final int NO_VALUE = 0;

    static {
        new ThreadLocal<>();
    }

}
