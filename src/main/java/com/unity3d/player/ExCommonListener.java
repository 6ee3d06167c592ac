package com.unity3d.player;

/**
 * Callbacks to Unity that are not about Bluetooth. Unity hands it to
 * MainActivity.SetCommomListener.
 */
public interface ExCommonListener {
    // USB设备已连接
    void OnUSBConnected();

    // USB设备已断开
    void OnUSBDisconnected();
}
