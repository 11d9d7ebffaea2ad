/*
 * Command handler that finds where the selected model element is used and opens a usage. It
 * searches on the UI thread under a progress dialog, and the runnable writes its answer into the
 * results field for execute to read. Empty or null results get a "not found" message. One result
 * is opened directly. Several results go through FindUsagesDialog first. Opening asks the
 * activator's opener registry for the first opener that accepts the element; with none, it reports
 * an error status.
 */
package com.ralvelor.s32ds.mdt.ide.ui.usages;

import com.ralvelor.s32ds.ext.emf.ecore.semantic.SemanticElements;
import com.ralvelor.s32ds.mdt.ide.core.MdtIdeCore;
import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;
import com.ralvelor.s32ds.mdt.ide.ui.usages.internal.SemanticElementOpenersRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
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

public class FindUsagesHandler extends AbstractHandler {

	/**
	 * Shared between execute and the progress runnable; it holds the last search's result until
	 * the next search overwrites it.
	 */
	private List<EObject> results;

	@Override
	@SuppressWarnings("unchecked")
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		if (selection == null) {
			return null;
		}
		if (selection.isEmpty()) {
			return null;
		}
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		// Stays null without an active window; the dialogs below then open without a parent.
		Shell shell = null;
		if (activeWorkbenchWindow != null) {
			shell = activeWorkbenchWindow.getShell();
		}
		// Each branch after the search returns, so only the first selected element is searched.
		for (Iterator<Object> iterator = selection.iterator(); iterator.hasNext();) {
			final Object element = iterator.next();
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
			try {
				// find usages
				pmd.run(false, false, new IRunnableWithProgress() {

					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// The selected object, for example a tree item, is turned into its
						// underlying semantic EObject before the search.
						EObject eObject = SemanticElements.extractSemanticElement(element);
						results = MdtIdeCore.findUsages(eObject, monitor);
					}
				});
			} catch (InterruptedException e) {
				return null;
			} catch (InvocationTargetException e) {
				// The search's own exception is unwrapped so its message, not the wrapper's, is
				// shown.
				MessageDialog.openError(shell, Messages.FindUsagesDialog_default_open_error_message, e.getTargetException().getMessage());
				return null;
			}
			// results
			if (results == null) {
				MessageDialog.openInformation(shell, Messages.FindUsagesDialog_dafault_title, Messages.FindUsagesDialog_message_not_found);
				return null;
			}
			// result
			int size = results.size();
			if (size == 0) {
				MessageDialog.openInformation(shell, Messages.FindUsagesDialog_dafault_title, Messages.FindUsagesDialog_message_not_found);
				return null;
			} else if (size == 1) {
				// With exactly one usage, no choice is needed and the usage is opened straight
				// away.
				IStatus status = openUsage(shell, results.get(0));
				if (!status.isOK()) {
					MessageDialog.openError(shell, Messages.FindUsagesHandler_error, status.getMessage());
				}
				return null;
			} else if (size > 1) {
				// show dialog
				FindUsagesDialog dialog = new FindUsagesDialog();
				EObject obj = dialog.open(shell, results);
				// Null means the user cancelled the selection dialog, so nothing is opened.
				if (obj == null) {
					return null;
				}
				IStatus status = openUsage(shell, obj);
				if (!status.isOK()) {
					MessageDialog.openError(shell, Messages.FindUsagesHandler_error, status.getMessage());
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the first opener that accepts the object, in registry order, or null when none does
	 * or the registry is empty.
	 */
	private SemanticElementOpener findOpener(EObject object) {
		SemanticElementOpenersRegistry registry = MdtIdeUiActivator.getDefault().getSemanticElementOpenersRegistry();
		List<SemanticElementOpener> openers = registry.getAll();
		if (openers.size() > 0) {
			for (SemanticElementOpener opener : openers) {
				if (opener.isApplicable(object)) {
					return opener;
				}
			}
		}
		return null;
	}

	private IStatus openUsage(Shell shell, EObject object) {
		SemanticElementOpener opener = findOpener(object);
		if (opener == null) {
			// A missing opener becomes an ERROR status, which the callers show in an error dialog
			// just like a failed open.
			return new Status(IStatus.ERROR, MdtIdeUiActivator.BUNDLE_SYMBOLIC_NAME, Messages.FindUsagesHandler_could_not_open_usage);
		}
		return opener.openElement(object, shell);
	}
}
