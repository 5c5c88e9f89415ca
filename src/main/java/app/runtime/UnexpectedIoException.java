/*
 * Wraps any throwable as an IOException whose message names the cause's class and, when present,
 * its message.
 */
package app.runtime;

import java.io.IOException;


public final class UnexpectedIoException extends IOException {
    public UnexpectedIoException(Throwable cause) {
        super("Unexpected " + cause.getClass().getSimpleName() + (cause.getMessage() != null ? ": " + cause.getMessage() : ""), cause);
    }
}
