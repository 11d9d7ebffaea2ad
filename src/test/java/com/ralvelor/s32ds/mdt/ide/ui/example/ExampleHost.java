/*
 * Boots an OSGi framework through Atomos, stands up a running workbench around one shell, builds a
 * small in-memory EMF model, then runs the job named by the first argument against the plug-in's
 * Find Usages handler, preference page and status handlers. The static fields framework, shell and
 * model are filled by boot and read by every other method, so boot must run first; the test class
 * shares them the same way. The handler and preference page are created from their extension
 * registry entries, so plugin.xml is what gets exercised. main stops the framework in a finally
 * block even when a job throws.
 */
package com.ralvelor.s32ds.mdt.ide.ui.example;

import com.ralvelor.s32ds.mdt.ide.ui.internal.MdtIdeUiActivator;
import com.ralvelor.s32ds.mdt.ide.ui.internal.handlers.ConvertConfirmationHandler;
import com.ralvelor.s32ds.mdt.ide.ui.internal.handlers.NotifyStatusHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.startlevel.BundleStartLevel;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Does the workbench's part for the plug-in: boots Equinox through Atomos with the plug-in and
 * this example bundle, builds the example model and runs the job named by the arguments.
 */
public class ExampleHost {

	/**
	 * The commandId that handlerElement looks for among org.eclipse.ui.handlers contributions.
	 */
	static final String FIND_USAGES = "com.ralvelor.s32ds.mdt.ide.ui.findUsages";

	/**
	 * Null until boot runs; boot returns at once when it is set, so main and the tests share one
	 * framework.
	 */
	static Framework framework;

	/**
	 * Parent of every dialog and the shell that the proxied workbench window returns from
	 * getShell.
	 */
	static Shell shell;

	/**
	 * Two resources, signals.example and design.example, filled by createModel; find searches it
	 * by name.
	 */
	static ResourceSet model;

	public static void main(String[] args) throws Exception {
		boot();
		try {
			System.out.println("Openers registered: "
				+ MdtIdeUiActivator.getDefault().getSemanticElementOpenersRegistry().getAll().size());
			// The arguments after the job name; Math.min keeps subList valid for no arguments
			// (subList(0, 0) is empty). E.g. "notify clock cpu" gives [clock, cpu].
			List<String> names = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
			// With no arguments the switch sees "" and falls to default, which prints the usage
			// line.
			switch (args.length == 0 ? "" : args[0]) {
			case "find-usages":
				// find gives back the name itself when no element has it, so the selection may
				// hold a String; names.get(0) throws when no name follows the job.
				IStructuredSelection selection = new StructuredSelection(find(names.get(0)));
				// The handler runs only when plugin.xml's enabledWhen holds, as a workbench would
				// check before executing.
				boolean enabled = isEnabled(selection);
				System.out.println("Find Usages enabled: " + enabled);
				if (enabled) {
					findUsagesHandler().execute(event(selection));
				}
				break;
			case "preferences":
				openPreferences();
				System.out.println(MdtIdeUiActivator.CONVERT_KEY + " = "
					+ MdtIdeUiActivator.getPreferencesStore().getString(MdtIdeUiActivator.CONVERT_KEY));
				break;
			case "convert":
				ConvertConfirmationHandler convert = new ConvertConfirmationHandler();
				for (String message : names) {
					// Each message becomes a WARNING status; an OK result prints OK, any other
					// prints CANCEL.
					System.out.println(message + ": " + (convert.handleStatus(warning(message), null).isOK() ? "OK" : "CANCEL"));
				}
				break;
			case "notify":
				List<Object> elements = new ArrayList<Object>();
				for (String name : names) {
					// Names not found are added as plain strings, so the listed elements may mix
					// model objects and names.
					elements.add(find(name));
				}
				NotifyStatusHandler notify = new NotifyStatusHandler();
				System.out.println("Show again: " + notify.handleStatus(warning("related"), elements));
				// The same warning again, now with a String instead of a list of elements as the
				// source.
				System.out.println("Show again: " + notify.handleStatus(warning("related"), "no collection"));
				break;
			default:
				System.out.println("Jobs: find-usages NAME | preferences | convert MESSAGE... | notify NAME...");
			}
		} finally {
			// The framework is stopped even if a job throws.
			stop();
		}
	}

