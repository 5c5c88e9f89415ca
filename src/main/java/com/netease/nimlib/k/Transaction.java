/*
 * Carries one proxied call from the invocation handler to wherever it is run: the method, its
 * arguments and a "Class/method" tag, a unique id, the sync flag, priority, a depth counter, the
 * result code and data, and for asynchronous calls the caller's looper. Setters return the same
 * instance so they can be chained, and their order matters where one reads what another wrote.
 * Result code 0 means nothing has been set yet, 200 marks success and 1000 marks an exception
 * stored as the data. dispatch hands the transaction to a_2.c.
 */
package com.netease.nimlib.k;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class Transaction {
    private transient MethodInfo methodInfo = new MethodInfo();
    private transient Looper looper;
    private transient Result result = new Result();
    /**
     * Taken at construction, so every new transaction gets the next number; numbering starts at 1
     * and wraps to negative values after Integer.MAX_VALUE.
     */
    private int transactionId = IdGenerator.next();
    private int priority;
    /**
     * Starts at 0 and only popDepth counts it down, so it can go negative.
     */
    private transient int depth = 0;
    private boolean resultRequired;
    private boolean sync;

    public static final class IdGenerator {
        /**
         * One counter shared by every transaction, and incrementAndGet is atomic, so transactions
         * built on different threads never get the same id before it wraps.
         */
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            return counter.incrementAndGet();
        }
    }

    public static final class Result {
        Object data;
        int code;

        @Override
        public String toString() {
            // Code 0 adds nothing to the printed form; code 200, for example, adds ", result:
            // 200".
            if (this.code == 0) {
                return "";
            }
            return ", result: " + this.code;
        }
    }

    public static final class MethodInfo {
        Method method;
        Object[] args;
        String tag;

        @Override
        public String toString() {
            return " method: " + this.tag;
        }
    }

    public Transaction setTag(String tag) {
        this.methodInfo.tag = tag;
        return this;
    }

    public Transaction setResultRequired(boolean resultRequired) {
        this.resultRequired = resultRequired;
        return this;
    }

    public Transaction setDepth(int depth) {
        this.depth = depth;
        return this;
    }

    /**
     * Also rebuilds the tag from the declaring class's simple name and the method name, so a
     * setTag called before this is overwritten; a null method throws NullPointerException here.
     */
    public Transaction setMethod(Method method) {
        this.methodInfo.method = method;
        this.methodInfo.tag = getClassName() + "/" + getMethodName();
        return this;
    }

    public Transaction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public Method getMethod() {
        return this.methodInfo.method;
    }

    /**
     * TransactionFuture.dispatchResult reads code 200 as success and passes this data to
     * onSuccess.
     */
    public Transaction setSuccessResult(Object result) {
        this.result.code = 200;
        this.result.data = result;
        return this;
    }

    public Transaction setArgs(Object[] args) {
        this.methodInfo.args = args;
        return this;
    }

    public Transaction setResultCode(int code) {
        this.result.code = code;
        return this;
    }

    public void dispatch() {
        a_2.c(this);
    }

    public Transaction setResultData(Object data) {
        this.result.data = data;
        return this;
    }

    public Transaction setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    /**
     * Code 1000 with the Throwable as data; because the data is a Throwable, dispatchResult sends
     * it to onException.
     */
    public Transaction setException(Throwable e) {
        this.result.code = 1000;
        this.result.data = e;
        return this;
    }

    /**
     * Must follow setSync: sync transactions never keep a looper, and on a thread without one
     * myLooper returns null, so takeHandler later returns null.
     */
    public Transaction captureLooper() {
        if (!this.sync) {
            this.looper = Looper.myLooper();
        }
        return this;
    }

    private int getDepth() {
        return this.depth;
    }

    private void decrementDepth() {
        this.depth--;
    }

    public String getTag() {
        return this.methodInfo.tag;
    }

    public String getClassName() {
        return this.methodInfo.method.getDeclaringClass().getSimpleName();
    }

    public String getMethodName() {
        return this.methodInfo.method.getName();
    }

    public Object[] getArgs() {
        return this.methodInfo.args;
    }

    public int getId() {
        return this.transactionId;
    }

    public int getResultCode() {
        return this.result.code;
    }

    public Object getResultData() {
        return this.result.data;
    }

    public boolean isSync() {
        return this.sync;
    }

    public boolean isResultRequired() {
        return this.resultRequired;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Works only once: the looper is cleared after the first call, so later calls return null, and
     * if the looper's thread has died the result is null even on the first call.
     */
    public Handler takeHandler() {
        Handler handler = null;
        if (this.looper != null) {
            if (this.looper.getThread().isAlive()) {
                handler = new Handler(this.looper);
            }
            this.looper = null;
        }
        return handler;
    }

    /**
     * Returns the value before decrementing, so a depth of 2 returns 2 and leaves 1.
     */
    public int popDepth() {
        int value = getDepth();
        decrementDepth();
        return value;
    }

    @Override
    public String toString() {
        return "Transaction: [id: " + this.transactionId + ", sync: " + this.sync + ", priority: " + this.priority + ",  " + this.methodInfo + this.result + "]";
    }
}
