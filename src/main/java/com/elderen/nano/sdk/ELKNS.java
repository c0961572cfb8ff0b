package com.elderen.nano.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains enumeration types and custom classes needed by Nano SDK.
 *
 */
public class ELKNS {

	/**
	 Number of bytes in an iris template.
	 */
	public static final int IRIS_CODE_SIZE = 1024 + 256;
	public static final int CERTKEYFILESIZE = 10240;

	/**
	 * Type of events raise by the device.
	 */
	public enum EventType
	{
		/**
		 * The numbers, not the declaration order, are what getValue hands out. Reordering
		 * constants keeps their codes, but changing a number changes what is sent.
		 */
		DEVICE_TAMPERED(0),          ///< Event raised by nanodevice when device was tampered.
		PERSON_MATCHED(1);           ///< Event raised by nanodevice when the person was matched.

		private final int value;
		EventType(int value) { this.value = value; }
		public int getValue() { return value; }

	} ;


	/**
	 * Host, port and security settings for a device connection. The fields cannot be changed after
	 * construction.
	 */
	public static class Connection {
		/**
		 * Creates connection structure
		 */
		public Connection(String host, int p, boolean issecure)
		{

			hostName = host;
			port = p;
			isSecure = issecure;
			// The three-argument form defaults to ANYPROTOCOL.
			securityProtocol=SecurityProtocol.ANYPROTOCOL;
		}

		public Connection(String host, int p, boolean issecure, SecurityProtocol securityProtocol)
		{
			hostName = host;
			port = p;
			isSecure = issecure;
			// A null securityProtocol is stored as is and makes getProtocol throw
			// NullPointerException.
			this.securityProtocol=securityProtocol;
		}

		public String getHostname() {
			return hostName;
		}

		public int getPort() {
			return port;
		}

		public boolean isSecure() {
			return isSecure;
		}

		public int getProtocol() {
			return securityProtocol.getValue();
		}

		private String hostName;
		private int port; 
		private boolean isSecure;
		private SecurityProtocol securityProtocol; 
	};

	public enum SecurityProtocol {
		ANYPROTOCOL(0),
		TLS12(1);;

		private int value;
		SecurityProtocol(int value) { this.value = value; }

		public int getValue() { return value; }

		/**
		 * Enum constants are single shared instances, so setValue changes the code for every user
		 * of this constant in the JVM. The same applies to DeviceType and DatabaseType.
		 */
		public void setValue(int value) { this.value = value; }
	}


	/**
	 * Type of devices supported by Nano SDK.
	 */
	public enum DeviceType
	{
		NANO(0),		
		NANO_NXT(1);;

		private int value;
		DeviceType(int value) { this.value = value; }

		public int getValue() { return value; }

		public void setValue(int value) { this.value = value; }
	}

	/**
	 * Type of database supported by the Nano. Use it along with {@link ExtractedBiometricTemplate#getDatabaseType}
	 * */
	public enum DatabaseType
	{

		BINDB(0),		
		SQLITEDB(1);

		private int value;
		DatabaseType(int value) { this.value = value; }

		public int getValue() { return value; }

		public void setValue(int value) { this.value = value; }
	}


