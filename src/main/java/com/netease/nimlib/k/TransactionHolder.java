/*
 * Keeps the transaction of the current thread in a ThreadLocal; setting and clearing are static,
 * while reading requires a subclass instance.
 */
package com.netease.nimlib.k;

public abstract class TransactionHolder {
    private static final ThreadLocal<Transaction> current = new ThreadLocal();

    public static final void setTransaction(Transaction transaction) {
        current.set(transaction);
    }

    /**
     * remove rather than set(null), so a reused thread holds no entry afterwards.
     */
    public static final void clearTransaction() {
        current.remove();
    }

    public Transaction getTransaction() {
        return current.get();
    }
}
