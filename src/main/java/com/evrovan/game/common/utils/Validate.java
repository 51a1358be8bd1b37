/*
 * Throws InvalidParameterException when the value is null, with a message built from the parameter
 * name, such as "userId must not be null".
 */
package com.evrovan.game.common.utils;

import com.evrovan.game.common.exception.InvalidParameterException;

public class Validate {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new InvalidParameterException(name + " must not be null");
        }
    }
}
