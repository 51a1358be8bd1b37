/*
 * Unchecked exception that carries only a message, so methods that throw it need not declare it.
 */
package com.evrovan.game.common.exception;

/**
 * Thrown when the game hands the SDK a parameter it cannot work with.
 */
public class InvalidParameterException extends RuntimeException {

    public InvalidParameterException(String message) {
        super(message);
    }
}
