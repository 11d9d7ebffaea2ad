// Stand-in for EMF's edit.ui bundle, which Maven Central does not serve: only the members this
// bundle calls.
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels from the item label provider that the factory adapts an element to.
 */
public class AdapterFactoryLabelProvider extends LabelProvider {

	protected AdapterFactory adapterFactory;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	@Override
	public String getText(Object element) {
		Object provider = adapterFactory.adapt(element, IItemLabelProvider.class);
		if (provider instanceof IItemLabelProvider) {
			return ((IItemLabelProvider) provider).getText(element);
		}
		return super.getText(element);
	}
}
