/*
 * Checks that the NsdServerHelper singleton registers and unregisters a network service and
 * reports each outcome to Unity. Outcomes are observed as log lines tagged UnityPlayer, in the
 * form "UnitySendMessage Object.Method(arg)", which unity() collects after running the main
 * looper. init binds the object "Net" and its three method names before each test, and cleanup
 * runs after each test. Other tests drive the NsdManager registration listener and the Wi-Fi
 * network callback directly through reflection and shadows.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Announcing the service on the network, results to Unity through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class NsdServerHelperTest {
    /**
     * A registration reports the service name as its argument, and an unregistration reports none.
     */
    private static final String OK = "UnitySendMessage Net.OnRegistered(tablet-1)";
    private static final String GONE = "UnitySendMessage Net.OnUnregistered()";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NsdServerHelper helper = NsdServerHelper.getInstance();

    @Before
    public void init() {
        helper.init(app, "Net", "OnRegistered", "OnUnregistered", "OnFailed");
    }

    @After
    public void cleanup() {
        helper.cleanup();
    }

    /** What Unity has received so far, once the main looper has run for the given time. */
    private static List<String> unity(Duration time) {
        // idleFor advances the main looper's clock by the given time and runs every task that
        // falls due in it. Duration.ZERO runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void registerAndUnregisterAreReportedAndBadParametersFail() {
        // The first three calls each have one bad parameter: an empty name, a null type, or port
        // 0. Each must give OnFailed(-1). Only the fourth call registers, and the log order must
        // match the call order.
        helper.registerService("", "_unity._tcp", 7777);
        helper.registerService("tablet-1", null, 7777);
        helper.registerService("tablet-1", "_unity._tcp", 0);
        helper.registerService("tablet-1", "_unity._tcp", 7777);
        helper.unregisterService();

        String failed = "UnitySendMessage Net.OnFailed(-1)";
        assertEquals(Arrays.asList(failed, failed, failed, OK, GONE), unity(Duration.ZERO));
    }

    @Test
    public void aLateUnregisteredCallbackLeavesTheNextRegistrationToBeUnregistered() {
        helper.registerService("tablet-1", "_unity._tcp", 7777);
        // Each registerService stores a new listener object in registrationListener, so first and
        // second differ.
        NsdManager.RegistrationListener first = ReflectionHelpers.getField(helper, "registrationListener");
        helper.unregisterService();
        helper.registerService("tablet-1", "_unity._tcp", 7777);
        NsdManager.RegistrationListener second = ReflectionHelpers.getField(helper, "registrationListener");
        // The stale callback must not count as the unregistration of the second registration. So
        // the final unregisterService must still remove second, and the shadow then holds no info
        // for it.
        first.onServiceUnregistered(new NsdServiceInfo()); // the system repeats the first answer late

        helper.unregisterService();
        assertNull(shadowOf(app.getSystemService(NsdManager.class)).getRegisteredServiceInfo(second));
    }

    @Test
    public void wifiLostThenBackReregistersTheSameServiceUntilCleanup() {
        helper.registerService("tablet-1", "_unity._tcp", 7777);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Registering puts a network callback on ConnectivityManager. The test takes it and drives
        // onLost and onAvailable by hand, and the network id 100 only has to be the same in both
        // calls.
        ConnectivityManager.NetworkCallback wifi = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(100);

        wifi.onLost(network);
        wifi.onAvailable(network);
        // Losing and regaining the network must give one unregistration and one new registration
        // within 2 s of looper time, with the same name, type and port.
        assertEquals(Arrays.asList(OK, GONE, OK), unity(Duration.ofSeconds(2)));
        NsdServiceInfo again = shadowOf(app.getSystemService(NsdManager.class)).getRegisteredServiceInfo(
                ReflectionHelpers.getField(helper, "registrationListener"));
        assertEquals("tablet-1", again.getServiceName());
        assertEquals("_unity._tcp", again.getServiceType());
        assertEquals(7777, again.getPort());

        // Here cleanup follows onAvailable at once. Over 5 s of looper time OK must still appear
        // only twice in total, so no third registration may happen, and the network callback must
        // be gone.
        wifi.onLost(network);
        wifi.onAvailable(network);
        helper.cleanup();
        assertEquals(2, unity(Duration.ofSeconds(5)).stream().filter(OK::equals).count());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
