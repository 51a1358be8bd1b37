/*
 * Guards callers that need an Activity: checkActivityContext throws InvalidParameterException for
 * a null or non-Activity Context and otherwise returns quietly.
 */
package com.evrovan.game.common.utils;

import android.app.Activity;
import android.content.Context;

import com.evrovan.game.common.exception.InvalidParameterException;

public class ActivityUtil {
    /**
     * 检查是否activity
     *
     * @param context
     */
    public static void checkActivityContext(Context context) {
        if (null == context || !(context instanceof Activity)) {
            throw new InvalidParameterException("Context must be activity");
        }
    }
}
