package com.ralvelor.s32ds.mdt.ide.ui.usages.handlers;

import com.ralvelor.s32ds.mdt.ide.core.MdtIdeCore;
import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;
import com.ralvelor.s32ds.mdt.ide.ui.usages.FindUsagesDialog;
import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;
import com.ralvelor.s32ds.mdt.ide.ui.usages.internal.SemanticElementOpenersRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

@SuppressWarnings("restriction")
public class FindUsagesHandler extends AbstractHandler {

	/**
	 * List of found usages
	 */
	private List<EObject> usages;

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// get selection
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		// Nothing selected means nothing to search, so the command does nothing.
		if ((selection == null) || selection.isEmpty()) {
			return null;
		}

		// get shell
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		// Stays null when there is no active window; the dialogs then open without a parent shell.
		Shell shell = null;
		if (window != null) {
			shell = window.getShell();
		}

		// iterate over selected elements
		for (final Object element : selection) {
			// run operation with progress indication
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
			try {
				// With fork=false the search runs on the UI thread, and with cancelable=false the
				// user cannot cancel it.
				pmd.run(false, false, new IRunnableWithProgress() {

					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						EObject semanticElement = MdtIdeCore.extractSemanticElement(element);
						// Assigned to a field because the anonymous runnable cannot assign a local
						// of execute(); it is read right after run() returns.
						usages = MdtIdeCore.findUsages(semanticElement, monitor);

					}
				});
			} catch (InterruptedException e) {
				return null;
			} catch (InvocationTargetException e) {
				// Shows the message of the exception thrown inside the runnable, not of the
				// wrapper.
				MessageDialog.openError(shell, Messages.FindUsagesDialog_default_open_error_message, e
					.getTargetException().getMessage());
				return null;
			}
			// A null result and an empty list both report "not found".
			if (usages == null) {
				MessageDialog.openInformation(shell, Messages.FindUsagesDialog_dafault_title,
					Messages.FindUsagesDialog_message_not_found);
				return null;
			}

			// open usage based on the list size
			int usagesSize = usages.size();
			if (usagesSize == 0) {
				MessageDialog.openInformation(shell, Messages.FindUsagesDialog_dafault_title,
					Messages.FindUsagesDialog_message_not_found);
				return null;
			} else if (usagesSize == 1) {
				IStatus status = openUsage(shell, usages.get(0));
				if (!status.isOK()) {
					MessageDialog.openError(shell, Messages.FindUsagesHandler_error, status.getMessage());
				}
				return null;
			} else if (usagesSize > 1) {
				// open dialog to select usage
				FindUsagesDialog dialog = new FindUsagesDialog();
				// Returns null when the user cancels or selects nothing.
				EObject selectedElement = dialog.open(shell, usages);

				// we want to open only one usage
				if (selectedElement == null) {
					// user didn't select any usage or cancelled the operation
					return null;
				}
				IStatus status = openUsage(shell, selectedElement);
				if (!status.isOK()) {
					MessageDialog.openError(shell, Messages.FindUsagesHandler_error, status.getMessage());
				}
				return null;
			}
		}

		return null;
	}

	/**
	 * Tries to find suitable opener for <code>eObject</code>.
	 * 
	 * @param eObject
	 *            the EObject
	 * @return suitable opener or <code>null</code> if no suitable opener exists
	 */
	private SemanticElementOpener findOpener(EObject eObject) {
		// Needs the bundle to be started, because getDefault() is null otherwise.
		SemanticElementOpenersRegistry registry = MdtIdeUiActivator.getDefault()
			.getSemanticElementOpenersRegistry();
		List<SemanticElementOpener> openers = registry.getAll();
		if (openers.size() > 0) {
			for (SemanticElementOpener opener : openers) {
				// The first applicable opener wins, so registration order decides between
				// overlapping openers.
				if (opener.isApplicable(eObject)) {
					return opener;
				}
			}
		}

		// it was not possible to find opener for eObject
		return null;
	}

	/**
	 * Opens usage.
	 * 
	 * @param shell
	 *            the shell
	 * @param usage
	 *            the usage
	 * @return status of the operation
	 */
	private IStatus openUsage(Shell shell, EObject usage) {
		SemanticElementOpener opener = findOpener(usage);
		// With no applicable opener, an error status is returned and the caller shows it to the
		// user.
		if (opener == null) {
			return new Status(IStatus.ERROR, MdtIdeUiActivator.BUNDLE_SYMBOLIC_NAME,
				Messages.FindUsagesHandler_could_not_open_usage);
		}
		return opener.openElement(usage, shell);
	}
}
