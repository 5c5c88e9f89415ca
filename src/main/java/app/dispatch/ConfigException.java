/*
 * Checked exception that wraps a cause together with the StreamFormat it concerns, exposed as
 * public final unitStatusName.
 */
package app.dispatch;

import media.StreamFormat;

public final class ConfigException
extends Exception {
    public final StreamFormat unitStatusName;

    public ConfigException(Exception exception, StreamFormat unitStatusName) {
        super(exception);
        this.unitStatusName = unitStatusName;
    }
}
