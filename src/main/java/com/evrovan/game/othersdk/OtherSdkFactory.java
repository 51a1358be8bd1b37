/*
 * A single method; each implementation decides which OtherSdk it returns.
 */
package com.evrovan.game.othersdk;

/**
 * Builds the adapter of one channel SDK; OtherSdkProxy picks the factory by source id.
 */
public interface OtherSdkFactory {
    OtherSdk createOtherSdk();
}
