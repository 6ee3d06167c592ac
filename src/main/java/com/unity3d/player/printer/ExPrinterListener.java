package com.unity3d.player.printer;

/**
 * Implemented on the Unity side (AndroidJavaProxy) and handed in through
 * MainActivity.SetPrinterListener. The method names are the ones Unity calls back, spelling
 * included.
 */
public interface ExPrinterListener {
    /**
     * 打印机连接成功
     */
    void OnConnectedSucc();

    /**
     * 打印机连接失败或连接断开
     */
    void OnConeectedFail();
}
