package com.unity3d.player.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {

	/**
	 * Returns null when no attached device has that name. Keys are the names from getDeviceList.
	 */
	public static UsbDevice getUsbDeviceFromName(Context context, String name) {
		UsbManager usbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);

		return usbManager.getDeviceList().get(name);
	}

	/**
	 * One shared Toast is reused, so a new message replaces the text already shown instead of
	 * stacking.
	 */
	private static Toast toast = null;
	/**
	 * 显示toast消息
	 *
	 * @param str
	 */
	public static void toast(final Context context, final String str) {
		// A thread without a Looper cannot make a Toast, so it is always shown on the main thread
		// and the calling thread goes on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null)
				{
					toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);

				}else{
					toast.setText(str);

				}
				toast.show();
			}
		});
	}

}
