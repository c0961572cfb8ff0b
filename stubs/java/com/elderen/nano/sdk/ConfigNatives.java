// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;

import java.util.ArrayList;
import java.util.TreeMap;

import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.SupportedParams;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of ConfigParameters. A
 * handle holds the values by parameter id.
 */
final class ConfigNatives {
	/** Configuration values by SupportedParams id. */
	static final class Values extends TreeMap<Integer, String> {
		private static final long serialVersionUID = 1L;
	}

	private ConfigNatives() {
	}

	static long createConfigParameters() {
		return NativeStandIn.handle(new Values());
	}

	static void deleteConfigParameters(long pConfigParam) {
		NativeStandIn.drop(pConfigParam);
	}

	private static boolean supported(int paramId) {
		for (SupportedParams p : SupportedParams.values()) {
			if (p.getValue() == paramId) return true;
		}
		return false;
	}

	static int getConfigParamValue(long pConfigParam, int paramId, ArrayList<String> value) {
		Values values = get(pConfigParam, Values.class);
		if (values == null) return code(Status.FLOW_ERR);
		if (!supported(paramId)) return code(Status.INVALID_INPUT_DATA);
		if (!values.containsKey(paramId)) return code(Status.NO_DATA_FOUND);
		value.add(values.get(paramId));
		return code(Status.SUCCESS);
	}

	static int setConfigParamValue(long pConfigParam, int paramId, String config) {
		Values values = get(pConfigParam, Values.class);
		if (values == null) return code(Status.FLOW_ERR);
		if (!supported(paramId)) return code(Status.INVALID_INPUT_DATA);
		values.put(paramId, config);
		return code(Status.SUCCESS);
	}
}
