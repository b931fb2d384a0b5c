// Stand-in for the Easemob chat SDK's HyphenateException: thrown when a message attribute is missing or of another type.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
