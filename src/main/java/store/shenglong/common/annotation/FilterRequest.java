package store.shenglong.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an endpoint for the permission gateway in front of this service, which reads it; this
 * program itself does not check it.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterRequest {

    /**
     * None of the three elements has a default, so every use must give name, permission and path.
     */
    String name();

    String permission();

    String path();
}
