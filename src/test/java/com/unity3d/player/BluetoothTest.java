package com.unity3d.player;

import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.bluetooth.BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Unity's Bluetooth calls into MainActivity, Robolectric's shadows as the radio and the peer. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final String PEER = "00:11:22:33:44:55";
    private static final String STRAY = "00:00:00:00:00:01";
    private static final String[] PERMISSIONS = {BLUETOOTH, BLUETOOTH_ADMIN, BLUETOOTH_ADVERTISE, BLUETOOTH_CONNECT, BLUETOOTH_SCAN};

    private final Calls unity = new Calls();
    private MainActivity activity;
    private BluetoothAdapter adapter;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
    }

    @After
    public void release() throws InterruptedException {
        activity.StopByMac(PEER);
        AcceptThread server = acceptThread();
        activity.DisposeAndroidNative();
        if (server != null) {
            assertEnds(server);
        }
    }

    @Test // a change of 200 px or less is no keyboard and is not remembered
    public void keyboardOpeningAndClosingReachUnity() {
        listen(false, false);
        View decor = activity.getWindow().getDecorView();
        for (int height : new int[]{470, 370, 170, 470}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(List.of("KeyBoardShow", "KeyBoardHide"), unity.names);
        assertArrayEquals(new Object[]{300}, unity.args.get(0));
        assertArrayEquals(new Object[]{300}, unity.args.get(1));
    }

    @Test // a denied permission starts nothing
    public void grantingThePermissionsStartsTheServer() {
        listen(false, true);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Set.of(BLUETOOTH, BLUETOOTH_ADMIN, BLUETOOTH_ADVERTISE, BLUETOOTH_CONNECT), Set.of(asked.requestedPermissions));
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, results);
        assertNull(acceptThread());

        grant();
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, results);
        assertTrue(acceptThread().isAlive());
        assertEquals(ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test // below Android 12, where only BLUETOOTH and BLUETOOTH_ADMIN exist, granted at install; the scan too
    public void belowAndroid12TheServerAndTheScanStartWithTheOldPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            shadowOf(activity.getApplication()).grantPermissions(BLUETOOTH, BLUETOOTH_ADMIN);
            listen(false, true);
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertTrue(acceptThread().isAlive());
            assertTrue(activity.StartDiscovery());
            assertTrue(adapter.isDiscovering());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test // ConnectPrinter asks under the same code before any SetBluetoothListener
    public void grantingThePrintersRequestBeforeTheListenerStartsNothing() {
        assertFalse(activity.ConnectPrinter(PEER));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        grant();
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals("蓝牙权限已授予", ShadowToast.getTextOfLatestToast());
        assertNull(acceptThread());
    }

    @Test // a failed accept while the adapter stays on brings no STATE_ON
    public void aServerWhoseAcceptFailsIsReplacedWhileTheAdapterIsOn() throws InterruptedException {
        listen(true, true);
        AcceptThread first = acceptThread();
        first.interrupt(); // the shadow's accept() fails as the stack's does
        assertTrue(((String) unity.await("OnError")[0]).startsWith("AcceptThread accept failed"));
        first.join(5000);
        assertFalse(first.isAlive());
        Calls.until("no new server", () -> acceptThread() != null && acceptThread().isAlive());
    }

    @Test // on while a server runs replaces it
    public void adapterOnRestartsTheServerAndOffStopsIt() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        listen(true, false);
        assertEquals(ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(acceptThread());

        shadowOf(adapter).setEnabled(true);
        state(BluetoothAdapter.STATE_ON);
        AcceptThread first = acceptThread();
        assertTrue(first.isAlive());
        state(BluetoothAdapter.STATE_ON);
        AcceptThread second = acceptThread();
        assertNotSame(first, second);
        assertEnds(first);
        assertTrue(second.isAlive());
        assertEquals(ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity).clearNextStartedActivities();
        shadowOf(adapter).setEnabled(false);
        state(BluetoothAdapter.STATE_OFF);
        assertNull(acceptThread());
        assertEnds(second);
        assertEquals(ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void discoverabilityIsReadAndAskedFor() {
        listen(false, true);
        grant();
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        assertTrue(activity.CheckDiscoverable());
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        assertFalse(activity.CheckDiscoverable());

        assertTrue(activity.SetDiscoverableTimeout());
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ACTION_REQUEST_DISCOVERABLE, asked.intent.getAction());
        assertEquals(300, asked.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("蓝牙可见性开启", ShadowToast.getTextOfLatestToast());
    }

    @Test // bonded devices come at the scan's start, a nameless device never
    public void scanReportsNamedDevicesAndItsEnd() {
        listen(true, false); // off: OpenBluetooth registers the receiver
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(device("00:00:00:00:00:0B", "Bonded", BluetoothDevice.BOND_BONDED)));
        assertTrue(activity.StartDiscovery());
        assertTrue(adapter.isDiscovering());

        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        broadcast(found(device("00:00:00:00:00:0C", "Phone", BluetoothDevice.BOND_NONE), -40));
        broadcast(found(device("00:00:00:00:00:0D", null, BluetoothDevice.BOND_NONE), -50));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(List.of(List.of("Bonded", "00:00:00:00:00:0B", 0, BluetoothDevice.BOND_BONDED),
                List.of("Phone", "00:00:00:00:00:0C", -40, BluetoothDevice.BOND_NONE)), calls("OnSearchListener"));
        assertEquals(1, calls("OnSearchListenerOver").size());
    }

    @Test
    public void pairingStartsABondAndAMalformedMacIsAnError() {
        listen(false, true);
        grant();
        BluetoothDevice device = adapter.getRemoteDevice(PEER);
        shadowOf(device).setCreatedBond(true);
        assertTrue(activity.Pairing(PEER));
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());

        assertFalse(activity.Pairing("00:11:22"));
        assertTrue(((String) unity.await("OnError")[0]).startsWith("Pairing Error."));
    }

    @Test
    public void aPeerConnectsAndIsConnected() {
        listen(true, true);
        assertFalse(activity.IsConnected(PEER));
        connect();
        assertEquals(List.of("Peer", PEER), List.of(unity.await("OnConnectedMeListener")));
        assertTrue(activity.IsConnected(PEER));
    }

    @Test
    public void bytesGoBothWays() throws Exception {
        listen(true, true);
        BluetoothSocket socket = connect();
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{1, 2, 3});
        Object[] received = unity.await("ReceivedData");
        assertEquals(PEER, received[0]);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) received[1]);

        assertTrue(activity.SendBluetoothData(PEER, new byte[]{4, 5, 6}));
        assertArrayEquals(new byte[]{4, 5, 6}, read(shadowOf(socket).getOutputStreamSink(), 3));
    }

    @Test // five 60 KiB chunks, so SendProgress comes too
    public void aFileIsSent() throws Exception {
        listen(true, true);
        BluetoothSocket socket = connect();
        byte[] content = bytes(5 * 60 * 1024);
        File file = new File(activity.getFilesDir(), "out.bin");
        Files.write(file.toPath(), content);

        assertTrue(activity.SendFileByMacToDevice(PEER, file.getPath()));
        assertArrayEquals(content, read(shadowOf(socket).getOutputStreamSink(), content.length));
        assertEquals(List.of(PEER), List.of(unity.await("SendFileOver")));
        List<List<Object>> progress = calls("SendProgress");
        assertEquals(List.of(PEER, (long) content.length, (long) content.length), progress.get(progress.size() - 1));
    }

    @Test
    public void aFileIsReceived() throws Exception {
        listen(true, true);
        BluetoothSocket socket = connect();
        byte[] content = bytes(1000);
        File dir = activity.getFilesDir();
        OutputStream peer = shadowOf(socket).getInputStreamFeeder();

        assertTrue(activity.ReadFile(PEER, dir.getPath() + File.separator, "in.bin", content.length));
        // Bytes fed while the ReadThread is still in its message loop would go to ReceivedData.
        Thread reader = ((Map<String, ReadThread>) ReflectionHelpers.getField(activity, "mReadMap")).get(PEER);
        Calls.until("timed out", () -> Arrays.stream(reader.getStackTrace()).anyMatch(f -> f.getMethodName().startsWith("wait")));
        peer.write(content, 0, 600); // writes that fit the 1024-byte pipe cannot hang the test
        peer.flush();
        unity.await("UpdateReceiveData");
        peer.write(content, 600, 400);
        peer.flush();
        unity.await("ReceiveOver");
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "in.bin").toPath()));
        List<List<Object>> updates = calls("UpdateReceiveData");
        assertEquals(List.of((long) content.length), updates.get(updates.size() - 1));
    }

    @Test
    public void stopByMacClosesTheLinkAndAFailedLinkIsReported() throws Exception {
        listen(true, true);
        BluetoothSocket first = connect();
        activity.StopByMac(PEER);
        assertFalse(activity.IsConnected(PEER));
        assertFalse(first.isConnected());
        assertThrows(ExecutionException.class, () -> read(shadowOf(first).getOutputStreamSink(), 1)); // end of stream

        BluetoothSocket second = connect();
        shadowOf(second).getOutputStreamSink().close(); // the peer is gone: the next write fails
        activity.SendBluetoothData(PEER, new byte[]{7});
        assertEquals(List.of(PEER), List.of(unity.await("OnDisConeectedMeListener")));
        assertFalse(activity.IsConnected(PEER));
    }

    @Test // a target outside Bluetooth is never picked; no file:// Uri leaves the app
    public void shareFilePicksTheBluetoothShareActivity() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, shareTarget("com.example.mail", "com.example.mail.Compose"));
        activity.ShareFile("/sdcard/photo.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, shareTarget("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
        StrictMode.enableDeathOnFileUriExposure(); // as Android does for an app that targets 24 or later
        try {
            assertTrue(activity.ShareFile("/sdcard/photo.png"));
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"), started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(Uri.parse("content://com.unity3d.player.fileprovider/root/sdcard/photo.png"), started.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void listen(boolean granted, boolean enabled) {
        if (granted) {
            grant();
        }
        shadowOf(adapter).setEnabled(enabled);
        assertTrue(activity.SetBluetoothListener(Calls.listener(ExBluetoothListener.class, unity)));
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    private AcceptThread acceptThread() {
        return ReflectionHelpers.getField(activity, "mAcceptThread");
    }

    private static BluetoothServerSocket serverSocket(AcceptThread thread) {
        return ReflectionHelpers.getField(thread, "mServerSocket");
    }

    /** A stopped server drops the next peer unreported and ends (the shadow's close() wakes no accept()). */
    private void assertEnds(AcceptThread thread) throws InterruptedException {
        shadowOf(serverSocket(thread)).deviceConnected(adapter.getRemoteDevice(STRAY));
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(activity.IsConnected(STRAY));
    }

    /** A peer connects to the running server; returns its socket once MainActivity can write to it. */
    private BluetoothSocket connect() {
        BluetoothDevice device = adapter.getRemoteDevice(PEER);
        shadowOf(device).setName("Peer");
        BluetoothSocket socket = shadowOf(serverSocket(acceptThread())).deviceConnected(device);
        // MainActivity reports OnConnectedMeListener before it registers the ReadThread; an empty
        // send waits for the registration.
        Calls.until("timed out", () -> activity.SendBluetoothData(PEER, new byte[0]));
        return socket;
    }

    private BluetoothDevice device(String mac, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private static Intent found(BluetoothDevice device, int rssi) {
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
    }

    private void state(int state) {
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    private void broadcast(Intent intent) {
        activity.getApplicationContext().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ResolveInfo shareTarget(String process, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = process;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.processName = process;
        return info;
    }

    /** The arguments of every call to name, in order. */
    private List<List<Object>> calls(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (int i = 0; i < unity.names.size(); i++) {
            if (unity.names.get(i).equals(name)) {
                found.add(Arrays.asList(unity.args.get(i)));
            }
        }
        return found;
    }

    private static byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        new Random(count).nextBytes(bytes);
        return bytes;
    }

    /** Reads what the code wrote, on a daemon thread, so code that writes too little fails instead of hanging. */
    private static byte[] read(InputStream in, int count) throws Exception {
        FutureTask<byte[]> task = new FutureTask<>(() -> {
            byte[] bytes = new byte[count];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        });
        Thread reader = new Thread(task);
        reader.setDaemon(true);
        reader.start();
        return task.get(10, TimeUnit.SECONDS);
    }
}
