/*
 * Tests that boot the example host once per class and drive the plug-in's handlers, preference
 * page, label provider and usage search against the example model. Opened dialogs block the UI
 * thread, so before an action that opens one a test calls answer, whose timer runnable later finds
 * the open dialog, records its Window in dialogs and its texts in shown, then uses the named
 * controls. After each test a pending answer is cancelled, and before each the conversion
 * preference is reset, so no answer or choice carries into the next test. dialogs and shown are
 * instance fields, so each test starts with both empty.
 */
package com.ralvelor.s32ds.mdt.ide.ui.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvelor.s32ds.mdt.ide.core.MdtIdeCore;
import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.Messages;
import com.ralvelor.s32ds.mdt.ide.ui.internal.handlers.ConvertConfirmationHandler;
import com.ralvelor.s32ds.mdt.ide.ui.internal.handlers.NotifyStatusHandler;
import com.ralvelor.s32ds.mdt.ide.ui.usages.SemanticElementOpener;
import com.ralvelor.s32ds.mdt.ide.ui.usages.UsagesLabelProvider;
import com.ralvelor.s32ds.mdt.ide.ui.usages.internal.expressions.FindUsagesApplicableTester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in's jobs as the example host joins them: its plugin.xml, activator, extension
 * registry and preferences, with each dialog answered from a timer on the UI thread.
 */
public class MdtIdeUiJobsTest {

	/**
	 * The plug-in's store; promptForConversion resets the conversion key in it before each test.
	 */
	private final IPreferenceStore store = MdtIdeUiActivator.getPreferencesStore();

	/** The dialogs that were answered, and what each showed. */
	private final List<Object> dialogs = new ArrayList<Object>();

	/**
	 * The texts of every table item, list item, button and label in answered dialogs, without &
	 * mnemonics.
	 */
	private final List<String> shown = new ArrayList<String>();

	/**
	 * Starts as a no-op so timerExec(-1, answer) can be called before any answer was scheduled.
	 */
	private Runnable answer = () -> {
	};

	@BeforeClass
	public static void boot() throws Exception {
		ExampleHost.boot();
	}

	@AfterClass
	public static void stop() throws Exception {
		ExampleHost.stop();
	}

	@Before
	public void promptForConversion() {
		store.setToDefault(MdtIdeUiActivator.CONVERT_KEY);
	}

	@After
	public void cancelAnswer() {
		// -1 cancels the runnable if it has not run, so an unused answer cannot hit a dialog of
		// the next test.
		Display.getDefault().timerExec(-1, answer);
	}

	@Test
	public void openersFromPluginXmlInContributionOrder() {
		List<SemanticElementOpener> openers = MdtIdeUiActivator.getDefault().getSemanticElementOpenersRegistry().getAll();
		// Two openers, in contribution order: Block first, then Signal.
		assertEquals(2, openers.size());
		assertEquals("Block", ((ExampleOpener) openers.get(0)).eClassName);
		assertEquals("Signal", ((ExampleOpener) openers.get(1)).eClassName);
	}

	@Test
	public void findUsagesListsSeveralAndOpensThePickedOne() throws Exception {
		// clock is used by cpu and dma, so a list dialog opens; the answer picks "Block dma" and
		// presses OK.
		answer("Block dma", "OK");
		ExampleHost.findUsagesHandler().execute(ExampleHost.event(select("clock")));
		assertTrue(dialogs.get(0) instanceof ElementListSelectionDialog);
		assertTrue(shown.containsAll(Arrays.asList("Block cpu", "Block dma")));
		assertEquals(ExampleHost.find("dma"), ExampleOpener.lastOpened);
		// dma carries no adapters once the handler is done.
		assertTrue(((EObject) ExampleHost.find("dma")).eAdapters().isEmpty());
	}

