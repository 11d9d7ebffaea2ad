package com.ralvelor.s32ds.mdt.ide.ui.example;

import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the elements of the example model class named after the colon in plugin.xml, by printing
 * them; a real opener would open an editor.
 */
public class ExampleOpener implements SemanticElementOpener, IExecutableExtension {

	static EObject lastOpened;

	String eClassName;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		eClassName = (String) data;
	}

	@Override
	public boolean isApplicable(EObject eObject) {
		return eObject.eClass().getName().equals(eClassName);
	}

	@Override
	public IStatus openElement(EObject semanticElement, Shell shell) {
		lastOpened = semanticElement;
		System.out.println("Opened " + semanticElement);
		return Status.OK_STATUS;
	}
}
