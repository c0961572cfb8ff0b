// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.DeviceNatives.onDevice;
import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;
import static com.elderen.nano.sdk.NativeStandIn.handle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.EventDestination;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of Server, and the
 * registration of event destinations on a device. A device sends each event to every destination
 * registered for its type as one line over TCP, "code message"; a started Server listens on its
 * host and port and hands each line to its NanoDeviceCallBack as deviceCallback(message, code).
 */
final class EventNatives {
	/** A Server behind a handle. */
	static final class Listener {
		final NanoDeviceCallBack callback;
		final String host;
		final int port;
		int verificationMode;
		byte[] key;
		ServerSocket socket;
		Thread listening;

		Listener(NanoDeviceCallBack callback, String host, int port) {
			this.callback = callback;
			this.host = host;
			this.port = port;
		}
	}

	/** Where a device sends the events of one type. */
	static final class Destination {
		final String host;
		final int port;
		final int eventType;

		Destination(String host, int port, int eventType) {
			this.host = host;
			this.port = port;
			this.eventType = eventType;
		}
	}

	private EventNatives() {
	}

	static long createServer(NanoDeviceCallBack callback, String host, int port, boolean secure, int protocol) {
		return handle(new Listener(callback, host, port));
	}

	static long createServer(NanoDeviceCallBack callback, String host, int port, boolean secure, int protocol, int mode) {
		long h = createServer(callback, host, port, secure, protocol);
		setServerVerificationMode(h, mode);
		return h;
	}

	static long createServer(NanoDeviceCallBack callback, String host, int port, boolean secure, int protocol, int mode,
			byte[] key) {
		long h = createServer(callback, host, port, secure, protocol, mode);
		setServerKey(h, key);
		return h;
	}

	static int setServerVerificationMode(long pEldeRenServer, int mode) {
		Listener server = get(pEldeRenServer, Listener.class);
		if (server == null) return code(Status.FLOW_ERR);
		server.verificationMode = mode;
		return code(Status.SUCCESS);
	}

	static int setServerKey(long pEldeRenServer, byte[] key) {
		Listener server = get(pEldeRenServer, Listener.class);
		if (server == null) return code(Status.FLOW_ERR);
		if (key == null) return code(Status.INVALID_INPUT_DATA);
		server.key = key.clone();
		return code(Status.SUCCESS);
	}

	static int setServerKey(long pEldeRenServer, String key) {
		if (key == null) return code(Status.INVALID_INPUT_DATA);
		File file = new File(key);
		if (!file.isFile()) return code(Status.FILE_DOES_NOT_EXIST);
		try {
			return setServerKey(pEldeRenServer, Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return code(Status.FILE_ACCESS_ERROR);
		}
	}

	static int getServerKey(long pEldeRenServer, ArrayList<byte[]> key) {
		Listener server = get(pEldeRenServer, Listener.class);
		if (server == null) return code(Status.FLOW_ERR);
		if (server.key == null) return code(Status.KEY_NOT_SET);
		key.add(server.key.clone());
		return code(Status.SUCCESS);
	}

	/** Listens on the server's host and port; a port already taken gives SOCKET_INIT_FAILED. */
	static int startServer(long pEldeRenServer) {
		Listener server = get(pEldeRenServer, Listener.class);
		if (server == null || server.socket != null) return code(Status.FLOW_ERR);
		try {
			server.socket = new ServerSocket(server.port, 50, InetAddress.getByName(server.host));
		} catch (IOException e) {
			return code(Status.SOCKET_INIT_FAILED);
		}
		ServerSocket socket = server.socket;
		server.listening = new Thread(() -> listen(socket, server.callback), "server " + server.host + ":" + server.port);
		server.listening.setDaemon(true);
		server.listening.start();
		return code(Status.SUCCESS);
	}

	private static void listen(ServerSocket socket, NanoDeviceCallBack callback) {
		while (!socket.isClosed()) {
			try (Socket event = socket.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(event.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] parts = line.split(" ", 2);
					callback.deviceCallback(parts.length > 1 ? parts[1] : "", Integer.parseInt(parts[0]));
				}
			} catch (IOException | NumberFormatException e) {
				// stopped, or a line that is no event
			}
		}
	}

	static int stopServer(long pEldeRenServer) {
		Listener server = get(pEldeRenServer, Listener.class);
		if (server == null || server.socket == null) return code(Status.FLOW_ERR);
		try {
			server.socket.close();
			// the port is free once the listening thread has left accept
			server.listening.join(2000);
		} catch (IOException | InterruptedException e) {
			// closed already
		}
		server.socket = null;
		return code(Status.SUCCESS);
	}

	static void destroyServer(long pEldeRenServer) {
		stopServer(pEldeRenServer);
		NativeStandIn.drop(pEldeRenServer);
	}

	/** Gives the EventDestination its handle. */
	static int registerCallback(long pNanoDevice, String ip, int port, boolean secure, int protocol, int eventType,
			EventDestination eventDestination) {
		return onDevice(pNanoDevice, d -> {
			Destination to = new Destination(ip, port, eventType);
			long h = handle(to);
			d.destinations.put(h, to);
			eventDestination.m_EventDestionation = h;
			return Status.SUCCESS;
		});
	}

	static int unregisterCallback(long pNanoDevice, long eventDestination) {
		return onDevice(pNanoDevice, d -> {
			if (d.destinations.remove(eventDestination) == null) return Status.NO_DATA_FOUND;
			NativeStandIn.drop(eventDestination);
			return Status.SUCCESS;
		});
	}
}
