// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Stands in for the native library NanoSDK_JNI (with stubs/native/nano_sdk_jni.c): each static
 * method of the stand-in classes takes the place of the native method of NanoDevice_JNI with the
 * same name and descriptor. This class holds the registry that the C side reads, the handles, the
 * licence and the device browser.
 */
final class NativeStandIn {
	private static final Class<?>[] OWNERS = { NativeStandIn.class, RecordNatives.class, EyeImageNatives.class,
			DatabaseNatives.class, ConfigNatives.class, DeviceNatives.class,
			DeviceControlNatives.class, EventNatives.class };

	private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong lastHandle = new AtomicLong();

	private NativeStandIn() {
	}

	/**
	 * Rows of three for each native method that a stand-in class implements: the owner's
	 * internal class name, the method's name and its JVM descriptor.
	 */
	static String[] natives() {
		List<String> rows = new ArrayList<String>();
		for (Method m : NanoDevice_JNI.class.getDeclaredMethods()) {
			if (!Modifier.isNative(m.getModifiers())) continue;
			for (Class<?> owner : OWNERS) {
				try {
					Method s = owner.getDeclaredMethod(m.getName(), m.getParameterTypes());
					if (!Modifier.isStatic(s.getModifiers()) || s.getReturnType() != m.getReturnType()) continue;
					rows.add(owner.getName().replace('.', '/'));
					rows.add(m.getName());
					rows.add(MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString());
					break;
				} catch (NoSuchMethodException e) {
					// another owner may have it
				}
			}
		}
		return rows.toArray(new String[0]);
	}

	/** Keeps an object behind a new positive handle. */
	static long handle(Object o) {
		long h = lastHandle.incrementAndGet();
		objects.put(h, o);
		return h;
	}

	/** The object behind a handle, or null for 0, a dropped handle or one of another kind. */
	static <T> T get(long h, Class<T> type) {
		Object o = objects.get(h);
		return type.isInstance(o) ? type.cast(o) : null;
	}

	static Object drop(long h) {
		return objects.remove(h);
	}

	static int code(Status status) {
		return status.getValue();
	}

	/** The network of the device stand-in: nano.devices, a comma list of host:TYPE[:tampered]. */
	static List<String[]> listedDevices() {
		List<String[]> devices = new ArrayList<String[]>();
		for (String entry : System.getProperty("nano.devices", "").split(",")) {
			String[] parts = entry.trim().split(":");
			if (parts.length >= 2) devices.add(parts);
		}
		return devices;
	}

	/******************* Licence: always refused ************************/

	static int initLicense(String keyValue, String licenseType, String license) {
		if (keyValue == null || licenseType == null || license == null) return code(Status.INVALID_INPUT_DATA);
		if (!new File("nano.lic").isFile()) return code(Status.FILE_DOES_NOT_EXIST);
		return code(Status.LICENSE_INVALID);
	}

	/******************* DeviceBrowser ************************/

	static long createDeviceBrowser() {
		return handle(new ArrayList<String[]>());
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> browser(long h) {
		return get(h, List.class);
	}

	static int searchNanoDevices(long pDeviceBrowser, long timeout) {
		List<String[]> found = browser(pDeviceBrowser);
		if (found == null) return code(Status.FLOW_ERR);
		found.clear();
		found.addAll(listedDevices());
		return code(Status.SUCCESS);
	}

	static int deviceBrowserSize(long pDeviceBrowser) {
		List<String[]> found = browser(pDeviceBrowser);
		return found == null ? 0 : found.size();
	}

	static void getDiscoveredDevice(long pDeviceBrowser, int index, DiscoveredDevice device) {
		List<String[]> found = browser(pDeviceBrowser);
		if (found == null || device == null || index < 0 || index >= found.size()) return;
		device.hostName = found.get(index)[0];
		device.deviceType = DeviceType.valueOf(found.get(index)[1]);
	}

	static void deleteDeviceBrowser(long pDeviceBrowser) {
		drop(pDeviceBrowser);
	}
}
