/*
 * Drives MainActivity's device entry points the way Unity calls them and checks each against what
 * Robolectric's shadow services were set up to report. The USB test feeds a shadow UsbManager and
 * StorageManager and waits for listener calls recorded by Calls. The network test compares two
 * static helpers with values read from the host machine itself. The restart and dispose tests
 * inspect started intents, the shadow process-kill record, and private fields reached by
 * reflection, to confirm that threads, sockets and pools are torn down and their references
 * cleared.
 */
package com.unity3d.player;

import static android.content.pm.PackageManager.FEATURE_USB_ACCESSORY;
import static android.content.pm.PackageManager.FEATURE_USB_HOST;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.unity3d.player.printer.DeviceConnFactoryManager;
import com.unity3d.player.printer.ExPrinterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** USB, storage, network, restart and release, through MainActivity as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity that
     * setup() has taken through create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void usbDeviceComesAndGoesAndUsbVolumesAreListed() throws Exception {
        Calls unity = new Calls();
        activity.SetCommomListener(Calls.listener(ExCommonListener.class, unity));
        // InitUSB runs before any USB broadcast is sent. The awaits below expect the activity to
        // turn the attach and detach broadcasts into calls on the listener set just above.
        assertTrue(activity.InitUSB());
        UsbManager usb = activity.getSystemService(UsbManager.class);
        // Built with no configurations. The stub passed to build answers every serial query with
        // the same serial the builder was given, so both sources agree.
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, "SanDisk",
                "Cruzer", "1.0", new UsbConfiguration[0], "S1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });

        // The same device is registered twice, changing only the permission flag, so
        // HasUSBPermission is seen to follow it: false, then true.
        shadowOf(usb).addOrUpdateUsbDevice(stick, false);
        assertFalse(activity.HasUSBPermission());
        shadowOf(usb).addOrUpdateUsbDevice(stick, true);
        assertTrue(activity.HasUSBPermission());

        // await runs the main looper until OnUSBConnected is recorded, or fails after 5 s.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        unity.await("OnUSBConnected");
        // The device is dropped from the shadow manager first, so the manager no longer lists it
        // when the detach broadcast is handled.
        shadowOf(usb).removeUsbDevice(stick);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        unity.await("OnUSBDisconnected");

        StorageManager storage = activity.getSystemService(StorageManager.class);
        UserHandle user = UserHandle.getUserHandleForUid(Process.myUid());
        // Three mounted volumes are added: the primary emulated one, a removable SD card, and a
        // non-primary one under /mnt/media_rw. The expected array holds only the two non-primary
        // paths, in the order they were added, so GetUSBPaths must leave out the primary volume.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", new File("/storage/emulated/0"),
                "Internal", user, "mounted").setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/1A2B-3C4D"),
                "SD card", user, "mounted").setIsRemovable(true).setIsPrimary(false).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("otg", new File("/mnt/media_rw/usbotg"),
                "USB", user, "mounted").setIsPrimary(false).build());
        assertArrayEquals(new String[]{"/storage/1A2B-3C4D", "/mnt/media_rw/usbotg"}, activity.GetUSBPaths());
    }

    @Test
    public void usbOtgFollowsSystemFeatures() {
        // Each call sets both features, so every case stands alone. Neither feature gives false,
        // and host alone or accessory alone gives true.
        setFeatures(false, false);
        assertFalse(activity.IsSupportUSBOTG());
        setFeatures(true, false);
        assertTrue(activity.IsSupportUSBOTG());
        setFeatures(false, true);
        assertTrue(activity.IsSupportUSBOTG());
    }

    private void setFeatures(boolean host, boolean accessory) {
        shadowOf(activity.getPackageManager()).setSystemFeature(FEATURE_USB_HOST, host);
        shadowOf(activity.getPackageManager()).setSystemFeature(FEATURE_USB_ACCESSORY, accessory);
    }

    @Test
    public void allFilesAccessOpensTheSettingsScreenForThisPackage() {
        // As on a fresh device: shared storage present, all-files access not yet granted.
        ShadowEnvironment.addExternalDir("emulated/0");
        // MODE_DEFAULT leaves the all-files op neither granted nor denied for this uid and
        // package. That is the state in which AskManageExternalStorage is expected to open the
        // settings screen and return true.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertTrue(activity.AskManageExternalStorage());

        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, screen.getAction());
        assertEquals("package:com.unity3d.player", screen.getDataString());
    }

    /** The expected values are read from this machine; where it has none, 0.0.0.0. */
    @Test
    public void networkInfoIsWhatTheMachineReports() throws Exception {
        // The expected address is the first IPv4 address of the host's eth0 when that interface
        // exists and is up. With no such interface, the helper must return 0.0.0.0.
        String ip = "0.0.0.0";
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        if (eth0 != null && eth0.isUp()) {
            for (InetAddress address : Collections.list(eth0.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    ip = address.getHostAddress();
                    break;
                }
            }
        }
        assertEquals(ip, MainActivity.getIpAddressForInterfaces());

        String gateway = "0.0.0.0";
        try {
            // The expected gateway is the third whitespace-separated field of the first route line
            // starting "default via ", which is the address after "via". If the ip command is
            // missing, the expectation stays 0.0.0.0.
            java.lang.Process ipRoute = new ProcessBuilder("ip", "route", "list", "table", "0").start();
            List<String> routes = new BufferedReader(new InputStreamReader(ipRoute.getInputStream()))
                    .lines().filter(line -> line.startsWith("default via ")).collect(Collectors.toList());
            // The output is read to its end before waitFor, so the child cannot stall on a full
            // pipe. A child still running after 10 s fails the test.
            assertTrue(ipRoute.waitFor(10, TimeUnit.SECONDS));
            if (!routes.isEmpty()) {
                gateway = routes.get(0).split("\\s+")[2];
            }
        } catch (IOException noIpCommand) {
            // no ip command: no gateway
        }
        assertEquals(gateway, MainActivity.getGateWay());
    }

    @Test
    public void restartStartsTheLaunchIntentAndFinishes() {
        activity.RestartApp();

        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Only these three bits are compared through the mask, so any other flags RestartApp sets
        // do not matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, launch.getFlags() & flags);
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void disposeReleasesTheOpenedPrinterAndBluetooth() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
        // With the permissions granted and the adapter enabled, SetBluetoothListener is expected
        // to return true and leave an AcceptThread in mAcceptThread.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Calls bluetooth = new Calls();
        assertTrue(activity.SetBluetoothListener(Calls.listener(ExBluetoothListener.class, bluetooth)));
        // The thread and its server socket are captured now, because after dispose the activity's
        // field is null and they could no longer be reached.
        AcceptThread server = ReflectionHelpers.getField(activity, "mAcceptThread");
        BluetoothServerSocket serverSocket = ReflectionHelpers.getField(server, "mServerSocket");

        String mac = "00:11:22:33:44:55";
        // For a given address Robolectric returns the socket that ConnectPrinter will connect. The
        // status byte is queued before connecting, so the answer is already waiting when the code
        // reads.
        BluetoothSocket printerSocket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(printerSocket).getInputStreamFeeder().write(0x12); // status answer
        Calls printer = new Calls();
        activity.SetPrinterListener(Calls.listener(ExPrinterListener.class, printer));
        assertTrue(activity.ConnectPrinter(mac));
        printer.await("OnConnectedSucc");
        // Slot 0 holds the port just opened. After dispose, all four slots must be null.
        DeviceConnFactoryManager port = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0];
        // The executor inside threadPool is captured so its termination can still be awaited after
        // the field is cleared.
        ExecutorService pool = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "threadPool"), "serialExecutor");
        // get() fails the test if no thread named printer-reader-0 is running.
        Thread reader = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("printer-reader-0")).findFirst().get();

        // After dispose the test expects the port disconnected, the socket closed, the manager
        // slots cleared, the executor terminated within 5 s, and both fields null.
        assertTrue(activity.DisposeAndroidNative());

        assertFalse(port.getConnState());
        assertFalse(printerSocket.isConnected());
        assertArrayEquals(new DeviceConnFactoryManager[4], DeviceConnFactoryManager.getDeviceConnFactoryManagers());
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(ReflectionHelpers.getField(activity, "threadPool"));
        assertNull(ReflectionHelpers.getField(activity, "mAcceptThread"));
        // A peer arriving now wakes the accept call; the cancelled server hands it to no one and ends.
        shadowOf(serverSocket).deviceConnected(adapter.getRemoteDevice("66:77:88:99:AA:BB"));
        // The server must end within 5 s, and the late peer must never have reached the Bluetooth
        // listener as OnConnectedMeListener.
        server.join(5000);
        assertFalse(server.isAlive());
        assertFalse(bluetooth.names.contains("OnConnectedMeListener"));

        shadowOf(printerSocket).getInputStreamFeeder().close(); // ends the printer reader's blocked read
        // Once its read returns, the reader must exit within 5 s.
        reader.join(5000);
        assertFalse(reader.isAlive());
    }
}
