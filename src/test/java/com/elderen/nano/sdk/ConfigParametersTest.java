/*
 * Checks that ConfigParameters keeps values per parameter: an unset parameter reads as
 * NO_DATA_FOUND, and setting a second parameter leaves the first one's value in place.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.SupportedParams;

class ConfigParametersTest {
	@Test
	void valuesAreKeptByParameter() {
		ConfigParameters config = new ConfigParameters();
		ArrayList<String> value = new ArrayList<String>();
		assertEquals(Status.NO_DATA_FOUND, config.getParamValue(SupportedParams.CONFIG_SPEAKERVOLUME, value));
		assertEquals(Status.SUCCESS, config.setParamValue(SupportedParams.CONFIG_SPEAKERVOLUME, "7"));
		assertEquals(Status.SUCCESS, config.setParamValue(SupportedParams.CONFIG_PASSTHROUGHMODE, "true"));
		// The value comes back as the list's first element.
		assertEquals(Status.SUCCESS, config.getParamValue(SupportedParams.CONFIG_SPEAKERVOLUME, value));
		assertEquals("7", value.get(0));
	}
}
