/*
 * A plain stand-in for the channel SDK (package com.shuxiangbaima.gamesdk), which cannot be had: only the
 * members that the SDK's channel adapter (othersdk/qn/QNSdk) calls.
 */
package com.shuxiangbaima.gamesdk;

/** The channel account that dslogin signs in. */
public class DSUserInfo {
    public String username;
    /** A number, as text. */
    public String user_id;

    public DSUserInfo(String username, String user_id) {
        this.username = username;
        this.user_id = user_id;
    }
}
