package com.ralvelor.s32ds.mdt.ide.core;

import com.ralvelor.s32ds.ext.emf.ecore.semantic.SemanticElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Model searches used by the MDT IDE.
 */
public final class MdtIdeCore {

	private MdtIdeCore() {
	}

	/**
	 * The objects that reference the element, each once, in the order found, searched over the
	 * element's resource set, else its resource, else its root container.
	 */
	public static List<EObject> findUsages(EObject element, IProgressMonitor monitor) {
		Notifier scope = EcoreUtil.getRootContainer(element);
		Resource resource = element.eResource();
		if (resource != null) {
			scope = (resource.getResourceSet() != null) ? resource.getResourceSet() : resource;
		}
		Set<EObject> usages = new LinkedHashSet<EObject>();
		for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer.find(element, Collections.singleton(scope))) {
			usages.add(setting.getEObject());
		}
		return new ArrayList<EObject>(usages);
	}

	/**
	 * Find Usages applies to whatever yields a semantic element.
	 */
	public static boolean isFindUsagesApplicable(Object receiver) {
		return extractSemanticElement(receiver) != null;
	}

	public static EObject extractSemanticElement(Object element) {
		return SemanticElements.extractSemanticElement(element);
	}
}
