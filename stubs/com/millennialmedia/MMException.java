/*
 * Stand-in for the Millennial Media ad SDK (an ad service, not rebuilt here): its checked error.
 */
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
