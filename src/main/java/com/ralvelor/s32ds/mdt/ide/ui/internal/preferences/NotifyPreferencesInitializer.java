/*
 * Registers PROMPT as the default for the conversion key, so users are asked until they pick
 * ALWAYS or NEVER.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal.preferences;

import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;

public class NotifyPreferencesInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore prefs = MdtIdeUiActivator.getPreferencesStore();
		prefs.setDefault(MdtIdeUiActivator.CONVERT_KEY, MessageDialogWithToggle.PROMPT);
	}
}
