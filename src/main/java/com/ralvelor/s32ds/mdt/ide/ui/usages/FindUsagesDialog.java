package com.ralvelor.s32ds.mdt.ide.ui.usages;

import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class FindUsagesDialog {

	/**
	 * Returns null when there is no shell or the user cancels; otherwise the first selected
	 * element. results must not be null.
	 */
	public EObject open(Shell shell, List<EObject> results) {
		if (shell == null) {
			return null;
		}
		ILabelProvider labelProvider = getLabelProvider();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, labelProvider);
		dialog.setTitle(Messages.FindUsagesDialog_dafault_title);
		dialog.setMessage(Messages.FindUsagesDialog_dafault_message);
		dialog.setElements(results.toArray());
		if (dialog.open() == Window.OK) {
			return (EObject) dialog.getFirstResult();
		}
		return null;
	}

	/**
	 * Labels come from EMF item providers in the global registry; a plain toString label provider
	 * is used only if that registry is null. Disposing the label provider, as the dialog does when
	 * it closes, disposes its adapter factory.
	 */
	protected ILabelProvider getLabelProvider() {
		ComposedAdapterFactory.Descriptor.Registry composedAdapterFactoryRegistry = ComposedAdapterFactory.Descriptor.Registry.INSTANCE;
		if(composedAdapterFactoryRegistry == null) {
			return new LabelProvider();
		}
		ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory(composedAdapterFactoryRegistry);
		return new AdapterFactoryLabelProvider(adapterFactory) {
			@Override
			public void dispose() {
				super.dispose();
				((IDisposable) adapterFactory).dispose();
			}
		};
	}
}
