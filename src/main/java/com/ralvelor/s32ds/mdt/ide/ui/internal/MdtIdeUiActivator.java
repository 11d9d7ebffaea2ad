/*
 * Runs the lifecycle of the bundle that holds the model-usages UI. On start it records the bundle
 * context and a static singleton, then builds a registry of element openers from extension
 * contributions; on stop it disposes that registry and clears both statics. Callers therefore get
 * a usable registry only between start and stop, and getDefault returns null outside that window.
 * It also lazily creates the instance-scope preference store shared by the conversion handler, the
 * preference initializer and the preference page.
 */
package com.ralvelor.s32ds.mdt.ide.ui.internal;

import com.ralvelor.s32ds.ext.rcp.runtime.Extensions;
import com.ralvelor.s32ds.ext.rcp.runtime.RcpBundle;
import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;
import com.ralvelor.s32ds.mdt.ide.ui.usages.internal.SemanticElementOpenersRegistry;

import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

public class MdtIdeUiActivator extends RcpBundle {

	public static final String BUNDLE_SYMBOLIC_NAME = "com.ralvelor.s32ds.mdt.ide.ui";
	
	/**
	 * Preference key whose stored value is one of MessageDialogWithToggle's PROMPT, ALWAYS or
	 * NEVER strings; the initializer sets its default, the page edits it, and
	 * ConvertConfirmationHandler reads it.
	 */
	public static final String CONVERT_KEY = "MODEL_CONVERSION_KEY";

	/**
	 * Together these three name the extension point, its element and the element's class attribute
	 * passed to the extension loader in start.
	 */
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ID = "semanticElementOpener"; //$NON-NLS-1$
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ELEMENT = "element"; //$NON-NLS-1$
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ATTRIBURE = "opener"; //$NON-NLS-1$

	private static MdtIdeUiActivator activator;

	private static BundleContext bundleContext;

	// usages extension point
	private SemanticElementOpenersRegistry semanticElementOpenersRegistry;

	private static IPreferenceStore preferenceStore;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		bundleContext = context;
		activator = this;

		// create registries and register contributions
		semanticElementOpenersRegistry = new SemanticElementOpenersRegistry();
		// Each contributed opener is registered in contribution order, and FindUsagesHandler later
		// picks the first applicable one in that order.
		List<SemanticElementOpener> openers = Extensions.createSimpleExecutableExtensions(BUNDLE_SYMBOLIC_NAME, EP_SEMANTIC_ELEMENT_OPENER_ID, EP_SEMANTIC_ELEMENT_OPENER_ELEMENT,
				EP_SEMANTIC_ELEMENT_OPENER_ATTRIBURE, SemanticElementOpener.class);
		for (SemanticElementOpener opener : openers) {
			semanticElementOpenersRegistry.registerOpener(opener);
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// dispose of registries
		semanticElementOpenersRegistry.dispose();
		semanticElementOpenersRegistry = null;
		
		activator = null;
		bundleContext = null;
		super.stop(context);
	}

	public static MdtIdeUiActivator getDefault() {
		return activator;
	}

	static BundleContext getContext() {
		return bundleContext;
	}

	public SemanticElementOpenersRegistry getSemanticElementOpenersRegistry() {
		return semanticElementOpenersRegistry;
	}

	public static IPreferenceStore getPreferencesStore() {
		// The store is created on first use and is not cleared in stop, so it outlives a bundle
		// restart.
		if (preferenceStore == null) {
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, BUNDLE_SYMBOLIC_NAME);
		}
		return preferenceStore;
	}

	@Override
	protected String getBundleId() {
		return BUNDLE_SYMBOLIC_NAME;
	}
}
