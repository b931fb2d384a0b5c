/*
 * Class-retained annotation whose int value defaults to 2, with four named codes 2 through 5.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PayStatusType {
    int TYPE_ONE = 2;
    int TYPE_TWO = 3;
    int TYPE_THREE = 4;
    int TYPE_FOUR = 5;

    int value() default 2;
}
