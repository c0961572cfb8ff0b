// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.DeviceNatives.onDevice;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.elderen.nano.sdk.ELKNS.AllVersions;
import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.Color;
import com.elderen.nano.sdk.ELKNS.DeviceType;
import com.elderen.nano.sdk.ELKNS.ImageFormat;
import com.elderen.nano.sdk.ELKNS.RelayType;
import com.elderen.nano.sdk.ELKNS.RestartType;
import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.VersionType;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of NanoDevice for firmware,
 * controls, typed parameters, time, security and the image stream. The device keeps what it is
 * told (DeviceState) and answers from it.
 */
final class DeviceControlNatives {
	static final String SDK_VERSION = "1.0.0-stand-in";
	static final String ICM_VERSION = "1.0.0-stand-in";
	static final int STREAM_SIZE = 240;

	private DeviceControlNatives() {
	}

	/******************* Firmware ************************/

	/** The file's first line is its version; the device's old one becomes a restore point. */
	static int updateFirmware(long pdevice, String path) {
		return onDevice(pdevice, d -> {
			File file = new File(path);
			if (!file.isFile()) return Status.FILE_DOES_NOT_EXIST;
			try {
				List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
				if (lines.isEmpty() || lines.get(0).trim().isEmpty()) return Status.FILE_CORRUPTED;
				d.restorePoints.add(d.firmware);
				d.firmware = lines.get(0).trim();
				return d.log("firmware updated to " + d.firmware);
			} catch (IOException e) {
				return Status.FILE_ACCESS_ERROR;
			}
		});
	}

	static int updateFirmware(long pdevice, String path, String IP, int Port, boolean isSecure) {
		return updateFirmware(pdevice, path);
	}

	/** Goes back to a restore point; the version in use becomes one. */
	static int restoreFirmware(long pdevice, String path) {
		return onDevice(pdevice, d -> {
			if (!d.restorePoints.remove(path)) return Status.NO_DATA_FOUND;
			d.restorePoints.add(d.firmware);
			d.firmware = path;
			return d.log("firmware restored to " + path);
		});
	}

	static int restoreFirmware(long pdevice, String path, String IP, int Port, boolean isSecure) {
		return restoreFirmware(pdevice, path);
	}

	static int retrieveRestorePoints(long pdevice, ArrayList<String> outRestorePoints) {
		return onDevice(pdevice, d -> {
			outRestorePoints.addAll(d.restorePoints);
			return Status.SUCCESS;
		});
	}

	static int deleteRestorePoint(long pdevice, String path) {
		return onDevice(pdevice, d -> d.restorePoints.remove(path) ? d.log("restore point " + path + " deleted")
				: Status.NO_DATA_FOUND);
	}

	/** Back to the factory firmware, without restore points. */
	static int resetFirmware(long pdevice) {
		return onDevice(pdevice, d -> {
			d.firmware = DeviceState.FACTORY_FIRMWARE;
			d.restorePoints.clear();
			return d.log("firmware reset");
		});
	}

	/** A full reboot ends the image streams. */
	static int restartDevice(long pdevice, int restartType) {
		return onDevice(pdevice, d -> {
			if (restartType == RestartType.REBOOT_DEVICE.getValue()) {
				for (Socket s : d.streams.values()) close(s);
				d.streams.clear();
			} else if (restartType != RestartType.REBOOT_ELDEREN.getValue()) {
				return Status.INVALID_INPUT_DATA;
			}
			return d.log("restart " + restartType);
		});
	}

	static int retrieveVersionInfo(long pNanoDevice, int versionType, AllVersions outVersions) {
		return onDevice(pNanoDevice, d -> {
			boolean all = versionType == VersionType.ALL_VERSIONS.getValue();
			if (all || versionType == VersionType.FIRMWARE_VERSION.getValue()) outVersions.firmwareRevision = d.firmware;
			if (all || versionType == VersionType.SDK_VERSION.getValue()) outVersions.sdkRevision = SDK_VERSION;
			if (all || versionType == VersionType.ICM_VERSION.getValue()) outVersions.icmRevision = ICM_VERSION;
			return Status.SUCCESS;
		});
	}

	/** Writes the device's log into the file. */
	static int retrieveLogs(long pNanoDevice, String output) {
		return onDevice(pNanoDevice, d -> {
			try {
				Files.write(new File(output).toPath(), d.log, StandardCharsets.UTF_8);
				return Status.SUCCESS;
			} catch (IOException e) {
				return Status.FILE_ACCESS_ERROR;
			}
		});
	}

	/******************* Controls ************************/

	static int changeLEDColor(long pDevice, int color, int intensity) {
		for (Color c : Color.values()) {
			if (c.getValue() == color) return onDevice(pDevice, d -> d.log("LED " + c + " " + intensity));
		}
		return NativeStandIn.code(Status.INVALID_INPUT_DATA);
	}