	/**
	 * Defines the behavour of the restart command {@link NanoDevice#restart(RestartType)}
	 *
	 */
	public enum RestartType
	{
		REBOOT_DEVICE(0),	///< Performs full device reboot, to be used in case of system failure
		REBOOT_ELDEREN(1);	///< Soft reboot, safely kills and starts agents  
		private final int value;
		RestartType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	/**
	 * Flags used to specify version type you are interested in.
	 * Used by {@link NanoDevice#getVersion(VersionType)}
	 */
	public enum VersionType {
		FIRMWARE_VERSION(0), ///< Firmware version
		SDK_VERSION(1), ///< Nano SDK version
		ICM_VERSION(2), ///< Configuration and Management version
		ALL_VERSIONS(3); /**< Return all versions -- you should prepare to receive three versions separated by a separator '+',
		 One for firmware, one for SDK, and one for ICM version. */
		private final int value;
		VersionType(int value) { this.value = value; }
		public int getValue() { return value; }

	} ;
	/**
	 * Flags used to specify format of the image. ETRA images are 240x240 iris centered with lower resolution ~90dp/mm
	 * Image data is returned to clients app during enrollment, authentication and biometric metadata update.
	 * 
	 */
	public enum ImageFormat
	{
		CENTER_CROPPED_IMAGES(0),  ///< ETRA centered fixed width
		CENTERED_IMAGES(1),        ///< ETRA centered fixed width
		EYE_CROPPED_IMAGES(2);     ///< Eye cropped image ~350dp/mm

		private final int value;
		ImageFormat(int value) { this.value = value; }
		public int getValue() { return value; }
	} ;

	/**
	 * This enum defines all acceptable parameters used by {@link NanoDevice#setConfigParamValue} and {@link NanoDevice#getConfigParamValue}
	 *
	 */

	public enum SupportedParams {	

		/**
		 * Each id is what getValue sends to the native layer. The ids start at 1, not 0.
		 */
		CONFIG_SPEAKERVOLUME(1),                     /* 0 to 15*/
		CONFIG_LEDBRIGHTNESS(2),                     /* 0 to 100*/
		CONFIG_TAMPERTONEVOLUME(3),                  /* 0 to 15*/
		CONFIG_TAMPERSIGNALHIGH(4),                  /* boolean type set to false(0)/true(1). This is subject to the host machine having high low enabled. If not enabled, this parameter will always be set to false (0)*/
		CONFIG_DUALMATCHERPOLICY(5),                 /* e.g. default=FALSE/true */
		CONFIG_REPEATAUTHORIZATIONPERIOD(6),         /* repeate period in seconds. Only supported in Continuous Authentication */
		CONFIG_ENABLENEGATIVEMATCHTIMEOUT(7),        /* e.g. default=FALSE/true */
		CONFIG_NEGATIVEMATCHTIMEOUT(8),              /* timeout in seconds */
		CONFIG_NEGATIVEMATCHRESETTIMER(9),           /* negative match reset Timer in seconds. Only supported in Continuous Authentication*/
		CONFIG_HDMATCHER_ADDRESS(10),                 /* The equivalent of DMCHostAddr in the config.txt */
		CONFIG_PROTOCOL(11),                         /* Correspond to a DoorControlMode in config.txt. Supports 0: Weigand 1: OSDP 2: DTSI-485 return SUCCESS / UNSUCCESSFUL.*/
		CONFIG_OSDPBAUDRATE(12),                     /* A number corresponding to a supported baudrate. */
		CONFIG_OSDPADDRESS(13),                      /* The equivalent of DMCPinAddr in the config.txt */
		CONFIG_LEDCONTROLLEDBYACS(14),      	       /* boolean type to enable/disable LED spotlight to be controlled by ACS instead of Nano's IDM categorical match. */
		CONFIG_DUALAUTHENTICATIONMODE(15), 		    /* 0/1/2 */
		CONFIG_DUALAUTHENTICATIONPARITY(16),         /* Set the parity state for the ACSDualAuthenticationEnforcer {NANO, ICONGINITO}. */
		CONFIG_DUALAUTHNCARDMATCHWAITIRISTIME(17),   /* Sets the wait time in milliseconds between the detection of the User presentation via the Card Reader and the time within which the iris presentation must be detected. This parameter is ignored if DUAL_AUTHENTICATION_MODE is not set to ImmediateHardShot */
		CONFIG_RELAYENABLE(18),            		    /* e.g. default=FALSE/true that the relay should be enabled or disabled. */
		CONFIG_GRANTRELAYTIME(19),                   /* relay dry contact output  time in seconds. Set value such that 0 < value <= 30 */
		CONFIG_DENYRELAYTIME(20),                    /* relay dry contact output  time in seconds. Set value such that 0 < value <= 30 */
	    CONFIG_FORCETLS12(21),           			   /* e.g. default=TRUE/false that the sdk should only use TLS1.2 */
	    CONFIG_TAMPEROUTSIGNALHIGH(22),                 /*  Enable/Disable high low on tamper output and whether it should be normally low or high. Default is High Low enabled and Normal state low*/
	    CONFIG_PASSTHROUGHMODE(23);         		  /** Sends a GET_BIO_TEMPLATE command to the card in Check mode and transfers the response byte by byte to the host via the passthrough interface.
												         An "iris ready LED color" is used by the firmware to control the LED spotlight when  the card responds with the biometric template.
	                                                  The CardAgent must be started in Debug mode to use this functionality.
	                                                 */


