// Stand-in for the maker's EMF extensions library, which no registry serves: only the members
// this bundle calls.
package com.ralvelor.s32ds.ext.emf.ecore.semantic;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;

public final class SemanticElements {

	private SemanticElements() {
	}

	/**
	 * The element itself when it is an EObject, else the EObject it adapts to, else null.
	 */
	public static EObject extractSemanticElement(Object element) {
		if (element instanceof EObject) {
			return (EObject) element;
		}
		return Adapters.adapt(element, EObject.class);
	}
}
