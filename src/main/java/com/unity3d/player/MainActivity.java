/*
 * Bridges a Unity game to Android: classic Bluetooth serial links, a receipt printer, USB storage,
 * the soft keyboard and a few system helpers, with results sent back through listeners Unity
 * registers. Bluetooth starts with SetBluetoothListener, which finds the adapter, checks
 * permissions and runs InitBluetooth either directly or from the permission callback. Each socket
 * the AcceptThread accepts is stored by MAC in mConnectMap beside a ReadThread in mReadMap, and
 * every later send, file transfer and disconnect goes through those two maps. Printer work runs as
 * serial ThreadPool tasks on DeviceConnFactoryManager slot id, and onDestroy calls
 * DisposeAndroidNative to release receivers, ports, pool and listening thread.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.printer.DeviceConnFactoryManager;
import com.unity3d.player.printer.ExPrinterListener;
import com.unity3d.player.printer.PrintCheckContent;
import com.unity3d.player.printer.PrintCheckSelfContent;
import com.unity3d.player.printer.PrintTrainContent;
import com.unity3d.player.printer.PrinterCheckData;
import com.unity3d.player.printer.PrinterCheckSelfData;
import com.unity3d.player.printer.PrinterCommand;
import com.unity3d.player.printer.PrinterTrainData;
import com.unity3d.player.printer.ThreadPool;
import com.unity3d.player.printer.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Many public methods return false without doing their work when an Android 12+ runtime permission
 * is missing; they only request it, so the caller has to call again after the user grants it.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Code of the combined Bluetooth permission request; onRequestPermissionsResult acts only on
     * this code, so answers to requests under the other codes trigger nothing.
     */
    private static final int REQUEST_CODE_BLUETOOTH = 1;
    /**
     * Codes for the single-permission requests made before scanning or connecting; no callback
     * reacts to them, so the caller must retry once they are granted.
     */
    private static final int REQUEST_BLUETOOTH_SCAN = 2;
    private static final int REQUEST_BLUETOOTH_CONNECT = 3;
    /**
     * Passed to startActivityForResult for the discoverable request, so its answer arrives in
     * onActivityResult; it shares the value 3 with REQUEST_BLUETOOTH_CONNECT, which only ever
     * reaches the permission callback.
     */
    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * Used for both the all-files access screen and the legacy storage permission request; neither
     * callback in this class checks this code.
     */
    private static final int REQUEST_CODE_MANAGE_STORAGE = 4;
    private static final int DEFAULT_RSSI = 1;
    private static final int REQUEST_ENABLE = 1;
    public static final String TAG = "Unity A";
    /**
     * Service UUID handed to every AcceptThread; a peer has to connect with the same UUID to be
     * accepted.
     */
    public static final String UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Values of the static curr_status, written only by mAcceptListener.SendMsg.
     */
    public enum CURR_STATUS {
        CONNECTED,
        DISCONNECTED,
    }

    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器
    private ExBluetoothListener mExBluetoothListener;//unity对外回调接口
    private Map<String, BluetoothDevice> mBluetoothMap = new HashMap<>();
    private Map<String, Integer> mBluetoothRSSIMap = new HashMap<>();
    private List<BluetoothDevice> mBlueList = new ArrayList<>();
    private BluetoothReceiver mBluetoothReceiver;
    /**
     * The listening thread; each restart cancels the previous one before creating a new one, so at
     * most one is referenced.
     */
    private AcceptThread mAcceptThread;
    /**
     * Filled only by mAcceptListener when a socket is accepted; entries leave only through
     * StopByMac.
     */
    private Map<String, BluetoothSocket> mConnectMap = new HashMap<>();//MAC地址和Socket配对
    /**
     * Holds the ReadThread started for each accepted socket; senders look it up by the same MAC
     * key as mConnectMap.
     */
    private Map<String, ReadThread> mReadMap = new HashMap<>();//MAC地址和Read配对
    /**
     * Printer slot index into DeviceConnFactoryManager's shared array, used by every printer
     * method and compared in mPrinterListener; the shown code never changes it from 0.
     */
    private int id = 0;
    private long lastExecutionTime = 0;
    private UsbManager mUsbManager;
    /**
     * Tracks registration of mUsbReceiver so InitUSB registers once and DisposeAndroidNative
     * unregisters only when registered, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean mUsbReceiverRegistered = false;
    /**
     * Rebuilt by CheckExistingUSBDevices on each GetUSBPaths call and on each USB attach or detach
     * broadcast.
     */
    private final List<String> mUsbPaths = new ArrayList<>();
    private ExPrinterListener mExPrinterListener;//unity对外打印机回调接口

    /**
     * Static, so it outlives this activity instance: type 0 from AcceptThread sets DISCONNECTED
     * and any other type sets CONNECTED.
     */
    public static CURR_STATUS curr_status;
    /**
     * Kept so DisposeAndroidNative can stop the pool that ConnectPrinter and PrinterContent queue
     * their work on.
     */
    private ThreadPool threadPool;
    /**
     * Receives USB attach and detach notices; set through SetCommomListener.
     */
    private ExCommonListener mExCommonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up crash reporting, forwards soft-keyboard height changes and publishes the
        // launcher shortcut. Keyboard heights go out through mExBluetoothListener, so they reach
        // Unity only after SetBluetoothListener has run; earlier changes are logged and dropped.
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SoftKeyBoardListener.setListener(MainActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            public void keyBoardShow(int height) {
                //键盘显示，将键盘高度回调给unity
                Log.d(TAG, "===========>SoftKeyBoardListener keyBoardShow:" + height);
                if (mExBluetoothListener != null) {
                    mExBluetoothListener.KeyBoardShow(height);
                }
            }

            public void keyBoardHide(int height) {
                //键盘隐藏，将键盘高度回调给unity
                Log.d(TAG, "===========>SoftKeyBoardListener keyBoardHide:" + height);
                if (mExBluetoothListener != null) {
                    mExBluetoothListener.KeyBoardHide(height);
                }
            }
        });
        // 创建快捷方式
        addDynamicShortcut();
    }

    /**
     * setDynamicShortcuts replaces the whole dynamic set with this single shortcut that opens a
     * web page, so running it on every onCreate leaves one shortcut rather than duplicates. A null
     * ShortcutManager ends the method with nothing published.
     */
    private void addDynamicShortcut() {
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        shortcutManager.setDynamicShortcuts(Arrays.asList(
                new ShortcutInfo.Builder(this, "ic_shortcut_sq_logo")
                        .setShortLabel("示例官网")
                        .setLongLabel("示例官网")
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_sq_logo))
                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")))
                        .build()
        ));
    }

    @Override
    protected void onDestroy() {
        // DisposeAndroidNative may also be called from Unity beforehand; this second call then
        // finds the fields already cleared and skips what was released.
        super.onDestroy();
        Log.d(TAG, "执行了onDestroy");
        DisposeAndroidNative();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        // ConnectPrinter also requests permissions under REQUEST_CODE_BLUETOOTH. Granting that
        // request runs InitBluetooth as well, once SetBluetoothListener has found the adapter.
        if (requestCode == REQUEST_CODE_BLUETOOTH) {
            // Granted only when no entry is denied; for example, BLUETOOTH_ADVERTISE refused while
            // the other three are granted means InitBluetooth does not run.
            boolean bRet = true;
            for (int grantResult : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    bRet = false;
                    break;
                }
            }

            if (bRet) {
                Toast.makeText(this, "蓝牙权限已授予", Toast.LENGTH_SHORT).show();
                // CheckBlueToothEnable only tests that an adapter object exists, not that
                // Bluetooth is on; InitBluetooth itself handles the switched-off case.
                if (CheckBlueToothEnable()) {
                    InitBluetooth();
                }
            } else {
                Toast.makeText(this, "蓝牙有权限被拒绝，请开启必要权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Result of the discoverable request from SetDiscoverableTimeout: resultCode is the granted
        // duration, or RESULT_CANCELED. The scan mode is then read back from the adapter.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // User made the Bluetooth adapter discoverable
                if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    Log.d(TAG, "Bluetooth is now discoverable");
                    Toast("蓝牙可见性开启");
                } else {
                    Log.d(TAG, "Failed to set Bluetooth discoverable");
                }
            } else {
                // User denied the request to make discoverable
                Log.d(TAG, "User denied discoverable mode");
            }
        }
    }

    /*
     *
     * 释放蓝牙广播、打印机端口和线程资源
     */
    public boolean DisposeAndroidNative() {
        // Each resource is released only when present and its field is then cleared or reset, so a
        // repeated call skips what is already gone; the result is always true. Per-MAC sockets and
        // read threads are closed only through StopByMac.
        Log.d(TAG, "执行了DisposeAndroidNative");
        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }
        if (mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver);
            mUsbReceiverRegistered = false;
        }
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }

        if (mAcceptThread != null) {
            mAcceptThread.Cancel();
            mAcceptThread = null;
        }
        return true;
    }

    //region <==================== Public ====================>
    public boolean IsConnected(String mac) {
        // True only when a socket for this MAC was accepted and still reports isConnected. An
        // unknown MAC gives false without OnError; only a thrown exception is also reported
        // through OnError.
        Log.d(TAG, "IsConnected MAC:" + mac);
        try {
            BluetoothSocket tmpSocket = GetBluetoothSocketByMac(mac);
            if (tmpSocket == null) {
                Log.d(TAG, "tmpSocket==null");
                return false;
            }

            return tmpSocket.isConnected();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError("IsConnected Error." + e.getMessage() + "mac:" + mac);
            }

            return false;
        }
    }

    public boolean SendFileByMacToDevice(String mac,String filePath) {
        // Hands the path to the MAC's ReadThread, which performs the transfer. True means only
        // that a connected socket and its ReadThread were found and the request was handed over,
        // not that the file arrived.
        Log.d(TAG, "SendFileByMacToDevice MAC:" + mac +",filePath:"+filePath);
        try {
            BluetoothSocket tmpSocket = GetBluetoothSocketByMac(mac);
            // These two checks only log which condition failed; the following if tests both again
            // to decide whether to send.
            if (tmpSocket == null) {
                Log.d(TAG, "tmpSocket==null");
            } else if (!tmpSocket.isConnected()) {
                Log.d(TAG, "tmpSocket not connected");
            }

            if (tmpSocket!= null && tmpSocket.isConnected()) {
                ReadThread tmpRead = GetReadThreadByMac(mac);
                Log.d(TAG, "tmpRead:" + tmpRead);
                if (tmpRead!= null) {
                    tmpRead.WriteFile(filePath);
                    return true;
                }
            }

        } catch (Exception e) {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError("SendData Error." + e.getMessage() + "mac:" + mac);
            }
        }

        return false;
    }

    public boolean ReadFile(String mac,String path,String filename,int count) {
        // Same lookup as SendFileByMacToDevice, passing path, filename and count to
        // ReadThread.ReadFile. False means no connected socket, no ReadThread for the MAC, or an
        // exception that was also sent to OnError.
        Log.d(TAG, "SendFileByMacToDevice MAC:" + mac + ",path:" + path +",filename:"+filename +",size:"+ count);
        try {
            BluetoothSocket tmpSocket = GetBluetoothSocketByMac(mac);
            if (tmpSocket == null) {
                Log.d(TAG, "tmpSocket==null");
            } else if (!tmpSocket.isConnected()) {
                Log.d(TAG, "tmpSocket not connected");
            }

            if (tmpSocket!= null && tmpSocket.isConnected()) {
                ReadThread tmpRead = GetReadThreadByMac(mac);
                Log.d(TAG, "tmpRead:" + tmpRead);
                if (tmpRead!= null) {
                    tmpRead.ReadFile(path,filename,count);
                    return true;
                }
            }

        } catch (Exception e) {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError("SendData Error." + e.getMessage() + "mac:" + mac);
            }
        }

        return false;
    }

    /**
     * Picks an ACTION_SEND target whose process name contains "bluetooth". It prefers
     * com.android.bluetooth, then com.mediatek.bluetooth, then any match. Returns true even when
     * no target is found, and false when the share intent cannot be built.
     */
    public boolean ShareFile(String filePath) {

            // 获取PackageManager
            PackageManager packageManager = this.getPackageManager();
            Intent intent = null;

            // 存储并遍历查询结果
            Map<String, ActivityInfo> bluetoothActivities = null;

            try {
                // The Uri authority is the package name plus .fileprovider, which must match a
                // FileProvider declared for this app whose paths cover filePath; otherwise
                // getUriForFile throws IllegalArgumentException and the method returns false.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // From Android 7 on, a file:// Uri leaving the app throws, so the file goes out
                // through this app's FileProvider with a read grant.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("*/*"); // 设置要共享的媒体类型
                List<ResolveInfo> infos =  packageManager.queryIntentActivities(intent, 0);
                bluetoothActivities = new HashMap<String, ActivityInfo>();

                for (ResolveInfo info:infos) {
                    ActivityInfo activityInfo = info.activityInfo;
                    String processName = activityInfo.applicationInfo.processName;
                    if (processName.contains("bluetooth")) {
                        bluetoothActivities.put(processName, activityInfo);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG,e.getMessage());
                return false;
            }

            // An empty map only logs here; the lookups below then find nothing and the method ends
            // in the no-target branch.
            if (bluetoothActivities.size() == 0) {
                Log.e(TAG,"bluetoothActivities.size() == 0");
            }

            // 获取共享目标的ActivityInfo
            ActivityInfo shareTarget = bluetoothActivities.get("com.android.bluetooth");
            if (shareTarget == null) {
                shareTarget = bluetoothActivities.get("com.mediatek.bluetooth");
            }
            if (shareTarget == null) {
                // 如果找不到特定应用，选择第一个可用的共享目标
                for (ActivityInfo info : bluetoothActivities.values()) {
                    shareTarget = info;
                    break;
                }
            }

            if (shareTarget != null) {
                // 设置共享组件
                intent.setComponent(new ComponentName(
                        shareTarget.packageName, shareTarget.name));
                startActivityForResult(intent, 4098);
                return true;
            } else {
                Log.e(TAG,"ShareFile error");
                return true;
            }
    }
    /**
     * 设置监听以供回调
     * @param listener
     * @return 返回值表示是否设置成功
     */
    public boolean SetBluetoothListener(ExBluetoothListener listener) {
        // The listener is stored first so OnError can reach Unity even if the rest fails. The
        // adapter comes from BluetoothManager, or from the static default when that service is
        // missing; a null adapter means no Bluetooth and returns false.
        boolean bRet = true;
        try {
            mExBluetoothListener = listener;
            Log.v("Unity","SetListener");

            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            //检测设备是否支持蓝牙
            if (!CheckBlueToothEnable()) {
                Toast.makeText(this,"您的设备不支持蓝牙",Toast.LENGTH_LONG).show();
                return false;
            }

            //定义需要申请的权限
            String[] permissions = {
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
            // BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT exist from Android 12 on; before that they
            // are never granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                permissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            }
            // Collects only the permissions not yet held, so the request may list, for example,
            // just BLUETOOTH_CONNECT when the other three are already granted.
            List<String> permissionList = new ArrayList<>();
            //检测所有权限是否都已经授权
            for (String permission:permissions) {
                int uiRet = ContextCompat.checkSelfPermission(this,permission);
                if (uiRet != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {
                //若存在未授权的权限
                String[] requestPermissions = permissionList.toArray(new String[permissionList.size()]);
                // The request is asynchronous: this call returns true at once, and
                // onRequestPermissionsResult later runs InitBluetooth if every permission was
                // granted.
                ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_CODE_BLUETOOTH);
            }else {
                bRet = InitBluetooth();
            }

            return bRet;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }

            return false;
        }
    }

    public boolean CheckDiscoverable() {
        try {
            // 检查是否有蓝牙扫描权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙扫描权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_SCAN},
                        REQUEST_BLUETOOTH_SCAN
                );
                Log.d(TAG, "Permission not granted for BLUETOOTH_SCAN");
                return false;
            }

            // 检查是否有蓝牙连接权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙连接权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        REQUEST_BLUETOOTH_CONNECT
                );
                Log.d(TAG, "Permission not granted for BLUETOOTH_SCAN");
                return false;
            }

            // A null adapter, as before SetBluetoothListener, throws here and ends in the catch
            // with false; otherwise true only for SCAN_MODE_CONNECTABLE_DISCOVERABLE.
            int visibility = mBluetoothAdapter.getScanMode();
            Log.d(TAG, "CheckDiscoverable visibility:" + visibility);
            boolean isVisible = visibility == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
            Log.d(TAG, "CheckDiscoverable isVisible:" + isVisible);
            return isVisible;
        } catch (Exception e) {
            Log.e(TAG,"CheckDiscoverable Error:" + e.getMessage());
            return false;
        }
    }

    public boolean SetDiscoverableTimeout() {
       try {
           // Opens the system dialog asking for 300 seconds of discoverability. True means only
           // that the dialog was started; the user's answer arrives in onActivityResult under
           // REQUEST_ENABLE_BT.
           Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
           discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
           startActivityForResult(discoverableIntent,REQUEST_ENABLE_BT);
           return true;
       } catch (Exception e) {
           Log.e(TAG, e.getMessage());
           if (mExBluetoothListener != null) {
               mExBluetoothListener.OnError(e.getMessage());
           }

           return false;
       }
    }

    public boolean CloseDiscoverableTimeout(){
        try {
            // Both adapter methods are looked up by name through reflection; getMethod throws
            // NoSuchMethodException when one is absent, and invoke throws when the platform
            // refuses the call, each ending in OnError and false.
            Method setDiscoverableTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setDiscoverableTimeout.setAccessible(true);
            Method setScanMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setScanMode.setAccessible(true);

            // The same value 1 goes in as the discoverable timeout and as the duration argument of
            // setScanMode, while the mode is set to connectable without discoverable.
            int disTime = 1;
            setDiscoverableTimeout.invoke(mBluetoothAdapter, disTime);
            setScanMode.invoke(mBluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, disTime);
            Toast("close Bluetooth search");
            return true;
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }

            return false;
        }
    }

    /**
     * 判断是否有蓝牙
     * @return
     */
    public boolean CheckBlueToothEnable() {
        //检测设备是否支持蓝牙
        boolean bRet = false;
        // True whenever an adapter object was found, even when Bluetooth is switched off; before
        // SetBluetoothListener runs the field is null and this returns false.
        if (mBluetoothAdapter != null) {
            bRet = true;
        }

        return bRet;
    }

    public boolean OpenBluetooth() {
        try {
            // A null adapter throws on this first line and is reported through OnError. The
            // receiver is registered before the request so the state broadcasts that follow are
            // caught. True means only that the requests were issued.
            Log.d(TAG,"蓝牙是否打开: " + mBluetoothAdapter.isEnabled());

            RegisterBrodcast();

            DoingOpenBluetooth();

            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }

            return false;
        }
    }

    public void DoingOpenBluetooth(){
        // Acts only when at least 5000 ms of elapsedRealtime lie past lastExecutionTime. With the
        // adapter off it starts the system request for 300 seconds of discoverability; with it on
        // it checks BLUETOOTH_CONNECT on Android 12+ and then calls enable.
        if (SystemClock.elapsedRealtime() - lastExecutionTime >= 5000) {
            if(!mBluetoothAdapter.isEnabled()){
                Intent intent = new Intent();
                intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                // Started with startActivity, so no answer comes back to this class; the outcome
                // is seen only through the state and scan-mode broadcasts the receiver registered
                // by OpenBluetooth listens for.
                startActivity(intent);
            } else {
                // 检查是否有蓝牙连接权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // 请求蓝牙连接权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            REQUEST_BLUETOOTH_CONNECT
                    );

                    return;
                }
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * From Android 12 on, turning off needs BLUETOOTH_CONNECT. Without it, the method only requests
     * it and returns without disabling.
     */
    public void CloseBluetooth() {
        try {
            // 检查是否有蓝牙连接权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙连接权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        REQUEST_BLUETOOTH_CONNECT
                );

                return;
            }
            // Disabling leads to a STATE_OFF broadcast, which mBluetoothFilterListener answers by
            // calling OpenBluetooth, so while the receiver is registered a switched-off adapter is
            // asked to come back on.
            mBluetoothAdapter.disable();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }
        }
    }

    public boolean StartDiscovery() {
        try {
            // Stops any scan in progress before starting a new one; StopDiscovery's result is
            // ignored and the scan permission is checked again here. Found devices and the scan's
            // start and end reach Unity through mBluetoothFilterListener, which needs the receiver
            // OpenBluetooth registers.
            StopDiscovery();

            // 检查是否有蓝牙扫描权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙扫描权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_SCAN},
                        REQUEST_BLUETOOTH_SCAN
                );
                return false;
            }

            // The boolean startDiscovery returns is not used; true here means only that the call
            // was made.
            mBluetoothAdapter.startDiscovery();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }

            return false;
        }
    }

    public boolean StopDiscovery() {
        // Returns true both when no scan was running and after cancelling one; false only when
        // BLUETOOTH_SCAN is missing on Android 12+ or an exception occurs.
        try {
            // 检查是否有蓝牙扫描权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙扫描权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_SCAN},
                        REQUEST_BLUETOOTH_SCAN
                );
                return false;
            }

            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError(e.getMessage());
            }

            return false;
        }
    }

    public boolean Pairing(String mac) {
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which lands
            // in the catch and OnError. True means createBond was called, not that bonding
            // finished; bond changes arrive later as ACTION_BOND_STATE_CHANGED in the receiver.
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                if (mExBluetoothListener != null) {
                    mExBluetoothListener.OnError("Pairing Error.No Device Found." + "mac:" + mac);
                }

                return false;
            } else {
                // 检查是否有蓝牙连接权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // 请求蓝牙连接权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            REQUEST_BLUETOOTH_CONNECT
                    );

                    return false;
                }

                device.createBond();
                return true;
            }
        } catch (Exception e) {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError("Pairing Error." + e.toString() + "mac:" + mac);
            }

            return false;
        }

    }

    public boolean SendBluetoothData(String mac,byte [] datas) {
        // Writes raw bytes through the MAC's ReadThread. True means Write was called on a
        // connected link; an unknown MAC, a closed socket or a missing ReadThread gives false
        // without OnError.
        Log.d(TAG, "SendBluetoothData mac:" + mac);
        try {
            BluetoothSocket tmpSocket = GetBluetoothSocketByMac(mac);
            if (tmpSocket == null) {
                Log.d(TAG, "tmpSocket==null");
            } else if (!tmpSocket.isConnected()) {
                Log.d(TAG, "tmpSocket not connected");
            }

            if (tmpSocket!= null && tmpSocket.isConnected()) {
                ReadThread tmpRead = GetReadThreadByMac(mac);
                Log.d(TAG, "tmpRead:" + tmpRead);
                if (tmpRead!= null) {
                    tmpRead.Write(datas);
                    return true;
                }
            }

        } catch (Exception e) {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnError("SendData Error." + e.getMessage() + "mac:" + mac);
            }
        }

        return false;
    }

    public Boolean StopByMac(String mac) {
        // Cancels the read thread before closing the socket and always returns true, also for a
        // MAC with no entries. mAcceptListener calls it before storing a new socket, so a
        // reconnecting MAC keeps a single socket and a single read thread.
        RemoveReadThreadByMac(mac);
        RemoveBluetoothSocketByMac(mac);
        return true;
    }

    public boolean SetPrinterListener(ExPrinterListener listener) {
        // Must be set before ConnectPrinter for Unity to hear connection success or failure;
        // mPrinterListener checks it for null on every event.
        Log.d(TAG, "SetPrinterListener");
        mExPrinterListener = listener;
        return true;
    }

    public boolean HadPrinterConnected() {
        // Checks the first four slots of the shared manager array, not only slot id, and returns
        // true at the first connected one; the array must hold at least four entries or the loop
        // throws ArrayIndexOutOfBoundsException.
        DeviceConnFactoryManager[] deviceConnFactoryManagers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();
        int nPrinterCount = 4;
        for (int i = 0; i < nPrinterCount; i++) {
            DeviceConnFactoryManager item = deviceConnFactoryManagers[i];
            if (item != null && item.getConnState()) {
                Log.d(TAG, "HadConnected i:" + i + "," + "Connected");
                return true;
            } else {
                Log.d(TAG, "HadConnected i:" + i + "," + "Connect is disconnected");
            }
        }

        return false;
    }

    public boolean ConnectPrinter(String mac) {
        // On Android 12+ without BLUETOOTH_CONNECT it requests SCAN and CONNECT under
        // REQUEST_CODE_BLUETOOTH and returns false; that answer also reaches the Bluetooth branch
        // of onRequestPermissionsResult. True only means the connect task was queued; the result
        // arrives later as PrinterState.
        Log.d(TAG, "ConnectPrint mac:" + mac);
        ///若直接调用打印相关的操作，可能因权限有限无法读取到已配对过的蓝牙设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // 请求蓝牙权限
                requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_CODE_BLUETOOTH);
                Log.e(TAG, "BLUETOOTH_CONNECT permission is not granted!");
                return false;
            }
        }
        try {
            DeviceConnFactoryManager.Build build = new DeviceConnFactoryManager.Build();
            //设置连接方式
            build.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH);
            //设置打印机id
            build.setId(id);
            //设置连接的蓝牙mac地址
            build.setMacAddress(mac);
            //创建打印机连接管理对象
            build.build();

            threadPool = ThreadPool.getInstantiation();

            // Pass a Runnable to be executed in the thread pool
            threadPool.addSerialTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so openPort does not run on the caller's thread;
                    // exceptions thrown here are not caught by the catch below, which covers only
                    // building and queuing.
                    DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
                    deviceConnFactoryManager.InitListener(mPrinterListener);
                    deviceConnFactoryManager.openPort();
                }
            });

            return true;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    public boolean DisconnectedPrinter() {
        // Closes slot id only when it exists and reports connected; otherwise nothing happens and
        // the result is still true. False only when an exception is thrown.
        try {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
                if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    Utils.toast(this, getString(R.string.str_disconnect_success));
                }
            }
        }catch (Exception e)
        {
            return false;
        }

        return true;
    }

    public boolean PrinterContent(int type, String jsonStr) {
            // Type selects the Gson data class and receipt builder: 1 training, 2 check, 3
            // self-check; any other type prints nothing. With no connected printer in slot id it
            // shows a toast and still returns true, so the result cannot tell a missing printer
            // from a queued job.
            Log.d(TAG, "PrinterContent jsonStr:" + jsonStr);
            try{
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {

                    threadPool = ThreadPool.getInstantiation();

                    // Pass a Runnable to be executed in the thread pool
                    threadPool.addSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            // The command set is checked when the task runs; a printer not using
                            // ESC gets a toast instead of data. Malformed jsonStr makes fromJson
                            // throw on the pool thread, outside the catch below, while a null
                            // parse result shows the parse-error toast.
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                                Log.d(TAG, "PrinterContent jsonStr:" + jsonStr + ",type:" + type);
                                    Gson gson = new Gson();
                                    if (type == 1) {
                                        // 训练数据
                                        PrinterTrainData data = gson.fromJson(jsonStr, PrinterTrainData.class);
                                        if (data==null){
                                            Toast("数据解析错误");
                                        }else {
                                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintTrainContent.getReceipt(data));
                                        }
                                    } else if (type == 2) {
                                        // 检查数据
                                        PrinterCheckData data = gson.fromJson(jsonStr, PrinterCheckData.class);
                                        if (data ==null){
                                            Toast("数据解析错误");

                                    }else{
                                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintCheckContent.getReceipt(data));
                                    }
                                    } else if (type == 3) {
                                        // 自检数据
                                        PrinterCheckSelfData data = gson.fromJson(jsonStr, PrinterCheckSelfData.class);
                                        if (data ==null){
                                            Toast("数据解析错误");
                                        }else{
                                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintCheckSelfContent.getReceipt(data));
                                        }
                                    }

                            } else {
                                Toast(getString(R.string.str_choice_printer_command));
                            }
                        }
                    });
                } else {
                    Toast(getString(R.string.str_cann_printer));
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
        return true;
    }

    public static String getIpAddressForInterfaces() {
        // Returns the first IPv4 address of an up interface whose display name is exactly eth0;
        // other interfaces are never consulted. With no such interface, or on any exception, the
        // result is 0.0.0.0.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isUp() && "eth0".equals(networkInterface.getDisplayName())) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static String getGateWay() {
        try {
            // Reads only the first output line and returns its third whitespace-separated field:
            // for a line like default via G dev eth0 the fields are default, via, G, so G is
            // returned. Empty output makes readLine return null, the split throws, and the result
            // is 0.0.0.0.
            Process process = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();
            bufferedReader.close();
            process.destroy();
            String[] fields = line.split("\\s+");
            return fields[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public boolean  AskManageExternalStorage() {
        // On Android 11+ it opens the all-files access page for this package unless access is
        // already held, falling back to the general list when that page cannot be opened; earlier
        // versions request read and write storage. It returns true at once in every case, so
        // access must be checked again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:"+this.getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CODE_MANAGE_STORAGE);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, REQUEST_CODE_MANAGE_STORAGE);
                }
            }
        } else {
            String[] permissionList = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_CODE_MANAGE_STORAGE);
        }

        return true;
    }

    public boolean SetCommomListener(ExCommonListener listener) {
        mExCommonListener = listener;
        return true;
    }

    public boolean IsSupportUSBOTG() {
        // True when the device declares USB host or USB accessory support, so an accessory-only
        // device also counts.
        PackageManager packageManager = getPackageManager();
        boolean hasUSBHost = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        boolean hasUSBAccessory = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
        Log.d(TAG, "hasUSBHost:" + hasUSBHost + ",hasUSBAccessory:" + hasUSBAccessory);
        return hasUSBHost || hasUSBAccessory;
    }

    public boolean InitUSB(){
        // Must run before HasUSBPermission, which reads mUsbManager. The attach and detach
        // broadcasts let mUsbReceiver refresh mUsbPaths and notify mExCommonListener.
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // A second InitUSB keeps the one registration; DisposeAndroidNative releases it.
        if (!mUsbReceiverRegistered) {
            registerReceiver(mUsbReceiver, filter);
            mUsbReceiverRegistered = true;
        }

        return true;
    }

    public boolean HasUSBPermission() {
        // True when every attached USB device already has permission, and also when none is
        // attached, since the loop then never runs; the first device without permission ends it
        // with false.
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (!mUsbManager.hasPermission(device)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有挂载USB的目录路径
     */
    public String[] GetUSBPaths(){
        // Rescans the volumes before copying, so each call reflects the current mounts; the
        // returned array is a fresh copy that later rescans do not change.
        CheckExistingUSBDevices();
        return mUsbPaths.toArray(new String[0]);
    }

    /**
     * Clears the list first, so before Android 11 the result is always empty. A volume counts when
     * it has a mount directory and either its path looks like USB storage or the volume is
     * removable; an unmounted volume has no directory and is skipped.
     */
    private void CheckExistingUSBDevices() {
        mUsbPaths.clear();
        Log.d(TAG, "CheckExistingUSBDevices");
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d(TAG, "getStorageVolumes().size():" + storageManager.getStorageVolumes().size());
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                // 从volume获取挂载目录，未挂载时为null
                File path = volume.getDirectory();
                Log.d(TAG, path != null ? path.getAbsolutePath() : "null");
                if (path != null && (IsUSBStorage(path) || volume.isRemovable())) {
                    mUsbPaths.add(path.getAbsolutePath());
                }
            }
        } else {
            Log.d(TAG, "CheckExistingUSBDevices <= android.os.Build.VERSION_CODES.R");
        }
    }

    private boolean IsUSBStorage(File path) {
        // 判断挂载路径是否属于USB存储
        String mountPoint = path.getAbsolutePath().toLowerCase();
        Log.d(TAG,"IsUSBStorage absolutePath:" + mountPoint);
        return mountPoint.contains("usb") || mountPoint.contains("otg") || mountPoint.contains("u盘");
    }

    public void RestartApp() {
        // Starts the launch activity in a fresh task with the old task cleared, finishes this
        // activity and kills its own process, so static state such as curr_status does not survive
        // into the relaunch. With no launch intent nothing happens.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    //endregion

    //region <==================== Private ====================>
    private boolean InitBluetooth() {
        // With the adapter off it only calls OpenBluetooth and leaves the listening thread to the
        // STATE_ON handler; with it on it requests discoverability and replaces any listening
        // thread at once. Needs the non-null adapter set by SetBluetoothListener.
        boolean bRet = true;
        if (!mBluetoothAdapter.isEnabled()) {
            bRet = bRet && OpenBluetooth();
        }else {
            SetDiscoverableTimeout();
            if (mAcceptThread != null) {
                mAcceptThread.Cancel();
                mAcceptThread = null;
            }

            // 启动接受线程
            mAcceptThread = new AcceptThread(UUID, mBluetoothAdapter,mAcceptListener);
            mAcceptThread.start();
        }
        return bRet;
    }

    private void RegisterBrodcast() {
        // Any earlier receiver is unregistered first, so repeated OpenBluetooth calls keep one
        // registration instead of several receivers each delivering the same event.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//搜索周边蓝牙设备
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);//搜索模式发生改变
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//本地蓝牙设备开关状态的改变
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//扫描开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//扫描结束
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//配对

        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }

        mBluetoothReceiver = new BluetoothReceiver(mBluetoothFilterListener);
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

    private boolean IsNullOrBlank(String text)
    {
        // Blank means null or nothing left after trim: "  " gives true, while " a " gives false.
        boolean result = false;    // 所有字符都不满足

        if ((text == null) || (1 > text.trim().length()))
        {
            // 表示字符串空白
            result = true;
        }

        return result;
    }
    //endregion

    //region <==================== Map ====================>
    private BluetoothSocket GetBluetoothSocketByMac(String mac) {
        // An unknown MAC logs and returns null; every caller treats null as not connected.
        if (mConnectMap.containsKey(mac)) {
            return mConnectMap.get(mac);
        }
        Log.e(TAG,"GetBluetoothSocketByMac no connect socket mac:" + mac);
        return null;
    }

    private void RemoveBluetoothSocketByMac(String mac) {
        // Closes the socket only while it reports connected, logs a failing close, and removes the
        // entry either way, so a dead socket does not stay in the map.
        if (mConnectMap.containsKey(mac)) {
            BluetoothSocket tmp = mConnectMap.get(mac);
            if (tmp != null) {
                try {
                    if (tmp.isConnected()) {
                        tmp.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            mConnectMap.remove(mac);
        }
    }

    private ReadThread GetReadThreadByMac(String mac) {
        // Returns null for an unknown MAC; every sender treats that as failure and returns false.
        if (mReadMap.containsKey(mac)) {
            return mReadMap.get(mac);
        }

        return null;
    }

    private void RemoveReadThreadByMac(String mac) {
        if (mReadMap.containsKey(mac)) {
            ReadThread tmp = mReadMap.get(mac);
            if (tmp != null) {
                tmp.Cancel();
            }

            mReadMap.remove(mac);
        }
    }
    //endregion

    //region <==================== 监听回调 ====================>
    private final BluetoothReceiver.IBluetoothFilterListener mBluetoothFilterListener = new BluetoothReceiver.IBluetoothFilterListener() {
        @Override
        public void GetOneBluetoothDevice(String name, String mac, int rssi, int bondState) {
            // Devices without a usable name or address are dropped, so unnamed devices never reach
            // OnSearchListener.
            if (IsNullOrBlank(name) || IsNullOrBlank(mac)) {
                return;
            }

            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnSearchListener(name,mac,rssi,bondState);
            }
        }

        @Override
        public void GetBluetoothDeviceBegin() {
            //因为正在搜索，因此获取所有已配对的蓝牙设备后并显示
            Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
            if (!set.isEmpty()) {
                for (BluetoothDevice one : set) {
                    Toast("搜索结束前把已经配对的设备发送给设备："+one.getName()+","+one.getAddress() +",0," + one.getBondState());
                    if (mExBluetoothListener != null) {
                        mExBluetoothListener.OnSearchListener(one.getName(),one.getAddress(),0,one.getBondState());
                    }
                }
            }
        }


        @Override
        public void GetAllBluetoothDevice() {
            // Scan end only signals OnSearchListenerOver; no list is sent, since each found device
            // was already passed on one by one.
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnSearchListenerOver();
            }
        }

        @Override
        public void BluetoothState(int state) {
            // STATE_ON restarts discoverability and the listening thread, which is how
            // InitBluetooth's switched-off branch finishes. STATE_OFF cancels the listening thread
            // and calls OpenBluetooth, so turning Bluetooth off makes the app ask for it again;
            // the two turning states only toast.
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    Toast("蓝牙打开完成");
                    //设置蓝牙可见时长
                    SetDiscoverableTimeout();
                    if (mAcceptThread != null) {
                        mAcceptThread.Cancel();
                        mAcceptThread = null;
                    }
                    // 启动接受线程
                    mAcceptThread = new AcceptThread(UUID, mBluetoothAdapter,mAcceptListener);
                    mAcceptThread.start();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    Toast("蓝牙关闭完成");
                    if (mAcceptThread != null) {
                        mAcceptThread.Cancel();
                        mAcceptThread = null;
                    }

                    OpenBluetooth();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Toast("蓝牙打开中");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Toast("蓝牙关闭中");
                    break;
            }
        }

        @Override
        public void ChangeBluetoothScanMode(int scanMode) {
            // Only logs; discoverability changes are not forwarded to Unity.
            Log.d(TAG, "ChangeBluetoothScanMode scanMode:" + scanMode);
            if(scanMode ==BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
                // 可被连接及扫描
                Log.d(TAG, "当前蓝牙可被发现");
            }else {
                Log.d(TAG, "当前蓝牙不可被发现");
            }
        }
    };

    /**
     * Receives accepted sockets and status messages from AcceptThread; type 0 messages are accept
     * failures.
     */
    private final AcceptThread.IConnectListener mAcceptListener = new AcceptThread.IConnectListener() {
        @Override
        public void ConnectThreadCallback(BluetoothSocket socket) {
            // Old entries for the MAC are cleared before the new socket is stored. The socket is
            // in mConnectMap before OnConnectedMeListener fires, but the ReadThread is put in
            // mReadMap only afterwards, so a send made inside that callback finds no ReadThread
            // and returns false.
            BluetoothDevice device = socket.getRemoteDevice();
            String mac = device.getAddress();
            //连接前 彻底释放之前的连接信息
            StopByMac(mac);

            mConnectMap.put(mac,socket);
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnConnectedMeListener(device.getName(),mac);
            }

            ReadThread readThread = new ReadThread(socket,mReadListener);
            readThread.start();

            mReadMap.put(mac,readThread);
        }
        @Override
        public void SendMsg(int type, String msg) {
            if (type == 0) {
                curr_status = CURR_STATUS.DISCONNECTED;
                if (mExBluetoothListener != null) {
                    mExBluetoothListener.OnError(msg);
                }

                // After an accept failure the listening thread is dropped and OpenBluetooth is
                // called. That call re-registers the receiver and asks for Bluetooth or
                // discoverability again. An adapter that is already on sends no STATE_ON, so the
                // listening thread is restarted here.
                if (mAcceptThread != null) {
                    mAcceptThread.Cancel();
                    mAcceptThread = null;
                }
                OpenBluetooth();
                if (mBluetoothAdapter.isEnabled()) {
                    InitBluetooth();
                }
            } else {
                curr_status = CURR_STATUS.CONNECTED;
            }
        }
    };

    /**
     * Forwards each ReadThread's data, progress and end-of-link events to Unity, keyed by MAC
     * where the event carries one.
     */
    private final ReadThread.IReadListener mReadListener = new ReadThread.IReadListener() {
        @Override
        public void ReadThreadCallback(String mac, byte[] data ) {
            Log.v(TAG,"收到另外蓝牙信息:mac:" + mac);
            if (mExBluetoothListener != null) {
                mExBluetoothListener.ReceivedData(mac,data);
            }
        }

        @Override
        public void SendMsg(String mac,String msg) {
            // The link has ended: Unity is told of the disconnect before StopByMac runs, so the
            // socket and read thread entries are still present during OnDisConeectedMeListener.
            Toast(msg + mac);
            if (mExBluetoothListener != null) {
                mExBluetoothListener.OnDisConeectedMeListener(mac);
            }
            StopByMac(mac);
        }

        @Override
        public void UpdateReceiveData(long len) {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.UpdateReceiveData(len);
            }
        }

        @Override
        public void ReceiveOver() {
            if (mExBluetoothListener != null) {
                mExBluetoothListener.ReceiveOver();
            }
        }

        @Override
        public void SendProgress(String name,long cur,long total) {
            Log.v(TAG, "SendProgress mac:" + name + ",cur:" + cur + ",total:" + total);
            if (mExBluetoothListener != null) {
                mExBluetoothListener.SendProgress(name,cur,total);
            }
        }

        @Override
        public void SendFileOver(String name) {
            Log.v(TAG,"SendFileOver");
            if (mExBluetoothListener != null) {
                mExBluetoothListener.SendFileOver(name);
            }
        }
    };

    private final DeviceConnFactoryManager.IPrinterConnectFilterListener mPrinterListener = new DeviceConnFactoryManager.IPrinterConnectFilterListener() {
        @Override
        public void PrinterState(int desc, int id) {
            // A disconnect is forwarded only for slot id, so other slots closing stay silent,
            // while CONN_STATE_FAILED is forwarded for any slot; both reach Unity as
            // OnConeectedFail.
            switch (desc) {
                case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                    // 连接断开
                    if (MainActivity.this.id == id) {
                        Log.e(TAG,"connection is lost");
                        Toast(getString(R.string.str_conn_state_disconnect));
                        if (mExPrinterListener != null) {
                            mExPrinterListener.OnConeectedFail();
                        }
                    }
                    break;
                case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                    // 连接中
                    Toast(getString(R.string.str_conn_state_connecting));
                    break;
                case DeviceConnFactoryManager.CONN_STATE_FAILED:
                    // 连接失败
                    if (mExPrinterListener != null) {
                        mExPrinterListener.OnConeectedFail();
                    }
                    Toast(getString(R.string.str_conn_fail));
                    Toast(getString(R.string.str_conn_state_disconnect));
                    break;
                case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                    // 已连接
                    if (mExPrinterListener != null) {
                        mExPrinterListener.OnConnectedSucc();
                    }
                    Toast(getString(R.string.str_conn_state_connected));
                    break;
            }
        }
    };

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The rescan keeps mUsbPaths current between GetUSBPaths calls, and Unity is notified
            // after it; events only reach Unity when SetCommomListener has set a listener.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // USB设备已连接
                CheckExistingUSBDevices();
                Toast("设备已连接");
                if (mExCommonListener != null) {
                    mExCommonListener.OnUSBConnected();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // USB设备已断开
                Toast("设备已断开");
                CheckExistingUSBDevices();
                if (mExCommonListener != null) {
                    mExCommonListener.OnUSBDisconnected();
                }
            }
        }
    };

    public void Toast(String data) {
        // Every toast in this class goes through here, including those from pool threads in
        // PrinterContent and from receiver and thread callbacks; each message is shown with
        // LENGTH_SHORT and also written to the log.
        Log.d(TAG, "Toast:" + data);
        // A thread without a Looper cannot make a Toast, so it is always shown on the UI thread
        // and the calling thread goes on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        });

        Log.i(TAG, data);
    }
    //endregion

}
