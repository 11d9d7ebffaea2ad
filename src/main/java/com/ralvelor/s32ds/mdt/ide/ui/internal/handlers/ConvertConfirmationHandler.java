/*
 * Decides whether a model conversion may proceed: returning OK_STATUS means convert and
 * CANCEL_STATUS means don't. A stored ALWAYS or NEVER preference answers without asking. Otherwise
 * a yes/no dialog with a remember toggle is shown on the UI thread, using the status message as
 * its text.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal.handlers;

import com.ralvelor.s32ds.ext.rcp.statushandlers.RcpStatusHandler;
import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ConvertConfirmationHandler implements RcpStatusHandler {

	private static final String CONFIRM_CONVERSION = Messages.ConvertConfirmationHandler_confirm_conversion;
	@Override
	public IStatus handleStatus(IStatus status, Object source) throws CoreException {
		IPreferenceStore store = MdtIdeUiActivator.getPreferencesStore();
		String convert = store.getString(MdtIdeUiActivator.CONVERT_KEY);
		if(MessageDialogWithToggle.ALWAYS.equals(convert)) {
			return Status.OK_STATUS;
		}		
		if(MessageDialogWithToggle.NEVER.equals(convert)) {
			return Status.CANCEL_STATUS;
		}
		// A one-element array lets the lambda hand its answer back; syncExec blocks until the
		// dialog closes, so the value is set before it is read.
		final boolean[] result = new boolean[1];
		Display.getDefault().syncExec(()->{
						Shell shell = Display.getDefault().getActiveShell();
						// Passing the store and key makes the dialog save ALWAYS or NEVER when the
						// toggle is ticked, so later calls skip the prompt via the checks above.
						MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(shell, CONFIRM_CONVERSION, status.getMessage(), null, false, store, MdtIdeUiActivator.CONVERT_KEY);
						if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
							result[0] = true;
						}
					});
		if (result[0]) {
			return Status.OK_STATUS;
		} else {
			return Status.CANCEL_STATUS;
		}
	}
}
