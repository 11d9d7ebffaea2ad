// Stand-in for the maker's RCP status handler API, which no registry serves: only the members
// this bundle calls.
package com.ralvelor.s32ds.ext.rcp.statushandlers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Handles a status that the host reports, e.g. by asking the user; the answer is returned.
 */
public interface RcpStatusHandler {

	Object handleStatus(IStatus status, Object source) throws CoreException;
}
