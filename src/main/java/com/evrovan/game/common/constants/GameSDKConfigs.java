/*
 * Exposes the integrating app's config as statics copied from CommonModule when the class first
 * loads. That config must be set before the first access, and later changes to it are not seen
 * here.
 */
package com.evrovan.game.common.constants;

import com.evrovan.game.common.CommonModule;

public class GameSDKConfigs {
	public static final int SDK_VERSION_CODE = 15;
	public static final String SDK_VERSION = "2.8.5";

	/**游戏gid*/
	public static final int GID = CommonModule.getInstance().getCpConfig().getGid();

	public static final String APP_KEY = CommonModule.getInstance()
			.getCpConfig().getAppKey();

	public static final String APP_NAME = CommonModule.getInstance()
			.getCpConfig().getAppName();

	public static final String APP_ID = CommonModule.getInstance()
			.getCpConfig().getAppId();

	public static final int SDK_ORIENTATION = CommonModule.getInstance()
			.getCpConfig().getSdkOrientation();

	public static final boolean DEV_MODE = CommonModule.getInstance()
			.getCpConfig().isDevMode();

	public static final boolean SHOW_LOG = CommonModule.getInstance()
			.getCpConfig().isShowLog();

	public static final String SOURCE_ID = CommonModule.getInstance()
			.getCpConfig().getSourceId();
	
	/**
	 * Unlike the other fields, this one is mutable and starts at 1.
	 */
	public static int sid=1;

}