		private final int value;
		SupportedParams(int value) { this.value = value; }
		public int getValue() { return value; }
	}
	/**
	 * possible colours of the device LED spotlight. Will only be used by apps that can integrate with the device's flashing led functionality.
	 *
	 */
	public enum Color
	{
		OFF(0),
		BLUE(1),
		GREEN(2),
		SKYBLUE(3),
		RED(4),
		PURPLE(5),
		YELLOW(6),
		WHITE(7);
		private final int value;
		Color(int value) { this.value = value; }
		public int getValue() { return value; }
	}


	/**
	 * Maps native result codes to constants. Each code must be unique: with a repeated code the
	 * map keeps only the later constant.
	 */
	public enum Status
	{
		
		 SUCCESS (0),
		 UNSUCCESSFUL (1),
		 NO_DEVICE_FOUND (2),
		 CONNECTION_REFUSED (3),
		 BUFFER_ALREADY_NULL (4),
		 INVALID_INPUT_DATA (5),
		 MEMORY_ALLOCATION_FAIL (6),
		 FILE_DOES_NOT_EXIST (7),	
		 EYE_SEGMENTATION_FAILED (8),
		 FILE_ACCESS_ERROR (9),
		 DATABASE_ERROR (10),
		 NO_RECORD_FOUND (11),
		 INPUT_ERR (12),
		 FLOW_ERR(13),
		 DEVICE_WAS_TAMPERED(14),
		 DEVICE_WAS_NOT_TAMPERED(15),
		 ACCESS_DENIED(16),
		 NO_DATA_FOUND(17),
		 WRONG_GUID_FORMAT(18),
		 WRONG_ACD_DATA_TYPE(19),
		 CONNECTION_FLOW_ERROR (20),
		 SLAVE_FILE_DOES_NOT_EXIST(21),
		 SLAVE_UNSUCCESSFUL (22),
		 SLAVE_CONNECTION_FLOW_ERROR (23),
		 OLD_VERSION(24),
		 FILE_CORRUPTED(25),
		 NOT_IMPLEMENTED(26),
		 UID_ALREADY_EXISTS(27),
		 LICENSE_NOT_INITIALIZED(28),
		 LICENSE_INVALID(29),
		 SAMPLE_LICENSE_USE_EXCEEDED(30),
		 NO_EYE_FOUND(31),
		 UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT(32),
		 KEY_NOT_SET(33),
		 INVALID_KEY(34),
		 CUSTOM_KEY_ALREADY_USED(35),
		 ACSTESTDATA_IS_SET(36),
		 ACSTESTDATA_IS_NOT_SET(37),
		 SOCKET_INIT_FAILED(38),
		 DATABASE_CORRUPTED(39),
		 NOT_SUPPORTED(40),
		 LOW_EYE_IMAGE_QUALITY(41);


		private final int value;
		private Status(int value){
			this.value = value;
		}

		public int getValue(){ return value; } 

