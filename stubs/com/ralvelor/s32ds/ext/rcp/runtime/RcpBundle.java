// Stand-in for the maker's RCP runtime library, which no registry serves: only the members this
// bundle calls.
package com.ralvelor.s32ds.ext.rcp.runtime;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Base of a bundle activator that knows its bundle's id.
 */
public abstract class RcpBundle implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

	protected abstract String getBundleId();
}
