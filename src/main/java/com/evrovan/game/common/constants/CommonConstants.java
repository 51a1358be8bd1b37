/*
 * Builds the SDK's storage paths and marker-file locations once, when the class loads. Paths under
 * SOGOU_SDK_PATH carry no storage root, while the cache and QR-pay paths are absolute under
 * external storage. The registered-device file name is picked by dev mode from CommonModule at
 * that same moment, so that config must exist before this class is first touched.
 */
package com.evrovan.game.common.constants;

import android.os.Environment;

import com.evrovan.game.common.CommonModule;

import java.io.File;

public class CommonConstants {

	public static final int REQUEST_PAGE_SIZE = 10;

	public static final String SOGOU_SDK_PATH = "/Sogou/Game/SDK";
	
	/**
	 * Ends with a separator, so a file name can be appended directly.
	 */
	public static final String SOGOU_DOWNLOAD_ROOT_PATH = SOGOU_SDK_PATH
			+ "/Download" + File.separator;
	public static final String SDCARD_PICTURE_ROOT_DIR = SOGOU_SDK_PATH
			+ "/Picture";

	public static final String SHARE_USER = SOGOU_SDK_PATH + "/share_user";
	public static final String SHARE_USER_V3 = SOGOU_SDK_PATH + "/share_user_v3";
	/** 更新apk保存目录 */
	public static final String SOGOU_UPDATE_ROOT_PATH = SOGOU_SDK_PATH
			+ "/Update" + File.separator;

	/** SDCard 缓存根目录 */
	public static final String SDCARD_CACHE_ROOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "Sogou"
			+ File.separator
			+ "Game"
			+ File.separator
			+ "SDK";
	/** 已经注册游戏信息 */
	public static String SAVE_REGISTERED_DEVICEINFO_FILE = CommonModule.getInstance()
			.getCpConfig().isDevMode() ? "registerDeviceInfoDevelop" : "registerDeviceInfoPublic";

	/** 游戏是否是海马云游戏环境 */
	public static final String ENV_APP_RUN_IN_HAIMA_CLOUD_FILE = "/system/hmcp-info";

	/** 游戏是否是二维码支付游戏 */
	public static final String ENV_APP_PAY_BY_QR_CODE_FILE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "Sogou"
			+ File.separator
			+ "Game"
			+ File.separator + "sogoqrcodepay";
}
