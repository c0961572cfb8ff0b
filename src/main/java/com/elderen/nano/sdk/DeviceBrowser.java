package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Class that stores the results of the device search. See {@link #searchNanoDevices(long)} method.
 */
public class DeviceBrowser {

	public DeviceBrowser(){
		// The field initializer has already set m_DeviceBrowser to 0 here, so this delete receives
		// 0 before the new browser is created.
		NanoDevice_JNI.getInstance().deleteDeviceBrowser(m_DeviceBrowser);
		m_DeviceBrowser = NanoDevice_JNI.getInstance().createDeviceBrowser();
	}

	@Override
	public void finalize() throws Throwable {
	}

	/**
	 * Search for nanoDevice or nanoDeviceNXT devices in your network.
	 * @param timeoutMilliSec time in ms to search (milliseconds)
	 * @return {@link Status#SUCCESS} if the search has been successful;
	 * 		   {@link Status#FLOW_ERR} if the DeviceBrowser is not properly initialized.
	 */
	public Status searchNanoDevices(long timeoutMilliSec) {
		// Results from the search are held on the native side and read back through size() and
		// get(int).
		return Status.valueOf(NanoDevice_JNI.getInstance().searchNanoDevices(m_DeviceBrowser, timeoutMilliSec));
	}

	/**
	 * Returns number of devices found in a search. Use {@link #get} method to get the details on specific device
	 * @return number of discovered devices
	 */
	public int size(){
		return NanoDevice_JNI.getInstance().deviceBrowserSize(m_DeviceBrowser);
	}

	/**
	 * Returns specific device from the list of discovered devices.
	 * @param index Index for specific device
	 * @return {@link DiscoveredDevice} details on the specific discovered device
	 */
	public DiscoveredDevice get(int index){
		// A new DiscoveredDevice is returned on each call, filled in by the native side. index is
		// not range-checked here; valid values follow size().
		DiscoveredDevice toReturn = new DiscoveredDevice();
		NanoDevice_JNI.getInstance().getDiscoveredDevice(m_DeviceBrowser, index, toReturn);
		return toReturn;

	}

	/**
	 * Native browser handle. It is 0 until the constructor stores one.
	 */
	long m_DeviceBrowser=0;
}
