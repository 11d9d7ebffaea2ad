/*
 * Labels EMF objects by the string value of their "name" feature, looked up by name on each
 * object's EClass, and otherwise falls back to the default JFace label text.
 */
package com.ralvelor.s32ds.mdt.ide.ui.usages;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.LabelProvider;

public class UsagesLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof EObject) {
			EObject eObject = (EObject) element;
			EStructuralFeature sf = eObject.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
			if (sf != null) {
				Object name = eObject.eGet(sf);
				if (name != null) {
					return name.toString();
				}
			}
		}

		// Reached for non-EObjects, EClasses without a "name" feature, or a null name value.
		return super.getText(element);
	}
	
}