		/**
		 * Returns null for any code not listed, so a switch on the result throws
		 * NullPointerException for such a code.
		 */
		public static Status valueOf(int n){
			return map.get(n);
		}
		/**
		 * The map must stay declared before the static block. Otherwise the block runs while map
		 * is still null and class initialization fails.
		 */
		private static Map<Integer, Status> map = new HashMap<Integer, Status>();
		static {
			for (Status e : Status.values()){ map.put(e.value, e);}
		}

	}

	/**
	 * Filled in by DeviceBrowser.get through the native layer.
	 */
	public static class DiscoveredDevice{

		public String hostName;
		public  DeviceType deviceType;
	};
	
	public static class EventDestination{
		
		/**
		 * Native handle, 0 until set.
		 */
		long m_EventDestionation=0;
	};


	
	
	
	public static class IrisTemplate {

		/*
		 * Iris ISO template
		 */
		public byte[] irisCode;

		/*
		 * Iris ISO mask
		 */
		public byte[] maskCode;
	};
	
	/**
	 * Both circles are null until assigned.
	 */
	public static class IrisPupilCircles {
	public Circle irisCircle;
	public Circle pupilCircle;
	};
	public static class Circle {
	public float xCoordinate;
	public float yCoordinate;
	public float radius;
	};
	
	
	

	/**
	 * Sets the relay type that are expected to be set/reset in {@link com.elderen.nano.sdk.NanoDevice#setRelay(RelayType, boolean)}
	 */
	public enum RelayType {

		GRANT_RELAY(0),		///<  triggers the grant relay
		DENY_RELAY(1);			///< triggers the deny relay

		private final int value;
		RelayType(int value) { this.value = value; }
		public int getValue() { return value; }
	};
	
	public enum EnrollmentType
	{
		/**
		 * With this type, enrollment returns
		 * UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT when only one eye is seen.
		 */
		DUAL_EYE_ONLY(0),  ///< Enrollment fails with ELKNS::UNSUCCESSFUL_ONLY_ONE_EYE_FOUND_FOR_DUAL_EYE_ENROLLMENT if Nano could not detect both eyes
		SINGLE_EYE_ALSO_ALLOWED(1);  ///< Nano will not return an error if only one eye is detected

		private final int value;
		EnrollmentType(int value) { this.value = value; }
		public int getValue() { return value; }

	} ;
	
	public static class EnrollmentFeedback
	{
		public boolean occlusion;
		public boolean occlusionSoft;
		public boolean calibration;
		public boolean irisPupilRatio;
	};
	
	public static class QualityParameters
	{
		public float haloScore;
		public float featureVariance;
		public float countBitCorruptionMask;
		public float laplacianScore;
	};
	
	public static class AllVersions
	{
		 public String firmwareRevision;
		 public String sdkRevision;
		 public String icmRevision;
	};
	
	/**
	 * Should be called before using any other Nano SDK features in the application. Specify your unique customer ID, app ID and license key.
	 *
	 * @param customerId	customer ID
	 * @param applicationId		appID 
	 * @param licenseKey	license key
	 * @return	{@link Status#INVALID_INPUT_DATA} if paramaters of the wrong type are given; 
	 *			{@link Status#FILE_DOES_NOT_EXIST} if the nano.lic file was not found; 
	 *			{@link Status#LICENSE_NOT_INITIALIZED} if the nano.lic file was corrupted or invalid; 
	 *			{@link Status#LICENSE_INVALID} if the license could not be verified;
	 *			{@link Status#SAMPLE_LICENSE_USE_EXCEEDED} if the sample license was used too often;
	 *			{@link Status#SUCCESS} if the license was verified (i.e. you can use all of Nano SDK's features);
	 */
	public static Status initLicense(String customerId,String applicationId,String licenseKey)
	{
		// The native status is mapped through Status.valueOf(int) and comes back as null for an
		// unlisted code.
		return Status.valueOf(NanoDevice_JNI.getInstance().initLicense(customerId, applicationId, licenseKey));
	}

}
