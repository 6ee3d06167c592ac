package com.unity3d.player.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

public class Utils {

	/**
	 * Returns null when no attached device has that name. Keys are the names from getDeviceList.
	 */
	public static UsbDevice getUsbDeviceFromName(Context context, String name) {
		UsbManager usbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> mUsbDeviceList = usbManager.getDeviceList();

		UsbDevice usbDevice = mUsbDeviceList.get(name);

		return usbDevice;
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
	public static void toast(Context mContext, String str) {
		try{
			if (toast == null)
			{
				toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);

			}else{
				toast.setText(str);

			}
			toast.show();
		}catch (Exception e)
		{
			// 当前线程无法显示时，准备 Looper 后重试
			Looper looper = Looper.myLooper();
			if (looper == null) {
				Looper.prepare();
				looper = Looper.myLooper();
			}
			if (toast == null)
			{
				toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);

			}else{
				toast.setText(str);

			}
			toast.show();
			if (looper != null) {
				Looper.loop();
				looper.quit();
			}
		}
	}

}
