package com.unity3d.player;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * RFCOMM server: accepts peers on the given service UUID until Cancel() or an error. Each
 * accepted socket goes to ConnectThreadCallback, then SendMsg(1, ...). A failure to listen or to
 * accept is reported as SendMsg(0, message) and ends the thread.
 */
public class AcceptThread extends Thread {
    public static final String TAG = "Unity A";
    private static final String SERVICE_NAME = "UnityBluetoothServer";
    private final BluetoothServerSocket mServerSocket;
    private final IConnectListener listener;
    // Why the constructor could not listen; reported from run().
    private String mListenError;
    private volatile boolean mCanceled = false;

    @SuppressLint("MissingPermission")
    public AcceptThread(String uuid, BluetoothAdapter adapter, IConnectListener listener) {
        this.listener = listener;
        BluetoothServerSocket tmp = null;
        try {
            // UUID.fromString throws IllegalArgumentException for a malformed uuid.
            tmp = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, UUID.fromString(uuid));
        } catch (Exception e) {
            Log.e(TAG, "AcceptThread listen failed", e);
            mListenError = "AcceptThread listen failed:" + e;
        }
        mServerSocket = tmp;
    }

    @Override
    public void run() {
        if (mServerSocket == null) {
            if (!mCanceled) {
                listener.SendMsg(0, mListenError);
            }
            return;
        }

        while (!mCanceled) {
            BluetoothSocket socket;
            try {
                socket = mServerSocket.accept();
            } catch (IOException e) {
                // Closing the server socket in Cancel() also lands here; that is not reported.
                if (!mCanceled) {
                    Log.e(TAG, "AcceptThread accept failed", e);
                    listener.SendMsg(0, "AcceptThread accept failed:" + e);
                }
                return;
            }

            if (mCanceled) {
                // 已取消，不再交出连接
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "AcceptThread close socket failed", e);
                }
                return;
            }

            listener.ConnectThreadCallback(socket);
            listener.SendMsg(1, "connected");
        }
    }

    public void Cancel() {
        mCanceled = true;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "AcceptThread close server socket failed", e);
        }
    }

    /**
     * Callbacks run on the accept thread. SendMsg type 0 means failure, any other type connected.
     */
    public interface IConnectListener {
        void ConnectThreadCallback(BluetoothSocket socket);

        void SendMsg(int type, String msg);
    }
}
