package com.ralvelor.s32ds.mdt.ide.ui.usages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Shell;

/**
 * Can be used to open the editor of some semantic element, e.g. based on a
 * proxy element given as parameter {@link #openElement(EObject, Shell)}.
 */
public interface SemanticElementOpener {

	/**
	 * Opens the given element using an editor or other means. This must not be called from a non-gui thread! Short description given in the status should be used as a message to be shown inside of some message dialog. The view or editor to open can be determined from a semantic model element (proxy elements given as parameter) which provides
	 * information about what and where to open some element
	 * 
	 * @param semanticElement
	 *            some element that should be opened up
	 * @param shell
	 *            shell that should be used as a parent for dialog
	 * @return status that has details about the result, in case of error,
	 *         {@link IStatus#getMessage()} should be used as a message
	 */
	IStatus openElement(EObject semanticElement, Shell shell);

	/**
	 * Allows to check whether this opener can be used for an element (that it
	 * has knowledge how to open it) from a specified semantic element. The
	 * element to be opened can be contained in the given <code>eObject</code> or
	 * it may be an EObject itself.
	 *
	 * @param eObject
	 *            semantic element to check
	 * @return <code>true</code> if this opener can open an element from the given
	 *         <code>eObject</code>
	 */
	boolean isApplicable(EObject eObject);
}
