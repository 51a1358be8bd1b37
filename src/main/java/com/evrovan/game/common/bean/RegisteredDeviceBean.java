/*
 * Plain holder that Gson writes to the SD card file and that DeviceUtil copies into preferences.
 */
package com.evrovan.game.common.bean;

/**
 * The device id and seq the server registered for this device.
 */
public class RegisteredDeviceBean {
    public String deviceId;
    public String seq;
}
