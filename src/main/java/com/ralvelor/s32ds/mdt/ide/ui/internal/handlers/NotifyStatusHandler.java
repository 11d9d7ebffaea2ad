/*
 * Warns about related elements and reports whether such warnings should keep being shown.
 * Non-collection sources get the current flag back without a dialog.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal.handlers;

import com.ralvelor.s32ds.ext.rcp.jface.ListDialogWithToggle;
import com.ralvelor.s32ds.ext.rcp.statushandlers.RcpStatusHandler;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;

public class NotifyStatusHandler implements RcpStatusHandler {

	/**
	 * Remembered only in this instance, not in preferences; once false it stays false for this
	 * handler.
	 */
	private boolean showAgain = true;
	@Override
	@SuppressWarnings("unchecked")
	public Object handleStatus(IStatus status, Object source) throws CoreException {
		if(!(source instanceof Collection<?>)) {
			return showAgain;
		}
		final Collection<Object> elements = (Collection<Object>) source;
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				ListDialogWithToggle dialog = ListDialogWithToggle.openWarning(null, Messages.NotifyStatusHandler_warning, Messages.NotifyStatusHandler_related_elements_found,
						Messages.NotifyStatusHandler_do_not_show_again, false, elements);
				// A ticked "do not show again" toggle turns the flag false, and the flag is
				// returned to the caller.
				showAgain = !dialog.getToggleState();
			}
		});
		return showAgain;
	}

}
