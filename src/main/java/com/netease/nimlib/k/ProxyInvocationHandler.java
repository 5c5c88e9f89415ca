/*
 * Intercepts each call on an interface proxy, packs the method, arguments and call options into a
 * Transaction, and passes it to a_2.a. Calls whose return type is void, or a supertype of
 * TransactionFuture, are treated as asynchronous and return a_2.a's result as it is; all other
 * calls are synchronous, and a null result for a primitive return type is replaced by that type's
 * zero.
 */
package com.netease.nimlib.k;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ProxyInvocationHandler implements InvocationHandler {
    public ProxyInvocationHandler() {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        int priority;
        boolean sync;
        // True only for void or Void return types, whatever the flag's name suggests.
        boolean resultRequired = method.getReturnType().equals(Void.TYPE) || method.getReturnType().equals(Void.class);
        // Calls returning void or a future run asynchronously; all others block for their result.
        boolean async = resultRequired || method.getReturnType().isAssignableFrom(TransactionFuture.class);
        sync = !async;
        if (sync) {
            priority = 0;
        } else {
            // Only asynchronous calls read the priority annotation; without it, and for every
            // synchronous call, priority stays 0.
            com.netease.nimlib.b.a_2 annotation = method.getAnnotation(com.netease.nimlib.b.a_2.class);
            priority = annotation != null ? annotation.a() : 0;
        }
        // setSync has to come before captureLooper, since captureLooper checks sync to decide
        // whether to record the calling thread's looper.
        Transaction argv = new Transaction().setArgs(args).setMethod(method).setSync(sync).setPriority(priority).captureLooper().setResultRequired(resultRequired);
        Object tf = a_2.a(argv);
        if (sync) {
            // Without this, a null result for a method returning int or boolean would make the
            // proxy throw NullPointerException when it unboxes the value.
            return DefaultValues.withDefault(method.getReturnType(), tf);
        }
        return tf;
    }

    // Zero values for primitive return types when a call yields null.
    public static class DefaultValues {
        /**
         * Covers the seven primitive types other than short; boxed types such as Integer are
         * absent, so their null results stay null.
         */
        private static final Map<Class, Object> defaults = new HashMap(7);

        static {
            defaults.put(Integer.TYPE, 0);
            defaults.put(Long.TYPE, 0L);
            defaults.put(Boolean.TYPE, false);
            defaults.put(Byte.TYPE, (byte) 0);
            defaults.put(Float.TYPE, Float.valueOf(0.0f));
            defaults.put(Double.TYPE, Double.valueOf(0.0d));
            defaults.put(Character.TYPE, (char) 0);
        }

        public static Object withDefault(Class callType, Object value) {
            return orDefault(callType, value);
        }

        /**
         * An int method with a null value gets 0, an Integer method with null gets null, and any
         * non-null value comes back unchanged.
         */
        private static Object orDefault(Class callType, Object value) {
            if (value == null && defaults.containsKey(callType)) {
                return defaults.get(callType);
            }
            return value;
        }
    }
}