	static void boot() throws Exception {
		// A second call, e.g. from another test class, reuses the running framework.
		if (framework != null) {
			return;
		}
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/osgi");
		config.put(Constants.FRAMEWORK_BEGINNING_STARTLEVEL, "2");
		// Storage in target/osgi is cleaned only on the framework's first init; beginning start
		// level 2 lets bundles at levels 1 and 2 start.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", "target/workspace");
		// Exports these workbench packages from the class path through the system bundle, so
		// bundles importing them can resolve.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
			"org.eclipse.ui,org.eclipse.ui.dialogs,org.eclipse.ui.handlers,org.eclipse.ui.preferences");
		framework = Atomos.newAtomos().newFramework(config);
		// As in an Eclipse installation, all bundles are resolved first and the Equinox runtime
		// (extension registry, preferences) starts before the plug-ins that use it.
		framework.init();
		// Passing null resolves every installed bundle before any of them starts.
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (bundle.getBundleId() != 0) {
				// Equinox bundles get level 1, the rest level 2, so with beginning level 2 the
				// runtime starts first; bundle 0, the system bundle, is skipped.
				bundle.adapt(BundleStartLevel.class).setStartLevel(bundle.getSymbolicName().startsWith("org.eclipse.equinox") ? 1 : 2);
			}
		}
		framework.start();
		// Display.getDefault creates the display on this thread, which then is the UI thread where
		// dialogs and the tests' timers run.
		shell = new Shell(Display.getDefault());
		// The workbench's running state, without which its UI jobs (which fill the lists of its
		// selection dialogs) do not run: a workbench on the example's display, not constructed.
		Class<?> unsafe = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		// allocateInstance yields a Workbench without running a constructor, so only the fields
		// set below hold values.
		Object workbench = unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), Workbench.class);
		setWorkbenchField(workbench, "display", shell.getDisplay());
		setWorkbenchField(workbench, "runEventLoop", true);
		// A null target sets the static field, making this object the instance the workbench code
		// reads.
		setWorkbenchField(null, "instance", workbench);
		model = createModel();
	}

	private static void setWorkbenchField(Object workbench, String name, Object value) throws Exception {
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(workbench, value);
	}

	static void stop() throws Exception {
		framework.stop();
		// Waits at most 10000 ms for the stop to finish.
		framework.waitForStop(10000);
	}

	static IStatus warning(String message) {
		return new Status(IStatus.WARNING, MdtIdeUiActivator.BUNDLE_SYMBOLIC_NAME, message);
	}

	/**
	 * Whether the enabledWhen of the handler in plugin.xml holds for the selection.
	 */
	static boolean isEnabled(IStructuredSelection selection) throws Exception {
		// Uses the first enabledWhen child and converts its first child to an expression; throws
		// when handlerElement found no handler.
		IConfigurationElement enabledWhen = handlerElement().getChildren("enabledWhen")[0];
		// Only TRUE enables; FALSE and NOT_LOADED both give false.
		return ExpressionConverter.getDefault().perform(enabledWhen.getChildren()[0])
			.evaluate(context(selection)) == EvaluationResult.TRUE;
	}

	static IHandler findUsagesHandler() throws Exception {
		// createExecutableExtension builds a new handler on each call.
		return (IHandler) handlerElement().createExecutableExtension("class");
	}

	static IConfigurationElement handlerElement() {
		// Returns the first contribution with that commandId, or null when there is none.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
			.getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			if (FIND_USAGES.equals(element.getAttribute("commandId"))) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The workbench's evaluation context: the selected elements as default variable, the selection
	 * and a window whose shell is the example's.
	 */
	static EvaluationContext context(IStructuredSelection selection) {
		// The default variable is the selection's list, e.g. [Signal clock], which expressions
		// iterate.
		EvaluationContext context = new EvaluationContext(null, selection.toList());
		context.addVariable("selection", selection);
		// The proxy answers getShell with the example's shell and every other window method with
		// null.
		context.addVariable("activeWorkbenchWindow", Proxy.newProxyInstance(ExampleHost.class.getClassLoader(),
			new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> "getShell".equals(method.getName()) ? shell : null));
		return context;
	}

	static ExecutionEvent event(IStructuredSelection selection) {
		// No command, parameters or trigger; the handler gets selection and window from the
		// application context.
		return new ExecutionEvent(null, Collections.emptyMap(), null, context(selection));
	}

	/**
	 * Opens a preference dialog on the page that plugin.xml registers; returns its return code.
	 */
	static int openPreferences() throws Exception {
		// Uses the first preferencePages contribution in the registry.
		IConfigurationElement element = Platform.getExtensionRegistry()
			.getConfigurationElementsFor("org.eclipse.ui.preferencePages")[0];
		IWorkbenchPreferencePage page = (IWorkbenchPreferencePage) element.createExecutableExtension("class");
		page.init(null);
		page.setTitle(element.getAttribute("name"));
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode(element.getAttribute("id"), page));
		// open blocks until the dialog is closed and returns Window.OK or Window.CANCEL.
		return new PreferenceDialog(shell, manager).open();
	}

	/**
	 * The model element of that name, else the name itself.
	 */
	static Object find(String name) {
		// Walks resources and then their contents depth-first, so the first match in resource
		// order wins.
		for (TreeIterator<Notifier> it = model.getAllContents(); it.hasNext();) {
			Object object = it.next();
			// Resources are skipped; every model class has a "name" attribute, so eGet gets a
			// feature.
			if (object instanceof EObject && name.equals(((EObject) object).eGet(((EObject) object).eClass().getEStructuralFeature("name")))) {
				return object;
			}
		}
		// E.g. find("nothing") returns the String "nothing".
		return name;
	}

	/**
	 * Signals clock (used by cpu twice and by dma), reset (used by cpu), spare (unused) and debug
	 * (used by the note todo, which no opener applies to); signals and users in two resources.
	 */
	static ResourceSet createModel() {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setName("example");
		ePackage.setNsURI("urn:example");
		EClass signal = eClass(ePackage, "Signal"), block = eClass(ePackage, "Block"), note = eClass(ePackage, "Note");
		// Upper bound 1 makes clock single-valued; -1 makes uses many-valued, so it is set from a
		// list.
		EReference clockRef = reference(block, "clock", signal, 1), usesRef = reference(block, "uses", signal, -1);
		EReference aboutRef = reference(note, "about", signal, 1);
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource signals = resource(resourceSet, "signals.example"), design = resource(resourceSet, "design.example");
		EObject clock = create(signals, signal, "clock"), reset = create(signals, signal, "reset");
		create(signals, signal, "spare");
		EObject cpu = create(design, block, "cpu");
		cpu.eSet(clockRef, clock);
		// cpu references clock through both clock and uses, giving clock two settings from cpu.
		cpu.eSet(usesRef, Arrays.asList(clock, reset));
		create(design, block, "dma").eSet(usesRef, Collections.singletonList(clock));
		// debug lives in signals but is referenced from design, so usages cross resources.
		create(design, note, "todo").eSet(aboutRef, create(signals, signal, "debug"));
		return resourceSet;
	}

	private static EClass eClass(EPackage ePackage, String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName("name");
		attribute.setEType(EcorePackage.Literals.ESTRING);
		eClass.getEStructuralFeatures().add(attribute);
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	private static EReference reference(EClass eClass, String name, EClass type, int upperBound) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(upperBound);
		eClass.getEStructuralFeatures().add(reference);
		return reference;
	}

	private static Resource resource(ResourceSet resourceSet, String uri) {
		// A resource with just a URI; nothing is loaded or saved.
		Resource resource = new ResourceImpl(URI.createURI(uri));
		resourceSet.getResources().add(resource);
		return resource;
	}

	private static EObject create(Resource resource, EClass eClass, String name) {
		// toString gives texts such as "Block cpu", which dialogs list and tests compare.
		EObject object = new DynamicEObjectImpl(eClass) {
			@Override
			public String toString() {
				return eClass.getName() + " " + name;
			}
		};
		object.eSet(eClass.getEStructuralFeature("name"), name);
		// Adding to the contents makes the object a root of that resource.
		resource.getContents().add(object);
		return object;
	}
}
