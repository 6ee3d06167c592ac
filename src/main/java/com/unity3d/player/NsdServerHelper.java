/*
 * Advertises one DNS-SD service on the local network through NsdManager and reports each outcome
 * to a Unity object with UnitySendMessage. The single shared instance is set up by init, which
 * stores the Unity target and method names and watches Wi-Fi networks. registerService saves the
 * requested name, type and port and starts registration, with flags guarded by one lock so that a
 * new request is ignored while one is active or pending. When a Wi-Fi network is lost the service
 * is unregistered but the saved values are kept, and when one becomes available a re-registration
 * is posted to the main looper after a delay. unregisterService and cleanup turn automatic
 * re-registration off.
 */
package com.unity3d.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class NsdServerHelper {
    private static final String TAG = "Unity NsdServerHelper";
    /**
     * Created lazily on the first getInstance call and then returned by every later call.
     */
    private static NsdServerHelper instance;
    /**
     * Wait of one second between a Wi-Fi network becoming available and the re-registration
     * attempt.
     */
    private static final long REREGISTER_DELAY_MS = 1000;

    private NsdManager nsdManager;
    private ConnectivityManager connectivityManager;

    /**
     * Listener of the latest registerService call; unregistering passes it to NsdManager, and its
     * identity lets onServiceUnregistered ignore callbacks for earlier registrations.
     */
    private NsdManager.RegistrationListener registrationListener;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Last requested parameters, kept after unregistration so a returning network re-registers
     * with the same values.
     */
    private String currentServiceName;
    private String currentServiceType;
    private int currentPort;

    /**
     * isRegistering covers the time from the request until a callback; autoReregisterEnabled is
     * set by registerService and cleared by unregisterService and cleanup. Every read and write of
     * these flags happens inside synchronized(lock).
     */
    private boolean isRegistered = false;
    private boolean isRegistering = false;
    private boolean autoReregisterEnabled = false;

    private String unityGameObjectName;
    private String onSuccessMethod;
    private String onServiceUnregisteredMethod;
    private String onFailedMethod;

    /**
     * Runs delayed re-registrations and every Unity message on the main thread; cleanup removes
     * all of its pending posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps at most one delayed re-registration pending, however many network-available events
     * arrive.
     */
    private boolean reRegisterScheduled = false;
    private final Object lock = new Object();

    private NsdServerHelper() {
    }

    public static NsdServerHelper getInstance() {
        if (instance == null) {
            instance = new NsdServerHelper();
        }
        return instance;
    }

    public void init(
            Context context,
            String unityGameObjectName,
            String onSuccessMethod,
            String onServiceUnregisteredMethod,
            String onFailedMethod) {
        // With a null context the managers stay null, so a later registerService only logs and
        // returns.
        if (context == null) {
            Log.e(TAG, "init failed: context is null");
            return;
        }

        // System services are fetched from the application context rather than the Context passed
        // in.
        Context appContext = context.getApplicationContext();

        nsdManager = (NsdManager) appContext.getSystemService(Context.NSD_SERVICE);
        connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.unityGameObjectName = unityGameObjectName;
        this.onSuccessMethod = onSuccessMethod;
        this.onServiceUnregisteredMethod = onServiceUnregisteredMethod;
        this.onFailedMethod = onFailedMethod;

        // A repeated init removes the callback from the previous call first, so one network
        // callback stays registered.
        unregisterNetworkCallbackSafely();

        // Only networks with Wi-Fi transport trigger the callbacks below.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                scheduleReRegisterIfNeeded();
            }

            @Override
            public void onLost(Network network) {
                handleNetworkLost();
            }
        };

        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Exception e) {
            Log.e(TAG, "registerNetworkCallback failed: " + e.getMessage(), e);
        }
    }

    public void registerService(String serviceName, String serviceType, int port) {
        Log.d(TAG, "registerService serviceName:"+serviceName+",serviceType:"+serviceType+",port:"+port);
        if (nsdManager == null) {
            Log.e(TAG, "NsdManager not initialized");
            return;
        }

        // For example port 0 or an empty type reports "-1" to the failure method and stores
        // nothing.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(serviceType) || port <= 0) {
            Log.e(TAG, "registerService failed: invalid params");
            sendUnityFailed("-1");
            return;
        }

        // Values are saved and auto re-registration enabled even when the call is then ignored, so
        // a later re-registration uses the newest values.
        synchronized (lock) {
            currentServiceName = serviceName;
            currentServiceType = serviceType;
            currentPort = port;
            autoReregisterEnabled = true;

            if (isRegistered || isRegistering) {
                Log.w(TAG, "registerService ignored: already registered or registering");
                return;
            }

            // Set under the lock before the system call, so a concurrent call sees it and returns.
            isRegistering = true;
        }

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType(serviceType);
        serviceInfo.setPort(port);

        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo registeredServiceInfo) {
                synchronized (lock) {
                    isRegistered = true;
                    isRegistering = false;
                }
                Log.i(TAG, "Service registered succss with name: " + registeredServiceInfo.getServiceName());

                // Reports the name the system registered, which may differ from the requested one.
                sendUnitySuccess(registeredServiceInfo.getServiceName());
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                synchronized (lock) {
                    // A late callback for an earlier registration leaves the newer one's flags.
                    if (registrationListener == this) {
                        isRegistered = false;
                        isRegistering = false;
                    }
                }
                Log.i(TAG, "Service unregistered: " + serviceInfo.getServiceName());

                sendUnityUnregistered();
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // Clearing both flags lets a later network-available event retry with the saved
                // values.
                synchronized (lock) {
                    isRegistered = false;
                    isRegistering = false;
                }
                Log.e(TAG, "Registration failed: " + errorCode);

                sendUnityFailed(String.valueOf(errorCode));
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // Flags are left as they are here.
                Log.e(TAG, "Unregistration failed: " + errorCode);
            }
        };

        // A synchronous exception from the system call is reported to Unity as "-2" after
        // resetting the flags.
        try {
            nsdManager.registerService(
                    serviceInfo,
                    NsdManager.PROTOCOL_DNS_SD,
                    registrationListener);
        } catch (Exception e) {
            synchronized (lock) {
                isRegistered = false;
                isRegistering = false;
            }
            Log.e(TAG, "registerService exception: " + e.getMessage(), e);
            sendUnityFailed(
                    "-2");
        }
    }


    public void unregisterService() {
        synchronized (lock) {
            // Disabled before unregistering so a returning Wi-Fi network does not advertise the
            // service again.
            autoReregisterEnabled = false;
        }
        unregisterServiceInternal();
    }

    private void unregisterServiceInternal() {
        // Without a listener nothing was ever requested, so only the flags are reset.
        if (nsdManager == null || registrationListener == null) {
            synchronized (lock) {
                isRegistered = false;
                isRegistering = false;
            }
            return;
        }

        synchronized (lock) {
            // Nothing to undo when neither registered nor registering.
            if (!isRegistered && !isRegistering) {
                return;
            }
        }

        try {
            nsdManager.unregisterService(registrationListener);
        } catch (Exception e) {
            Log.e(TAG, "unregisterService failed: " + e.getMessage(), e);
        } finally {
            // Flags are cleared as soon as the request is made, without waiting for
            // onServiceUnregistered, so a following registerService is not blocked.
            synchronized (lock) {
                isRegistered = false;
                isRegistering = false;
            }
        }
    }

    private void scheduleReRegisterIfNeeded() {
        synchronized (lock) {
            if (!autoReregisterEnabled) {
                return;
            }

            if (!hasValidServiceInfo()) {
                return;
            }

            if (isRegistered || isRegistering) {
                return;
            }

            if (reRegisterScheduled) {
                return;
            }

            reRegisterScheduled = true;
        }

        // Runs after REREGISTER_DELAY_MS on the main looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Cleared first so a later network event can schedule again even when this run
                    // returns early.
                    reRegisterScheduled = false;
                }

                final String serviceName;
                final String serviceType;
                final int port;

                // Checks repeat because state may change during the wait, for example
                // unregisterService clearing auto re-registration.
                synchronized (lock) {
                    if (!autoReregisterEnabled) {
                        return;
                    }

                    if (!hasValidServiceInfo()) {
                        return;
                    }

                    if (isRegistered || isRegistering) {
                        return;
                    }

                    serviceName = currentServiceName;
                    serviceType = currentServiceType;
                    port = currentPort;
                }

                // Called outside the lock with the copied values; registerService takes the lock
                // itself and sets isRegistering again.
                registerService(serviceName, serviceType, port);
            }
        }, REREGISTER_DELAY_MS);
    }

    private void handleNetworkLost() {
        Log.w(TAG, "Network lost");
        // Auto re-registration stays enabled, so the service returns with the next available Wi-Fi
        // network.
        unregisterServiceInternal();
    }

    private boolean hasValidServiceInfo() {
        // Same rule registerService applies to its arguments.
        return !TextUtils.isEmpty(currentServiceName)
                && !TextUtils.isEmpty(currentServiceType)
                && currentPort > 0;
    }

    /**
     * Skipped when no target object or method was given to init; a null message is sent as an
     * empty string.
     */
    private void sendUnitySuccess(final String message) {
        if (TextUtils.isEmpty(unityGameObjectName) || TextUtils.isEmpty(onSuccessMethod)) {
            Log.w(TAG, "sendUnitySuccess skipped: gameObject or method is empty");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(
                            unityGameObjectName,
                            onSuccessMethod,
                            message == null ? "" : message);
                } catch (Exception e) {
                    Log.e(TAG, "UnitySendMessage success failed: " + e.getMessage(), e);
                }
            }
        });
    }

    private void sendUnityUnregistered() {
        if (TextUtils.isEmpty(unityGameObjectName)
                || TextUtils.isEmpty(onServiceUnregisteredMethod)) {
            Log.w(TAG, "sendUnityUnregistered skipped: gameObject or method is empty");
            return;
        }

        // Unity gets an empty message here; the service name appears only in the log.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(
                            unityGameObjectName,
                            onServiceUnregisteredMethod,
                            "");
                } catch (Exception e) {
                    Log.e(TAG, "UnitySendMessage Unregistered failed: " + e.getMessage(), e);
                }
            }
        });
    }

    private void sendUnityFailed(final String message) {
        if (TextUtils.isEmpty(unityGameObjectName) || TextUtils.isEmpty(onFailedMethod)) {
            Log.w(TAG, "sendUnityFailed skipped: gameObject or method is empty");
            return;
        }

        // The message is the error code as text, or "-1" and "-2" for invalid arguments and a
        // throwing system call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(
                            unityGameObjectName,
                            onFailedMethod,
                            message == null ? "" : message);
                } catch (Exception e) {
                    Log.e(TAG, "UnitySendMessage failed failed: " + e.getMessage(), e);
                }
            }
        });
    }

    public void cleanup() {
        synchronized (lock) {
            autoReregisterEnabled = false;
        }

        // Drops a pending re-registration and any Unity messages not yet delivered before
        // unregistering.
        mainHandler.removeCallbacksAndMessages(null);
        unregisterServiceInternal();
        // After this, network events no longer arrive until init is called again; nsdManager is
        // kept, so registerService still works.
        unregisterNetworkCallbackSafely();
        synchronized (lock) {
            // Reset again because unregisterServiceInternal can return early without touching
            // reRegisterScheduled.
            isRegistered = false;
            isRegistering = false;
            reRegisterScheduled = false;
        }
    }

    private void unregisterNetworkCallbackSafely() {
        if (connectivityManager == null || networkCallback == null) {
            return;
        }

        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            Log.w(TAG, "unregisterNetworkCallbackSafely failed: " + e.getMessage());
        } finally {
            // Cleared even when unregistering throws, so a second call returns early at the null
            // check.
            networkCallback = null;
        }
    }
}
