/*
 * Implements OtherSdkFactory by building a new QNSdk on every call, with no caching or shared
 * state.
 */
package com.evrovan.game.othersdk.qn;

import com.evrovan.game.othersdk.OtherSdk;
import com.evrovan.game.othersdk.OtherSdkFactory;

public class QNSdkFactory implements OtherSdkFactory {
    @Override
    public OtherSdk createOtherSdk() {
        return new QNSdk();
    }
}
