package com.elderen.nano.sdk;

/**
* Callback interface for enrollment.  This callback is used
 * by {@link NanoDevice#enroll(EnrollmentCallback, ArrayList, Record)}
 * and {@link NanoDevice#enrollWithReplaceOption(EnrollmentCallback, ArrayList, Record, boolean)}.
 * This function returns the Eye Image. ImageFormat for displaying is always a 180x180 Center Cropped images
 * 
 * The callback function signature is:<br>
 * <code>void callback(byte[] snapshotLeft, int widthLeft, int heightLeft, byte[] snapshotRight, int widthRight, int heightRight)</code>.
 */
public interface EnrollmentCallback{
	
	/**
	 * Each snapshot comes with its own width and height. Read the pair that belongs to each side
	 * rather than assuming one size for both.
	 */
	public void callback(byte[] snapshotLeft, int widthLeft, int heightLeft,
			byte[] snapshotRight, int widthRight, int heightRight);
}
