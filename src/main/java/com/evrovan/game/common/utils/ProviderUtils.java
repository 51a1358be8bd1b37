/*
 * Empty FileProvider subclass; all file-sharing behavior is inherited unchanged.
 */
package com.evrovan.game.common.utils;

import android.support.v4.content.FileProvider;

public class ProviderUtils extends FileProvider {

}
