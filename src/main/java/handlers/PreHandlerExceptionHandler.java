package handlers;

import android.os.Build;

import coroutines.ExceptionHandler;
import coroutines.ExceptionKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import context.ContextElement;
import context.CoroutineContext;

/**
 * On API 26 and 27 only, passes the exception to the thread pre-handler, found by reflection.
 */
public final class PreHandlerExceptionHandler extends ContextElement implements ExceptionHandler {

    public PreHandlerExceptionHandler() {
        super(ExceptionKey.INSTANCE);
    }

    // Holds this until the lookup has run, afterwards the found method or null
    private volatile Object _preHandler = this;

    @Override
    public void handleException(CoroutineContext context, Throwable exception)
            throws IllegalAccessException, InvocationTargetException {
        // Only API 26 and 27 forward the exception to the thread's pre-handler
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object preHandler = _preHandler;
            Method method;
            if (preHandler != this) {
                // Reuse the previously resolved method
                method = (Method) preHandler;
            } else {
                // Resolve the pre-handler getter once
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // invoke(null) needs a static method, so a non-public or non-static getter
                    // counts as absent.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable throwable) {
                    // Any lookup failure caches null, so reflection is never retried.
                    method = null;
                }
                _preHandler = method; // Store for further usage
            }
            // Errors thrown by the getter itself reach the caller as InvocationTargetException.
            Object handler = method != null ? method.invoke(null) : null;
            if (handler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) handler).uncaughtException(
                        Thread.currentThread(),
                        exception
                );
            }
        }
    }
}