	@Test
	public void findUsagesHandlesOneNoneUnopenableAndNothingSelected() throws Exception {
		ExampleOpener.lastOpened = null;
		// No controls: reset has one user, cpu, which is expected to open directly, so any dialog
		// that did appear would fail dialogs.isEmpty.
		answer();
		ExampleHost.findUsagesHandler().execute(ExampleHost.event(select("reset")));
		assertEquals(ExampleHost.find("cpu"), ExampleOpener.lastOpened);
		ExampleHost.findUsagesHandler().execute(ExampleHost.event(StructuredSelection.EMPTY));
		assertTrue(dialogs.isEmpty());

		answer("OK");
		// spare has no users, so the not-found message is expected.
		ExampleHost.findUsagesHandler().execute(ExampleHost.event(select("spare")));
		assertTrue(shown.contains(Messages.FindUsagesDialog_message_not_found));
		answer("OK");
		ExampleHost.findUsagesHandler().execute(ExampleHost.event(select("debug")));
		assertTrue(shown.contains(Messages.FindUsagesHandler_could_not_open_usage));
		assertEquals(2, dialogs.size());
		assertEquals(ExampleHost.find("cpu"), ExampleOpener.lastOpened);
	}

	@Test
	public void findUsagesEnabledForModelElementsOnly() throws Exception {
		assertTrue(ExampleHost.isEnabled(select("clock")));
		// The selection then holds the String "nothing", not a model element.
		assertFalse(ExampleHost.isEnabled(select("nothing")));
		assertFalse(ExampleHost.isEnabled(StructuredSelection.EMPTY));
		// The tester answers false for a property other than its own.
		assertFalse(new FindUsagesApplicableTester().test(ExampleHost.find("clock"), "other", null, null));
	}

	@Test
	public void conversionRemembersYesWithToggle() throws Exception {
		// Ticks the toggle before pressing Yes, since Yes closes the dialog.
		answer("Remember my decision", "Yes");
		ConvertConfirmationHandler handler = new ConvertConfirmationHandler();
		assertTrue(handler.handleStatus(ExampleHost.warning("convert"), null).isOK());
		assertTrue(dialogs.get(0) instanceof MessageDialogWithToggle);
		assertEquals(MessageDialogWithToggle.ALWAYS, store.getString(MdtIdeUiActivator.CONVERT_KEY));
		// The stored ALWAYS answers the second call, so dialogs stays at one.
		answer();
		assertTrue(handler.handleStatus(ExampleHost.warning("convert"), null).isOK());
		assertEquals(1, dialogs.size());
	}

	@Test
	public void preferencePageStoresNever() throws Exception {
		assertEquals(MessageDialogWithToggle.PROMPT, store.getDefaultString(MdtIdeUiActivator.CONVERT_KEY));
		// Picks the Never radio, then presses Apply and Close.
		answer("Never", "Apply and Close");
		assertEquals(Window.OK, ExampleHost.openPreferences());
		assertTrue(dialogs.get(0) instanceof PreferenceDialog);
		assertEquals(MessageDialogWithToggle.NEVER, store.getString(MdtIdeUiActivator.CONVERT_KEY));
		answer();
		// With NEVER stored the handler returns CANCEL_STATUS without asking.
		assertEquals(Status.CANCEL_STATUS, new ConvertConfirmationHandler().handleStatus(ExampleHost.warning("convert"), null));
		assertEquals(1, dialogs.size());
	}

	@Test
	public void relatedElementsWarningRemembersTheToggle() throws Exception {
		answer("Do not show this warning again", "OK");
		NotifyStatusHandler handler = new NotifyStatusHandler();
		// The ticked toggle makes the result false, and the list shows each element's toString.
		assertEquals(false, handler.handleStatus(ExampleHost.warning("related"),
			Arrays.asList(ExampleHost.find("clock"), ExampleHost.find("cpu"))));
		assertTrue(shown.containsAll(Arrays.asList("Signal clock", "Block cpu")));
		answer();
		// No second dialog is expected, and the result is still false.
		assertEquals(false, handler.handleStatus(ExampleHost.warning("related"), "no collection"));
		assertEquals(1, dialogs.size());
	}

