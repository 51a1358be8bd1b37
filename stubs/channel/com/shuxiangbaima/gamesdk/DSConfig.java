/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls.
 */
package com.shuxiangbaima.gamesdk;

/** The game's settings that the adapter fills in before dsinit. */
public class DSConfig {
    public String gameName;
    public String appKey;
    public boolean devMode;
    public String gid;
}
