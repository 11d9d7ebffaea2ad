// Stand-in for the maker's JFace extensions library, which no registry serves: only the members
// this bundle calls.
package com.ralvelor.s32ds.ext.rcp.jface;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with a toggle that also lists the given elements.
 */
public class ListDialogWithToggle extends MessageDialogWithToggle {

	private final Collection<Object> elements;

	public ListDialogWithToggle(Shell parent, String title, String message, int kind, String toggleMessage,
			boolean toggleState, Collection<Object> elements) {
		super(parent, title, null, message, kind, new String[] { IDialogConstants.OK_LABEL }, 0, toggleMessage,
			toggleState);
		this.elements = elements;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		List list = new List(parent, SWT.BORDER | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (Object element : elements) {
			list.add(String.valueOf(element));
		}
		return list;
	}

	/**
	 * Opens a warning that lists the elements and returns the dialog once the user closed it.
	 */
	public static ListDialogWithToggle openWarning(Shell parent, String title, String message, String toggleMessage,
			boolean toggleState, Collection<Object> elements) {
		ListDialogWithToggle dialog = new ListDialogWithToggle(parent, title, message, WARNING, toggleMessage,
			toggleState, elements);
		dialog.open();
		return dialog;
	}
}
