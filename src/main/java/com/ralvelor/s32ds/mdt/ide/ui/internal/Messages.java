/*
 * Holds the bundle's translatable UI strings. The static initializer asks NLS to load the
 * properties bundle named below and assign each value to the public static String field whose name
 * matches its key. Fields become usable as soon as the class loads, and the private constructor
 * prevents instances.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties file; the field names below must match its keys for NLS to fill
	 * them.
	 */
	private static final String BUNDLE_NAME = "com.ralvelor.s32ds.mdt.ide.ui.internal.messages"; //$NON-NLS-1$
	
	public static String ConvertConfirmationHandler_confirm_conversion;
	
	public static String FindUsagesDialog_dafault_title;
	public static String FindUsagesDialog_dafault_message;
	public static String FindUsagesDialog_default_open_error_message;
	public static String FindUsagesDialog_message_not_found;
	public static String FindUsagesHandler_error;
	public static String FindUsagesHandler_could_not_open_usage;
	
	public static String NotifyStatusHandler_warning;
	public static String NotifyStatusHandler_related_elements_found;
	public static String NotifyStatusHandler_do_not_show_again;
	
	public static String Error_while_saving_of_preferences;
	public static String ModelConversionPreferencePage_model_conversion;
	
	public static String WrongModelVersionHandler_loadedModelVersionIsNewer;
	public static String WrongModelVersionHandler_cannotConvertModel;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {

	}
}
