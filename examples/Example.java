/*
 * Runs one pass through the SDK. It initialises the licence and searches the network for devices.
 * It then builds a temporary SQLite database of two people from picture files and matches a third
 * picture against it. If the search found a device, it connects to the first one, picking the NXT
 * or legacy class from the reported type, enrols a person and lists the record ids. It then starts
 * a callback server before registering for person-matched events and capturing images. The eye
 * helper turns each picture file into the grey pixel array that EyeImage takes.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.elderen.nano.sdk.DeviceBrowser;
import com.elderen.nano.sdk.ELKNS;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.EyeImage;
import com.elderen.nano.sdk.INanoDevice;
import com.elderen.nano.sdk.LegacyNanoDevice;
import com.elderen.nano.sdk.NanoNXTDevice;
import com.elderen.nano.sdk.Record;
import com.elderen.nano.sdk.Server;
import com.elderen.nano.sdk.SqliteDatabase;

/** A short caller of the SDK; see the README for how to run it. */
public class Example {
	public static void main(String[] args) throws IOException, InterruptedException {
		System.out.println("Licence: " + ELKNS.initLicense("customer", "app", "key"));

		DeviceBrowser browser = new DeviceBrowser();
		System.out.println("Search: " + browser.searchNanoDevices(1000));
		for (int i = 0; i < browser.size(); i++) {
			DiscoveredDevice device = browser.get(i);
			System.out.println("Found " + device.hostName + " (" + device.deviceType + ")");
		}

		File dbFile = File.createTempFile("example", ".db");
		SqliteDatabase db = new SqliteDatabase(dbFile.getPath());
		db.createDatabase();
		// match reports NO_DATA_FOUND until ACS test data is set, as DatabaseTest checks, so this
		// call has to come before match.
		db.setAcsTestData(new byte[] { 1 }, 1, "ca.pem");
		byte[] acData = { 0x2a };
		db.addRecord("ana", "Ana", acData, 8, eye("examples/eyes/ana-left.png"), eye("examples/eyes/ana-right.png"));
		db.addRecord("luis", "Luis", acData, 8, eye("examples/eyes/luis-left.png"), eye("examples/eyes/luis-right.png"));
		Record who = new Record();
		ArrayList<Float> score = new ArrayList<Float>();
		// match fills the empty Record and puts the score into the list, so both are printed only
		// after it returns.
		System.out.println("Match: " + db.match(eye("examples/eyes/ana-left-again.png"), who, score));
		System.out.println("It is " + who.getName() + " (" + who.getUid() + "), score " + score);
		db.destroyDatabase();
		dbFile.delete();

		// Everything below needs a device, so with an empty search result the program ends here,
		// after the database part.
		if (browser.size() == 0) return;
		DiscoveredDevice first = browser.get(0);
		ELKNS.Connection connection = new ELKNS.Connection(first.hostName, 5000, false);
		// A NANO_NXT entry gets NanoNXTDevice; any other discovered type gets LegacyNanoDevice.
		INanoDevice device = first.deviceType == ELKNS.DeviceType.NANO_NXT ? new NanoNXTDevice(connection)
				: new LegacyNanoDevice(connection);
		System.out.println("Connect: " + device.connect());
		System.out.println("Enrol: " + device.enrollPerson("ana", "Ana", acData, 8, 5000, 10000,
				ELKNS.EnrollmentType.SINGLE_EYE_ALSO_ALLOWED, "example"));
		ArrayList<String> ids = new ArrayList<String>();
		device.retrieveRecordIDsFromDevice(ids);
		System.out.println("Records on " + first.hostName + ": " + ids);

		// The first callback releases the latch. await waits at most five seconds and then carries
		// on whether or not an event came, so the server is stopped either way.
		CountDownLatch received = new CountDownLatch(1);
		ELKNS.Connection endpoint = new ELKNS.Connection("127.0.0.1", 47000, false);
		Server server = new Server((message, event) -> {
			System.out.println("Callback: event " + event + ", message " + message);
			received.countDown();
		}, endpoint);
		System.out.println("Server: " + server.start());
		System.out.println("Register: " + device.registerCallback(endpoint, ELKNS.EventType.PERSON_MATCHED,
				new ELKNS.EventDestination()));
		System.out.println("Capture: " + device.retrieveImages(5000, 10000, ELKNS.EnrollmentType.SINGLE_EYE_ALSO_ALLOWED,
				new EyeImage(), new EyeImage(), new ArrayList<Integer>()));
		received.await(5, TimeUnit.SECONDS);
		server.stop();
	}

	/** An eye image from a picture file, as 8-bit grey pixels. */
	static EyeImage eye(String file) throws IOException {
		// ImageIO.read returns null when no reader knows the file's format, and the next line then
		// throws NullPointerException.
		BufferedImage picture = ImageIO.read(new File(file));
		BufferedImage grey = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		grey.getGraphics().drawImage(picture, 0, 0, null);
		// For a TYPE_BYTE_GRAY image the raster returns one byte per pixel, row by row, so a 640
		// by 480 picture gives 307200 bytes.
		byte[] pixels = (byte[]) grey.getRaster().getDataElements(0, 0, grey.getWidth(), grey.getHeight(), null);
		return new EyeImage(pixels, grey.getWidth(), grey.getHeight());
	}
}
