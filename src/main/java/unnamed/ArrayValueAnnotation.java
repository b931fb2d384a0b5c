/*
 * Declares an annotation, kept only in source and placed only on annotation types, whose value is
 * a string array that defaults to empty.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ArrayValueAnnotation {

    String[] value() default {};

}
