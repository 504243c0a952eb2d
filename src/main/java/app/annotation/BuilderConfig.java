package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tells the builder how objects should be built
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BuilderConfig {
    /** Prefix applied to methods used to set values to a builder */
    String withPrefix() default "with";

    /** Name of the method called on a builder to build the value */
    String buildMethod() default "build";
}
