package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.Connection;
import com.elderen.nano.sdk.ELKNS.Status;

/**
* A server that listens on a local endpoint for connections
*/
public class Server{
    /**
     * Handle to the native server; it stays 0 until a constructor assigns it.
     */
    long m_Server = 0;
	/**
	* Constructor
	*
	* @param callback The callback passed to the native server
	* @param localEndPoint The endpoint that will be listened to for connections
	*/
    public Server(NanoDeviceCallBack callback, Connection localEndPoint){
        // m_Server still holds its initial 0 here, so this call is always given 0.
        NanoDevice_JNI.getInstance().destroyServer(m_Server);
		String hostname = "";
		// A null hostname is replaced by an empty string, so createServer never receives null. A
		// null localEndPoint throws NullPointerException.
		if (localEndPoint.getHostname() == null) hostname = "";
		else hostname = localEndPoint.getHostname();
        m_Server = NanoDevice_JNI.getInstance().createServer(callback, hostname, localEndPoint.getPort(), localEndPoint.isSecure(), localEndPoint.getProtocol());
    }

	/**
	* Constructor
	*
	* @param callback The callback passed to the native server
	* @param localEndPoint The endpoint that will be listened to for connections
	* @param verificationMode The verification mode of the server
	*/
    public Server(NanoDeviceCallBack callback, Connection localEndPoint, int verificationMode){
        NanoDevice_JNI.getInstance().destroyServer(m_Server);
		String hostname = "";
		if (localEndPoint.getHostname() == null) hostname = "";
		else hostname = localEndPoint.getHostname();
        // Same as the two-argument constructor, but the verification mode is forwarded as an int.
        m_Server = NanoDevice_JNI.getInstance().createServer(callback, hostname, localEndPoint.getPort(), localEndPoint.isSecure(), localEndPoint.getProtocol(), verificationMode);
    }

	/**
	* Constructor with a custom private key
	*
	* @param callback The callback passed to the native server
	* @param localEndPoint The endpoint that will be listened to for connections
	* @param verificationMode The verification mode of the server
	* @param key The user supplied private key
	*/
    public Server(NanoDeviceCallBack callback, Connection localEndPoint, int verificationMode, byte [] key){
        NanoDevice_JNI.getInstance().destroyServer(m_Server);
		String hostname = "";
		if (localEndPoint.getHostname() == null) hostname = "";
		else hostname = localEndPoint.getHostname();
        // The key bytes are passed to createServer as given; no length or null check is made.
        m_Server = NanoDevice_JNI.getInstance().createServer(callback, hostname, localEndPoint.getPort(), localEndPoint.isSecure(), localEndPoint.getProtocol(), verificationMode, key);
    }

    protected void finalize() throws Throwable {
    }

	
	/**
	* Modifies the verification mode of the server
	*
	* @param verificationMode	The new verification mode
	* 
	* @return					The status of the operation
	*/
	public Status setVerificationMode(int verificationMode){
		return Status.valueOf(NanoDevice_JNI.getInstance().setServerVerificationMode(m_Server, verificationMode));
	}
	
	
	/**
	 * Sets the private key from raw bytes; the overload below takes a file path instead.
	 */
	public Status setKey(byte [] key){
		return Status.valueOf(NanoDevice_JNI.getInstance().setServerKey(m_Server, key));
	}
	/**
	* Sets the private key
	*
	* @param keyFile The file path for private key to use
	* 
	* @return					The status of the operation
	*/
	public Status setKey(String keyFile){
		return Status.valueOf(NanoDevice_JNI.getInstance().setServerKey(m_Server, keyFile));
	}
	/**
	* Gets the private key
	*
	* @param key				Receives the private key
	* 
	* @return					The status of the operation
	*/
	public Status getKey(ArrayList<byte[]> key){
		// The key is returned through the list argument, not the return value.
		return Status.valueOf(NanoDevice_JNI.getInstance().getServerKey(m_Server, key));
	}
	/**
	* Start the server
	*
	* @return					The status of the operation
	*/
	public Status start(){
		return Status.valueOf(NanoDevice_JNI.getInstance().startServer(m_Server));
	}
	/**
	* Stop the server
	*
	* @return					The status of the operation
	*/
	public Status stop(){
		return Status.valueOf(NanoDevice_JNI.getInstance().stopServer(m_Server));
	}
}
