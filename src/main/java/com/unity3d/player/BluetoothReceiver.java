package com.unity3d.player;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Turns the Bluetooth broadcasts registered in MainActivity.RegisterBrodcast into
 * IBluetoothFilterListener calls. Runs on the main thread.
 */
public class BluetoothReceiver extends BroadcastReceiver {
    public static final String TAG = "Unity A";
    private final IBluetoothFilterListener listener;

    public BluetoothReceiver(IBluetoothFilterListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "BluetoothReceiver action:" + action);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 搜索到一个设备
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
            listener.GetOneBluetoothDevice(device.getName(), device.getAddress(), rssi, device.getBondState());
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            // 配对状态改变，以新的配对状态再次上报设备；此广播不带RSSI，按0上报
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState());
            listener.GetOneBluetoothDevice(device.getName(), device.getAddress(), 0, bondState);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            // 扫描开始
            listener.GetBluetoothDeviceBegin();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // 扫描结束
            listener.GetAllBluetoothDevice();
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // 蓝牙开关状态改变
            listener.BluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            // 可见性改变
            listener.ChangeBluetoothScanMode(intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR));
        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            // The system shows the pairing dialog itself.
            Log.d(TAG, "BluetoothReceiver pairing request");
        }
    }

    public interface IBluetoothFilterListener {
        void GetOneBluetoothDevice(String name, String mac, int rssi, int bondState);

        void GetBluetoothDeviceBegin();

        void GetAllBluetoothDevice();

        void BluetoothState(int state);

        void ChangeBluetoothScanMode(int scanMode);
    }
}
