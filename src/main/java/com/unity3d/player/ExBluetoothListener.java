package com.unity3d.player;

/**
 * Callbacks from the Bluetooth side to Unity. Unity implements this interface and hands it to
 * MainActivity.SetBluetoothListener; the keyboard heights go out through it as well.
 */
public interface ExBluetoothListener {
    // 键盘显示，height为键盘高度
    void KeyBoardShow(int height);

    // 键盘隐藏
    void KeyBoardHide(int height);

    void OnError(String msg);

    // 搜索到一个蓝牙设备
    void OnSearchListener(String name, String mac, int rssi, int bondState);

    // 搜索结束
    void OnSearchListenerOver();

    // 有设备连接上本机
    void OnConnectedMeListener(String name, String mac);

    // 设备断开
    void OnDisConeectedMeListener(String mac);

    void ReceivedData(String mac, byte[] data);

    // 接收文件的累计字节数
    void UpdateReceiveData(long len);

    void ReceiveOver();

    void SendProgress(String mac, long cur, long total);

    void SendFileOver(String mac);
}