	static int changeAudioLevel(long pDevice, double audio) {
		return onDevice(pDevice, d -> d.log("audio level " + audio));
	}

	static int locateDevice(long pDevice, int pulseCount) {
		return onDevice(pDevice, d -> d.log("locate " + pulseCount));
	}

	static int sendRelayCommand(long pNanoDevice, int relayType, int pulseDuration) {
		for (RelayType r : RelayType.values()) {
			if (r.getValue() == relayType) return onDevice(pNanoDevice, d -> d.log("relay " + r + " " + pulseDuration + " ms"));
		}
		return NativeStandIn.code(Status.INVALID_INPUT_DATA);
	}

	/** Tampered when nano.devices lists the device as host:TYPE:tampered. */
	static int isDeviceTampered(long pdevice) {
		return onDevice(pdevice, d -> DeviceState.isTampered(d.listing()) ? Status.DEVICE_WAS_TAMPERED
				: Status.DEVICE_WAS_NOT_TAMPERED);
	}

	/******************* Typed parameters ************************/

	private static int set(long pNanoDevice, String name, String type, Object value) {
		return onDevice(pNanoDevice, d -> {
			d.parameters.put(name, new Object[] { type, value });
			return d.log(type + " parameter " + name + " = " + value);
		});
	}

	/** An unknown name gives NO_DATA_FOUND, one set with another type INVALID_INPUT_DATA. */
	@SuppressWarnings("unchecked")
	private static <T> int get(long pNanoDevice, String name, String type, ArrayList<T> value) {
		return onDevice(pNanoDevice, d -> {
			Object[] parameter = d.parameters.get(name);
			if (parameter == null) return Status.NO_DATA_FOUND;
			if (!type.equals(parameter[0])) return Status.INVALID_INPUT_DATA;
			value.add((T) parameter[1]);
			return Status.SUCCESS;
		});
	}

	static int setIntParameter(long pNanoDevice, String name, int value) {
		return set(pNanoDevice, name, "int", value);
	}

	static int getIntParameter(long pNanoDevice, String name, ArrayList<Integer> paramValue) {
		return get(pNanoDevice, name, "int", paramValue);
	}

	static int setUIntParameter(long pNanoDevice, String name, int value) {
		return set(pNanoDevice, name, "uint", value);
	}

	static int getUIntParameter(long pNanoDevice, String name, ArrayList<Integer> value) {
		return get(pNanoDevice, name, "uint", value);
	}

	static int setFloatParameter(long pNanoDevice, String name, float value) {
		return set(pNanoDevice, name, "float", value);
	}

	static int getFloatParameter(long pNanoDevice, String name, ArrayList<Float> value) {
		return get(pNanoDevice, name, "float", value);
	}

	static int setBoolParameter(long pNanoDevice, String name, boolean value) {
		return set(pNanoDevice, name, "bool", value);
	}

	static int getBoolParameter(long pNanoDevice, String name, ArrayList<Boolean> value) {
		return get(pNanoDevice, name, "bool", value);
	}

	static int setStrParameter(long pNanoDevice, String name, String value) {
		return set(pNanoDevice, name, "string", value);
	}

	static int getStrParameter(long pNanoDevice, String name, ArrayList<String> value) {
		return get(pNanoDevice, name, "string", value);
	}

	/******************* Time ************************/

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Seconds since 1970 in UTC, at index 0. */
	static int retrieveDeviceTime(long pNanoDevice, ArrayList<Integer> outTime) {
		return onDevice(pNanoDevice, d -> {
			outTime.set(0, (int) (now() + d.clockOffset));
			return Status.SUCCESS;
		});
	}

	static int syncDeviceTime(long pNanoDevice, int timestamp) {
		return onDevice(pNanoDevice, d -> {
			d.clockOffset = timestamp - now();
			return d.log("time set to " + timestamp);
		});
	}

	/******************* Security ************************/

	static int setPassword(long pNanoDevice, String password) {
		return onDevice(pNanoDevice, d -> {
			d.ownerPassword = password;
			return d.log("password set");
		});
	}

	/** A user's password is the owner's until it is changed; a wrong old one is refused. */
	static int changeUserPassword(long pDevice, String userID, String oldPassword, String newPassword) {
		return onDevice(pDevice, d -> {
			String current = d.userPasswords.getOrDefault(userID, d.ownerPassword);
			if (current == null || !current.equals(oldPassword)) return Status.ACCESS_DENIED;
			d.userPasswords.put(userID, newPassword);
			return d.log("password of " + userID + " changed");
		});
	}

	static int setKey(long pDevice, byte[] key) {
		return onDevice(pDevice, d -> {
			d.key = key.clone();
			return d.log("key set");
		});
	}

