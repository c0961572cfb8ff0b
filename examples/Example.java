import com.elderen.nano.sdk.DeviceBrowser;
import com.elderen.nano.sdk.ELKNS;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;

/** A short caller of the SDK; see the README for how to run it. */
public class Example {
	public static void main(String[] args) {
		System.out.println("Licence: " + ELKNS.initLicense("customer", "app", "key"));

		DeviceBrowser browser = new DeviceBrowser();
		System.out.println("Search: " + browser.searchNanoDevices(1000));
		for (int i = 0; i < browser.size(); i++) {
			DiscoveredDevice device = browser.get(i);
			System.out.println("Found " + device.hostName + " (" + device.deviceType + ")");
		}
	}
}
