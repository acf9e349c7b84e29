/*
 * Unchecked exception thrown by Reflect, carrying either the underlying cause or a not-found
 * message.
 */
package com.ss.union.game.sdk.common.util.reflect;

/**
 * A reflective lookup or call that failed (missing class, member, or the call threw).
 */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }

    public ReflectException(String message) {
        super(message);
    }
}
