/*
 * Small replacement for FFmpegKit (com.arthenica.ffmpegkit), written for this app:
 * one run of a command: its arguments and, once it has ended, its return code.
 */
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private final String[] arguments;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments.clone();
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    /** Null while the session runs. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Why the session failed, or null. */
    public String getFailStackTrace() {
        return failStackTrace;
    }

    void complete(int code, String failure) {
        failStackTrace = failure;
        returnCode = new ReturnCode(code);
    }
}
