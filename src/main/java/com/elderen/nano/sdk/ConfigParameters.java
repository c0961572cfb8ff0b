package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.Status;
import com.elderen.nano.sdk.ELKNS.SupportedParams;

/**
 * Class that facilitates configuration of the device using {@link NanoDevice#setConfigParameters(ConfigParameters)} and {@link NanoDevice#getConfigParameters(ConfigParameters)} methods
 */
public class ConfigParameters {

	public ConfigParameters(){
		// The field initializer has already set m_pConfigParams to 0 at this point, so this delete
		// receives 0.
		NanoDevice_JNI.getInstance().deleteConfigParameters(m_pConfigParams);
		m_pConfigParams = NanoDevice_JNI.getInstance().createConfigParameters();			
	}

	@Override
	public void finalize() throws Throwable {
	}

	/**
	 * Returns a configuration parameter value of type string.
	 * @param parameter Parameter to get the value of. See {@link SupportedParams} for the list of parameters supported.
	 * @param outParamValue This is a reference passed as an output parameter to the value of the parameter.
	 * @return {@link Status#SUCCESS} On Successful retrieval of the parameter value;
	 * 		   {@link Status#INVALID_INPUT_DATA} if one of the input parameters is NULL;
	 * 		   {@link Status#FLOW_ERR} if configuration parameters has not been properly initialized
	 * 		   {@link Status#UNSUCCESSFUL} In other Problem.
	 */	
	public Status getParamValue(SupportedParams parameter, ArrayList<String> outParamValue){

		// Null input returns before the native call. Otherwise the result is the native code
		// mapped through Status.valueOf(int).
		if(parameter == null || outParamValue == null){
			return Status.INVALID_INPUT_DATA;
		}
		return Status.valueOf(NanoDevice_JNI.getInstance().getConfigParamValue(m_pConfigParams,parameter.getValue(), outParamValue ));
	}

	/**
	 * Sets a configuration parameter value of type string.
	 * @param parameter Parameter to set the value of. See {@link SupportedParams} for the list of parameters supported.
	 * @param value This is value of the parameter.
	 * @return {@link Status#SUCCESS} On Successful setting of the parameter value;
	 * 		   {@link Status#INVALID_INPUT_DATA} if one of the input parameters is NULL;
	 * 		   {@link Status#FLOW_ERR} if configuration parameters has not been properly initialized
	 * 		   {@link Status#UNSUCCESSFUL} In other Problem.
	 */	
	public Status setParamValue(SupportedParams parameter, String value){

		// A null value or parameter is rejected here, before the native call.
		if(value == null || parameter == null){
			return Status.INVALID_INPUT_DATA;

		}
		return Status.valueOf(NanoDevice_JNI.getInstance().setConfigParamValue(m_pConfigParams,parameter.getValue(),value ));

	}

	/**
	 * Internal constructor. Use {@link NanoDevice#getConfigParameters(ConfigParameters)} method to get an object of this type.
	 * @param ptr native pointer to the configuration parameters
	 */
	ConfigParameters(long ptr){
		// The previous handle is released before ptr is adopted. After this, the object refers to
		// the native parameters passed in by the caller.
		NanoDevice_JNI.getInstance().deleteConfigParameters(m_pConfigParams);
		m_pConfigParams = ptr;
	}

	/**
	 * Native pointer to the configuration parameters. It is 0 until a constructor stores one.
	 */
	long m_pConfigParams=0;
}
