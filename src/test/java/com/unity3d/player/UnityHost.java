package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.printer.ExPrinterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the hosts' part. Robolectric stands in for Android and launches MainActivity; Unity's
 * part hands in the three listeners and calls the methods listed in the file named by -Dcalls, one
 * a line: the method's name, then its arguments separated by spaces (the last one takes the rest
 * of the line). A call that throws is logged, as Unity logs an exception from a Java call, and
 * the next line goes on. Run with: mvn -B test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The user answers the permission dialogs with yes.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A device always has its primary shared storage.
        ShadowEnvironment.addExternalDir("emulated/0");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.SetBluetoothListener(Calls.listener(ExBluetoothListener.class, new Calls()));
        activity.SetPrinterListener(Calls.listener(ExPrinterListener.class, new Calls()));
        activity.SetCommomListener(Calls.listener(ExCommonListener.class, new Calls()));
        idle();

        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                call(activity, line.trim());
                idle();
            }
        }
    }

    private static void call(MainActivity activity, String line) throws Exception {
        String[] nameAndRest = line.split("\\s+", 2);
        for (Method method : MainActivity.class.getMethods()) {
            int count = method.getParameterCount();
            String[] words = count == 0 ? new String[0] : nameAndRest[nameAndRest.length - 1].split("\\s+", count);
            if (method.getName().equals(nameAndRest[0]) && words.length == count && (count == 0) == (nameAndRest.length == 1)) {
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    values[i] = value(method.getParameterTypes()[i], words[i]);
                }
                try {
                    Object result = method.invoke(activity, values);
                    System.out.println("Unity -> " + line + " = " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
                } catch (InvocationTargetException e) {
                    System.out.println("Unity -> " + line + " threw:");
                    e.getCause().printStackTrace(System.out);
                }
                return;
            }
        }
        System.out.println("Unity -> " + line + ": no such method");
    }

    private static Object value(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == byte[].class) {
            return word.getBytes(StandardCharsets.UTF_8);
        }
        return word;
    }

    private static int toasts;

    /** Runs what is due on the main thread, then prints each toast shown since the last time. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
    }
}
