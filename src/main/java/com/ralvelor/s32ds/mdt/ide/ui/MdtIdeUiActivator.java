package com.ralvelor.s32ds.mdt.ide.ui;

import com.ralvelor.s32ds.ext.rcp.runtime.Extensions;
import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;
import com.ralvelor.s32ds.mdt.ide.ui.usages.internal.SemanticElementOpenersRegistry;

import java.util.List;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The MDT IDE UI activator class.
 * Controls the plug-in life cycle of the bundle <code>com.ralvelor.s32ds.mdt.ide.ui</code>
 */
public class MdtIdeUiActivator implements BundleActivator {

	/**
	 * Bundle's symbolic name
	 */
	public static final String BUNDLE_SYMBOLIC_NAME = "com.ralvelor.s32ds.mdt.ide.ui"; //$NON-NLS-1$

	/**
	 * IDs of plug-in's extensions
	 */
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ID = "semanticElementOpener"; //$NON-NLS-1$
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ELEMENT = "element"; //$NON-NLS-1$
	private static final String EP_SEMANTIC_ELEMENT_OPENER_ATTRIBURE = "opener"; //$NON-NLS-1$

	/**
	 * The plug-in activator
	 */
	private static MdtIdeUiActivator activator;

	/**
	 * The plug-in bundle context
	 */
	private static BundleContext bundleContext;

	/**
	 * Repository of semantic element openers
	 */
	private SemanticElementOpenersRegistry semanticElementOpenersRegistry;

	/**
	 * @see org.osgi.framework.BundleActivator#start(BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// Stored statically so getDefault() and getContext() work from anywhere; both are null
		// before start and after stop.
		bundleContext = context;
		activator = this;

		// create opener registry and fill with openers provided by extensions
		semanticElementOpenersRegistry = new SemanticElementOpenersRegistry();
		// Instantiates the "opener" class of each "element" contributed to this bundle's
		// semanticElementOpener extension point. List order becomes registration order, and
		// FindUsagesHandler uses the first applicable opener.
		List<SemanticElementOpener> openers = Extensions.getExecutableExtensions(BUNDLE_SYMBOLIC_NAME,
			EP_SEMANTIC_ELEMENT_OPENER_ID,
			EP_SEMANTIC_ELEMENT_OPENER_ELEMENT,
			EP_SEMANTIC_ELEMENT_OPENER_ATTRIBURE,
			SemanticElementOpener.class);
		for (SemanticElementOpener opener : openers) {
			semanticElementOpenersRegistry.registerOpener(opener);
		}
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// dispose opener registry
		semanticElementOpenersRegistry.dispose();
		// After stop, getSemanticElementOpenersRegistry() returns null, so callers must not
		// outlive the bundle.
		semanticElementOpenersRegistry = null;

		activator = null;
		bundleContext = null;
	}

	/**
	 * Gets default instance of the MDT IDE UI activator.
	 */
	public static MdtIdeUiActivator getDefault() {
		return activator;
	}

	/**
	 * Gets the plug-in's bundle context.
	 */
	static BundleContext getContext() {
		return bundleContext;
	}

	/**
	 * Returns the repository of semantic element openers.
	 */
	public SemanticElementOpenersRegistry getSemanticElementOpenersRegistry() {
		return semanticElementOpenersRegistry;
	}
}
