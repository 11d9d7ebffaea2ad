// Stand-in for the maker's RCP runtime library, which no registry serves: only the members this
// bundle calls.
package com.ralvelor.s32ds.ext.rcp.runtime;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class Extensions {

	private Extensions() {
	}

	/**
	 * Creates the executable extension named by attributeName of each elementName element
	 * contributed to bundleId.extensionPointId, in contribution order, keeping those of the type.
	 */
	public static <T> List<T> createSimpleExecutableExtensions(String bundleId, String extensionPointId,
			String elementName, String attributeName, Class<T> type) throws CoreException {
		List<T> result = new ArrayList<T>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(bundleId + "." + extensionPointId)) { //$NON-NLS-1$
			if (elementName.equals(element.getName())) {
				Object extension = element.createExecutableExtension(attributeName);
				if (type.isInstance(extension)) {
					result.add(type.cast(extension));
				}
			}
		}
		return result;
	}

	public static <T> List<T> getExecutableExtensions(String bundleId, String extensionPointId,
			String elementName, String attributeName, Class<T> type) throws CoreException {
		return createSimpleExecutableExtensions(bundleId, extensionPointId, elementName, attributeName, type);
	}
}
