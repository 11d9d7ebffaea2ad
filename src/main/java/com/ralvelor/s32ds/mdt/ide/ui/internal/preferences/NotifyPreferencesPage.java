/*
 * Gives users a preference page for the conversion choice. init points the page at the bundle's
 * shared preference store, and createFieldEditors adds a single radio group bound to the
 * conversion key. The field editor then loads and stores the value through that store.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal.preferences;

import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NotifyPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(MdtIdeUiActivator.getPreferencesStore());
	}

	@Override
	protected void createFieldEditors() {
		final Composite parent = getFieldEditorParent();
		addField(createConversionEditor(parent));
	}

	protected FieldEditor createConversionEditor(Composite parent) {
		// Each pair is a visible label and the value saved; the values are the same strings
		// ConvertConfirmationHandler compares against.
		String labels[][] = new String[][] { { "Prompt", MessageDialogWithToggle.PROMPT }, { "Always", MessageDialogWithToggle.ALWAYS }, { "Never ", MessageDialogWithToggle.NEVER } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// Three columns lay the three choices out on one row, and the final true draws them inside
		// a titled group.
		return new RadioGroupFieldEditor(MdtIdeUiActivator.CONVERT_KEY, Messages.ModelConversionPreferencePage_model_conversion, 3, labels, parent, true); // $NON-NLS-1$
	}

}
