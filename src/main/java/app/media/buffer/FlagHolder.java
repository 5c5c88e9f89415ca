package app.media.buffer;

public abstract class FlagHolder {

    public int flags;

    /**
     * Returns whether the buffer has all the flags in {@code flags} set.
     *
     * @param flags The flags to check.
     * @return Whether the buffer has all of the flags set.
     */
    public final boolean hasFlags(int flags) {
        // True only when every requested bit is set: flags 0b101 checked with 0b100 is true, with
        // 0b110 false; 0 is always true.
        return (this.flags & flags) == flags;
    }

    /**
     * Adds the given flags to {@link #flags}.
     *
     * @param flags The flags to add.
     */
    public final void addFlags(int flags) {
        this.flags |= flags;
    }
}
