// Stand-in for React Native's @ReactMethod: marks a module method JS's side may call.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** True for a method that JS calls synchronously and that answers it with its value. */
    boolean isBlockingSynchronousMethod() default false;
}
