package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The listeners Unity hands in, as its AndroidJavaProxy would: a java.lang.reflect.Proxy for the
 * interface that prints and records each call.
 */
public class Calls implements InvocationHandler {
    public final List<String> names = new CopyOnWriteArrayList<>();
    public final List<Object[]> args = new CopyOnWriteArrayList<>();

    public static <T> T listener(Class<T> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, calls));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, arguments);
        }
        Object[] values = arguments == null ? new Object[0] : arguments;
        System.out.println("Unity <- " + method.getName() + Arrays.deepToString(values));
        names.add(method.getName());
        args.add(values);
        return null;
    }

    /** The arguments of the first call to name, waiting up to 5 s while the main looper runs. */
    public Object[] await(String name) {
        until("no call to " + name + " in " + names, () -> names.contains(name));
        return args.get(names.indexOf(name));
    }

    /** Waits up to 5 s for the condition, letting the main looper run; fails with message after. */
    public static void until(String message, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError(message);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
