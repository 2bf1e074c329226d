package de.galvirix.expressiondialogs;

import de.galvirix.expressiondialogs.example.ExpressionDialogExample;
import de.galvirix.mlsdm.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;

/**
 * Plays the diagram editor that opens the dialogs (through the example's host), and a user at their widgets.
 */
public abstract class DialogHarness
{
	/** A source viewer provider that a test plug-in contributes for OCL; it keeps the context it was given. */
	public static class ContextRecordingProvider extends SourceViewerProvider
	{
		/**
		 * Holds only the context of the last viewer created. Tests set it to null before opening,
		 * so a value left by an earlier dialog cannot make an assertion pass.
		 */
		static Map<String, EClassifier> context;

		@Override
		public SourceViewer createSourceViewer(Composite parent, int style, EClassifier contextClassifier,
				Map<String, EClassifier> contextInformation, String text)
		{
			context = contextInformation;
			return super.createSourceViewer(parent, style, contextClassifier, contextInformation, text);
		}
	}

	/**
	 * Runs once per class loading, before any test builds a Display or Shell. It registers
	 * ContextRecordingProvider as the OCL viewer. A failure here makes the class fail to
	 * initialise, so every test in it fails.
	 */
	static
	{
		try
		{
			ExpressionDialogExample.setUpHost();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		ExpressionDialogExample.contribute("de.galvirix.expressiondialogs.tests", "<plugin><extension point=" //$NON-NLS-1$
			+ "\"de.galvirix.expressiondialogs.expressionSourceViewers\"><viewer expressionLanguage=\"OCL\" " //$NON-NLS-1$
			+ "sourceViewerProvider=\"" + ContextRecordingProvider.class.getName() + "\"/></extension></plugin>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected Display display;

	protected Shell shell;

	protected TransactionalEditingDomain domain;

	protected Activity activity;

	protected CommonEditExpressionDialog dialog;

	@Before
	public void setUpModel()
	{
		display = Display.getDefault();
		shell = new Shell(display);
		domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		activity = ExpressionDialogExample.createModel(domain);
	}

	@After
	public void tearDown()
	{
		shell.dispose();
	}

	/**
	 * Opens the dialog the way the diagram editor does, without blocking.
	 */
	protected <D extends MlsdmEditExpressionDialog> D open(D dialog, EObject owner, EStructuralFeature feature, EObject expression)
	{
		dialog.setActivity(activity);
		dialog.setExpressionOwner(owner);
		dialog.setStructuralFeature(feature);
		dialog.setExpression((de.galvirix.mlexpressions.MLExpression) expression);
		dialog.setEditingDomain(domain);
		// A blocking open would run the dialog's own event loop until it closes, so the test would
		// never continue.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// button, comboWith, select and the other helpers all look in this dialog.
		this.dialog = dialog;
		return dialog;
	}

	/**
	 * Clicks the node of the element in the expression tree.
	 */
	protected TreeItem select(EObject element)
	{
		// Pending asynchronous tree refreshes are run first. Without this, a node added by the
		// last click would not be found.
		flush();
		// Items under collapsed nodes do not exist until they are expanded.
		dialog.callActionHierarchie.expandAll();
		TreeItem item = (TreeItem) dialog.callActionHierarchie.testFindItem(element);
		select(dialog.callActionHierarchie.getTree(), item);
		return item;
	}

	protected static void click(Widget widget)
	{
		// Only fires listeners and changes no widget state. Callers set the selection or text
		// first.
		widget.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	/**
	 * Runs the event loop until it is idle, as it runs between two clicks.
	 */
	protected static void flush()
	{
		// Ends once readAndDispatch reports no more work. It must run on the UI thread, since
		// getCurrent is null elsewhere.
		while (Display.getCurrent().readAndDispatch())
		{
		}
	}

	protected static void choose(Combo combo, String item)
	{
		// For an item the combo lacks, indexOf gives -1 and SWT ignores the select. The listeners
		// still fire with the old choice.
		combo.select(combo.indexOf(item));
		click(combo);
	}

	protected Button button(String text)
	{
		// Returns the first button with exactly this text, in creation order. Null means there is
		// none, which tests use to check a button is absent.
		for (Button button : widgets(dialog.getShell(), Button.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return null;
	}

	/**
	 * The combo of the options panel that offers this item.
	 */
	protected Combo comboWith(String item)
	{
		// Searches only the options panel, not the tree or buttons.
		for (Combo combo : widgets(dialog.lower, Combo.class))
		{
			if (Arrays.asList(combo.getItems()).contains(item))
			{
				return combo;
			}
		}
		return null;
	}

	/**
	 * The live widgets of a type below a control, in the order they were created.
	 */
	protected static <T> List<T> widgets(Control control, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (!control.isDisposed() && type.isInstance(control))
		{
			found.add(type.cast(control));
		}
		if (control instanceof Composite && !control.isDisposed())
		{
			for (Control child : ((Composite) control).getChildren())
			{
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	protected static void select(Tree tree, TreeItem item)
	{
		// setSelection alone sends no event. The listeners get event.item, as they would from a
		// real click.
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/**
	 * The source viewer that the string expression editor shows.
	 */
	protected StyledText visibleSourceViewer()
	{
		for (StyledText text : widgets(dialog.lower, StyledText.class))
		{
			// Several source viewers can exist in the panel, and only the shown one is wanted.
			if (text.getVisible())
			{
				return text;
			}
		}
		return null;
	}

	/**
	 * What the source viewers of the model's activity are told: its non-IN parameters and named pattern objects.
	 */
	protected Map<String, EClassifier> expectedContext()
	{
		// The indexes follow the parameter order of the example model. Inserting a parameter
		// before them shifts which types these are.
		Map<String, EClassifier> context = new HashMap<String, EClassifier>();
		context.put("total", activity.getParameters().get(1).getType());
		context.put("order", activity.getParameters().get(2).getType());
		context.put("c", activity.getParameters().get(0).getType());
		context.put("o", activity.getParameters().get(2).getType());
		return context;
	}
}