	/** A key file holds at least ELKNS.CERTKEYFILESIZE bytes. */
	static int setKey(long pDevice, String key) {
		File file = new File(key);
		if (!file.isFile()) return NativeStandIn.code(Status.FILE_DOES_NOT_EXIST);
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			if (bytes.length < ELKNS.CERTKEYFILESIZE) return NativeStandIn.code(Status.INVALID_KEY);
			return setKey(pDevice, bytes);
		} catch (IOException e) {
			return NativeStandIn.code(Status.FILE_ACCESS_ERROR);
		}
	}

	/** The device makes a new custom key and hands it back. */
	static int switchToCustomKey(long pDevice, ArrayList<byte[]> activationKey) {
		return onDevice(pDevice, d -> {
			if (d.customKey != null) return Status.CUSTOM_KEY_ALREADY_USED;
			d.customKey = new byte[ELKNS.CERTKEYFILESIZE];
			new SecureRandom().nextBytes(d.customKey);
			activationKey.add(d.customKey.clone());
			return d.log("switched to a custom key");
		});
	}

	static int switchToDefaultKey(long pDevice) {
		return onDevice(pDevice, d -> {
			d.customKey = null;
			return d.log("switched to the default key");
		});
	}

	/** The key in use: the custom one, else the one set. */
	static int getKey(long pDevice, ArrayList<byte[]> outKey) {
		return onDevice(pDevice, d -> {
			byte[] key = d.customKey != null ? d.customKey : d.key;
			if (key == null) return Status.KEY_NOT_SET;
			outKey.add(key.clone());
			return Status.SUCCESS;
		});
	}

	/** True for the custom key. */
	static int getKeyType(long pDevice, ArrayList<Boolean> outKeyType) {
		return onDevice(pDevice, d -> {
			outKeyType.add(d.customKey != null);
			return Status.SUCCESS;
		});
	}

	static int getDeviceType(long pDevice, ArrayList<DeviceType> deviceType) {
		return onDevice(pDevice, d -> {
			deviceType.set(0, d.type());
			return Status.SUCCESS;
		});
	}

	/** A name-based UUID of the device's host. */
	static int getDeviceId(long pDevice, ArrayList<String> deviceId) {
		return onDevice(pDevice, d -> {
			deviceId.set(0, UUID.nameUUIDFromBytes(d.host.getBytes(StandardCharsets.UTF_8)).toString());
			return Status.SUCCESS;
		});
	}

	/******************* Image stream ************************/

	/**
	 * Connects to the destination and sends the camera's pictures, each as its width, its height
	 * (ints) and its pixels: CENTER_CROPPED_IMAGES are 240x240 around the picture's centre,
	 * CENTERED_IMAGES 240x240 around the pupil, EYE_CROPPED_IMAGES the square around the iris.
	 */
	static int startImageStream(long pNanoDevice, String ip, int port, boolean secure, int protocol, int imageFormat) {
		if (imageFormat < 0 || imageFormat >= ImageFormat.values().length) return NativeStandIn.code(Status.INVALID_INPUT_DATA);
		return onDevice(pNanoDevice, d -> {
			if (d.streams.containsKey(ip + ":" + port)) return Status.FLOW_ERR;
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(ip, port), 2000);
			} catch (IOException e) {
				close(socket);
				return Status.CONNECTION_REFUSED;
			}
			List<EyePicture> pictures = DeviceState.camera();
			Thread sender = new Thread(() -> send(socket, pictures, imageFormat), "image stream");
			sender.setDaemon(true);
			sender.start();
			d.streams.put(ip + ":" + port, socket);
			return d.log("image stream to " + ip + ":" + port);
		});
	}

	private static void send(Socket socket, List<EyePicture> pictures, int imageFormat) {
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			for (EyePicture picture : pictures) {
				int x = picture.width / 2, y = picture.height / 2, size = STREAM_SIZE;
				Circle pupil = imageFormat == ImageFormat.CENTER_CROPPED_IMAGES.getValue() ? null : picture.pupil();
				if (pupil != null) {
					x = Math.round(pupil.xCoordinate);
					y = Math.round(pupil.yCoordinate);
					if (imageFormat == ImageFormat.EYE_CROPPED_IMAGES.getValue()) size = 2 * Math.round(picture.iris(pupil).radius);
				}
				out.writeInt(size);
				out.writeInt(size);
				out.write(DeviceState.crop(picture, x, y, size));
			}
			out.flush();
		} catch (IOException e) {
			// the destination went away or the stream was stopped
		}
	}

	static int stopImageStream(long pNanoDevice, String ip, int port, boolean secure, int protocol) {
		return onDevice(pNanoDevice, d -> {
			Socket socket = d.streams.remove(ip + ":" + port);
			if (socket == null) return Status.FLOW_ERR;
			close(socket);
			return d.log("image stream to " + ip + ":" + port + " stopped");
		});
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