	@Test
	public void usagesLabelProviderShowsTheName() {
		UsagesLabelProvider labels = new UsagesLabelProvider();
		assertEquals("cpu", labels.getText(ExampleHost.find("cpu")));
		EObject unnamed = EcoreUtil.create(((EObject) ExampleHost.find("cpu")).eClass());
		// An element with no name set is labelled with its toString.
		assertEquals(unnamed.toString(), labels.getText(unnamed));
	}

	@Test
	public void findUsagesListsEachReferrerOnceAcrossResources() {
		EObject clock = (EObject) ExampleHost.find("clock");
		// cpu appears once though it references clock twice; the order is cpu, dma, as in the
		// design resource.
		assertEquals(Arrays.asList(ExampleHost.find("cpu"), ExampleHost.find("dma")), MdtIdeCore.findUsages(clock, null));
		assertEquals(Collections.emptyList(), MdtIdeCore.findUsages((EObject) ExampleHost.find("spare"), null));
	}

	private static StructuredSelection select(String name) {
		return new StructuredSelection(ExampleHost.find(name));
	}

	/**
	 * From a timer on the UI thread, answers the dialog open then as a user would: ticks, picks or
	 * presses the controls with these texts in order, and records what it showed. A dialog still
	 * open is closed, so none is left waiting.
	 */
	private void answer(String... controls) {
		Display display = Display.getDefault();
		// Cancels the previous answer first, so at most one is pending.
		display.timerExec(-1, answer);
		answer = () -> {
			for (Shell shell : display.getShells()) {
				// Only the first visible shell whose data is a JFace Window is answered; the
				// example's own shell has no Window data.
				if (shell.isVisible() && shell.getData() instanceof Window) {
					dialogs.add(shell.getData());
					// Texts are gathered before any control is used, since pressing one may
					// dispose the dialog.
					List<Control> all = controls(shell);
					for (Control control : all) {
						shown.addAll(texts(control));
					}
					// Each requested text, in order, uses the first undisposed control showing it,
					// e.g. the toggle before Yes.
					for (String text : controls) {
						for (Control control : all) {
							if (!control.isDisposed() && texts(control).contains(text)) {
								use(control, text);
								break;
							}
						}
					}
					// When no pressed control closed the dialog, closing it lets open return so
					// the test goes on.
					if (!shell.isDisposed()) {
						shell.close();
					}
					return;
				}
			}
		};
		// Runs once, 1000 ms later, on the UI thread while the dialog's event loop spins.
		display.timerExec(1000, answer);
	}

	private static void use(Control control, String text) {
		// A table gets the row with that text selected, and a check or radio button is set, before
		// the Selection event a click would send.
		if (control instanceof Table) {
			((Table) control).setSelection(texts(control).indexOf(text));
		} else if ((control.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			((Button) control).setSelection(true);
		}
		control.notifyListeners(SWT.Selection, new Event());
	}

	private static List<Control> controls(Composite parent) {
		List<Control> controls = new ArrayList<Control>();
		// Recursion collects every descendant, each parent before its children.
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(controls((Composite) child));
			}
		}
		return controls;
	}

	private static List<String> texts(Control control) {
		List<String> texts = new ArrayList<String>();
		if (control instanceof Table) {
			for (int i = 0; i < ((Table) control).getItemCount(); i++) {
				texts.add(((Table) control).getItem(i).getText());
			}
		} else if (control instanceof org.eclipse.swt.widgets.List) {
			texts.addAll(Arrays.asList(((org.eclipse.swt.widgets.List) control).getItems()));
		} else if (control instanceof Button) {
			// & is removed and the text trimmed, so "&Yes" matches "Yes".
			texts.add(((Button) control).getText().replace("&", "").trim());
		} else if (control instanceof Label) {
			texts.add(((Label) control).getText().replace("&", "").trim());
		}
		return texts;
	}
}
