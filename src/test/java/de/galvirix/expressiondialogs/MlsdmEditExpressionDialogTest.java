/*
 * Drives MlsdmEditExpressionDialog through the harness as a user would. Each test opens the dialog
 * on an owner and feature of the example activity, selects nodes of its expression tree, and types
 * into or picks from the widgets of the lower options panel. It then checks the model. Typed text
 * is checked only after another node is selected or the dialog closes, which are the points where
 * the tests expect it to be written back. Widgets are found by their text or by the items they
 * offer, and text fields by creation order within the lower panel.
 */
package de.galvirix.expressiondialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.galvirix.expressiondialogs.example.ExpressionDialogExample;
import de.galvirix.mlcallactions.ActivityCallAction;
import de.galvirix.mlcallactions.BinaryOperationAction;
import de.galvirix.mlcallactions.BinaryOperatorsEnum;
import de.galvirix.mlcallactions.CallActionExpression;
import de.galvirix.mlcallactions.CallActionParameter;
import de.galvirix.mlcallactions.EObjectReferenceAction;
import de.galvirix.mlcallactions.EOperationCallAction;
import de.galvirix.mlcallactions.LiteralDeclarationAction;
import de.galvirix.mlcallactions.MethodCallAction;
import de.galvirix.mlcallactions.MlcallactionsFactory;
import de.galvirix.mlcallactions.UnaryOperationAction;
import de.galvirix.mlcallactions.UnaryOperatorsEnum;
import de.galvirix.mlcallactions.VariableDeclarationAction;
import de.galvirix.mlcallactions.VariableReferenceAction;
import de.galvirix.mlexpressions.MLExpression;
import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.ActivityEdge;
import de.galvirix.mlsdm.ActivityEdgeGuardEnum;
import de.galvirix.mlsdm.MlsdmFactory;
import de.galvirix.mlsdm.MlsdmPackage;
import de.galvirix.mlsdm.StoryNode;
import de.galvirix.mlstorypatterns.MlstorypatternsPackage;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class MlsdmEditExpressionDialogTest extends DialogHarness
{
	/**
	 * The first edge, which the example model gives a call-action guard whose first action is a
	 * binary operation.
	 */
	private ActivityEdge guarded()
	{
		return activity.getEdges().get(0);
	}

	private StoryPatternObject c()
	{
		return ((StoryNode) activity.getNodes().get(0)).getStoryPattern().getStoryPatternObjects().get(0);
	}

	private List<Text> texts()
	{
		return widgets(dialog.lower, Text.class);
	}

	@Test
	public void addOffersTheConcreteClassesOfEachContainment()
	{
		// The second edge starts without a guard, so the dialog opens with a null expression and
		// the combo offers the classes of the guard containment itself.
		ActivityEdge edge = activity.getEdges().get(1);
		open(new MlsdmEditExpressionDialog(shell), edge, MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, null);
		select(edge);
		// Entries read as feature name, then class name.
		assertArrayEquals(new String[] { "guardExpression CallActionExpression", "guardExpression MLStringExpression" },
			dialog.callActionTypeCombobox.getItems());
		click(button("Add"));
		// Add used the combo's first entry, so the new guard is a CallActionExpression; the
		// returned tree item shows it was added to the tree.
		CallActionExpression guard = (CallActionExpression) edge.getGuardExpression();
		assertSame(guard, select(guard).getData());

		// Twelve entries: one for each concrete call-action class of the single callActions
		// containment.
		assertEquals(12, dialog.callActionTypeCombobox.getItemCount());
		choose(dialog.callActionTypeCombobox, "callActions BinaryOperationAction");
		click(button("Add"));
		BinaryOperationAction operation = (BinaryOperationAction) guard.getCallActions().get(0);
		select(operation);
		List<String> offered = Arrays.asList(dialog.callActionTypeCombobox.getItems());
		// A binary operation has two containments, leftOperand and rightOperand, and each offers
		// the same twelve classes, so 2 × 12 = 24.
		assertEquals(24, offered.size());
		assertTrue(offered.containsAll(Arrays.asList("leftOperand LiteralDeclarationAction", "rightOperand NullValueAction")));
	}

	@Test
	public void textFieldsAndClassifierAreWrittenBackWhenMovingOnOrClosing()
	{
		CallActionExpression guard = (CallActionExpression) guarded().getGuardExpression();
		BinaryOperationAction equal = (BinaryOperationAction) guard.getCallActions().get(0);
		LiteralDeclarationAction literal = (LiteralDeclarationAction) equal.getRightOperand();
		VariableReferenceAction reference = (VariableReferenceAction) equal.getLeftOperand();
		// A method call with one parameter and a variable declaration are appended before opening,
		// so they already appear as tree nodes.
		MethodCallAction method = MlcallactionsFactory.eINSTANCE.createMethodCallAction();
		CallActionParameter parameter = MlcallactionsFactory.eINSTANCE.createCallActionParameter();
		method.getParameters().add(parameter);
		VariableDeclarationAction declaration = MlcallactionsFactory.eINSTANCE.createVariableDeclarationAction();
		guard.getCallActions().addAll(Arrays.asList(method, declaration));
		open(new MlsdmEditExpressionDialog(shell), guarded(), MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, guard);

		select(literal);
		// get(0) is the first Text of the selected node's panel: here the literal value, and below
		// the name, the method class name, the parameter name and the declaration name.
		texts().get(0).setText("42");
		// The literal's type is picked from the classifier combo, which is found by its EInt
		// entry.
		choose(comboWith("EInt"), "EInt");
		select(reference);
		texts().get(0).setText("sum");
		select(method);
		texts().get(0).setText("java.lang.Math");
		texts().get(1).setText("max");
		// Adds a second parameter while the method's class and method names are still unsaved; the
		// assertions below show they survive it.
		choose(dialog.callActionTypeCombobox, "parameters CallActionParameter");
		click(button("Add"));
		select(parameter);
		texts().get(0).setText("first");
		select(declaration);
		texts().get(0).setText("x");
		// Closing is what writes back the declaration's name, since no other node is selected
		// after it.
		dialog.close();

		assertEquals("42", literal.getLiteral());
		assertSame(EcorePackage.Literals.EINT, literal.getType());
		assertEquals("sum", reference.getName());
		assertEquals("java.lang.Math", method.getMethodClassName());
		assertEquals("max", method.getMethodName());
		assertEquals("first", parameter.getName());
		assertEquals("x", declaration.getName());
		// The writes went through the domain's command stack, so they can be undone.
		assertTrue(domain.getCommandStack().canUndo());
	}

	@Test
	public void choicesAreWrittenBackWhenMovingOn()
	{
		CallActionExpression guard = (CallActionExpression) guarded().getGuardExpression();
		BinaryOperationAction equal = (BinaryOperationAction) guard.getCallActions().get(0);
		UnaryOperationAction not = MlcallactionsFactory.eINSTANCE.createUnaryOperationAction();
		EOperationCallAction call = MlcallactionsFactory.eINSTANCE.createEOperationCallAction();
		EObjectReferenceAction reference = MlcallactionsFactory.eINSTANCE.createEObjectReferenceAction();
		EObjectReferenceAction other = MlcallactionsFactory.eINSTANCE.createEObjectReferenceAction();
		other.setEObject(activity);
		ActivityCallAction activityCall = MlcallactionsFactory.eINSTANCE.createActivityCallAction();
		// One new action for each kind of panel whose choice is tested; other already points at
		// the activity.
		guard.getCallActions().addAll(Arrays.asList(not, call, reference, other, activityCall));
		EClass customer = (EClass) activity.getParameters().get(0).getType();
		open(new MlsdmEditExpressionDialog(shell), guarded(), MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, guard);

		select(equal);
		choose(comboWith("OR"), "OR");
		assertSame(BinaryOperatorsEnum.OR, equal.getOperator());
		select(not);
		choose(comboWith("NEGATE"), "NEGATE");
		assertSame(UnaryOperatorsEnum.NEGATE, not.getOperator());
		select(call);
		// pay is the customer class's first operation, as the later assertion checks.
		choose(comboWith("pay"), "pay");
		select(reference);
		// The object tree labels each EClass through the EMF item label providers, so the same
		// lookup gives the text to search for.
		String label = ((IItemLabelProvider) new ComposedAdapterFactory(EMFEditPlugin.getComposedAdapterFactoryDescriptorRegistry())
			.adapt(customer, IItemLabelProvider.class)).getText(customer);
		Tree objects = widgets(dialog.lower, Tree.class).get(0);
		// Top items are resources and model objects sit one level below; only that level is
		// searched.
		for (TreeItem resource : objects.getItems())
		{
			for (TreeItem item : resource.getItems())
			{
				if (item.getText().equals(label))
				{
					select(objects, item);
				}
			}
		}
		// a reference whose object tree is not clicked keeps its object
		select(other);
		select(activityCall);
		choose(comboWith("checkout"), "checkout");
		// The check box is set without a selection event, so its value can reach the model only
		// through the write-back when moving on.
		button("Import Parameter").setSelection(true);
		// Selecting the root writes back the activity call's panel, the last one still pending.
		select(guard);

		assertSame(BinaryOperatorsEnum.OR, equal.getOperator());
		assertSame(UnaryOperatorsEnum.NEGATE, not.getOperator());
		assertSame(customer.getEOperations().get(0), call.getEOperation());
		assertSame(customer, reference.getEObject());
		assertSame(activity, other.getEObject());
		assertSame(activity, activityCall.getActivity());
		assertTrue(activityCall.isImportOutputParameters());

		// the blank operator entry
		select(not);
		// Choosing the blank entry of each operator combo and then closing must not fail; the null
		// shell shows the dialog really closed.
		choose(comboWith("NEGATE"), "");
		select(equal);
		choose(comboWith("OR"), "");
		dialog.close();
		assertNull(dialog.getShell());
	}

	@Test
	public void removeDeletesTheNodeButNotTheRoot()
	{
		CallActionExpression guard = (CallActionExpression) guarded().getGuardExpression();
		BinaryOperationAction equal = (BinaryOperationAction) guard.getCallActions().get(0);
		open(new MlsdmEditExpressionDialog(shell), guarded(), MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, guard);
		// Removing a child clears its containing feature and moves the selection to its parent.
		select(equal.getRightOperand());
		click(button("Remove"));
		assertNull(equal.getRightOperand());
		assertSame(equal, dialog.currentTreeValue);

		// The edge is the owner, not a node of the expression, so Remove must refuse here.
		select(guarded());
		final List<String> errors = new ArrayList<String>();
		// Queued before the click so it runs from the next event loop that spins, including a
		// blocking Error dialog's own loop; it records and closes each shell titled Error.
		display.asyncExec(() -> {
			for (Shell open : display.getShells())
			{
				if ("Error".equals(open.getText()))
				{
					errors.add(open.getText());
					open.close();
				}
			}
		});
		click(button("Remove"));
		// Exactly one Error shell appeared, and the guard is left in place.
		assertEquals(Arrays.asList("Error"), errors);
		assertSame(guard, guarded().getGuardExpression());
	}

	@Test
	public void stringExpressionTextAndLanguageAreWrittenBack()
	{
		MLStringExpression first = (MLStringExpression) c().getConstraints().get(0);
		// Reset so the assertion below proves that this dialog's viewer was created with the
		// context.
		ContextRecordingProvider.context = null;
		open(new MlsdmEditExpressionDialog(shell), c(), MlstorypatternsPackage.Literals.STORY_PATTERN_OBJECT__CONSTRAINTS, first);
		assertEquals("c.balance > 0", visibleSourceViewer().getText());
		assertEquals(expectedContext(), ContextRecordingProvider.context);

		visibleSourceViewer().setText("c.balance >= 0");
		Button java = button("Java");
		java.setSelection(true);
		// setSelection alone sends no event, hence the click; switching the language must keep the
		// text typed in the viewer.
		click(java);
		assertEquals("c.balance >= 0", visibleSourceViewer().getText());
		dialog.close();
		// Language and text reach the model on close.
		assertEquals("Java", first.getExpressionLanguage());
		assertEquals("c.balance >= 0", first.getExpressionString());
	}

	@Test
	public void languagesAreRadioButtonsUpToTheThresholdAndAComboAbove()
	{
		MLStringExpression first = (MLStringExpression) c().getConstraints().get(0);
		open(new MlsdmEditExpressionDialog(shell), c(), MlstorypatternsPackage.Literals.STORY_PATTERN_OBJECT__CONSTRAINTS, first);
		// With only OCL and Java registered, each language is a radio button, and the constraint's
		// own language, OCL, is selected.
		assertTrue((button("OCL").getStyle() & SWT.RADIO) != 0 && button("OCL").getSelection());
		assertFalse(button("Java").getSelection());
		dialog.close();

		IExtensionRegistry registry = RegistryFactory.getRegistry();
		// Registers two more languages under a separate contributor, making four, which switches
		// the panel to a combo.
		ExpressionDialogExample.contribute("more.languages", "<plugin><extension point=\""
			+ MlExpressionsUtils.EXPRESSION_LANGUAGES_EXTENSION_POINT_ID + "\"><language expressionLanguage=\"Xtend\"/>"
			+ "<language expressionLanguage=\"Python\"/></extension></plugin>");
		try
		{
			open(new MlsdmEditExpressionDialog(shell), c(), MlstorypatternsPackage.Literals.STORY_PATTERN_OBJECT__CONSTRAINTS, first);
			Combo languages = comboWith("Python");
			assertArrayEquals(new String[] { "OCL", "Java", "Xtend", "Python" }, languages.getItems());
			assertEquals("OCL", languages.getText());
			// No OCL radio remains once the combo is used.
			assertNull(button("OCL"));
		}
		finally
		{
			// The registry is shared by every test in the run, so the extra languages are removed
			// again even when an assertion fails.
			for (IExtension extension : registry.getExtensionPoint(MlExpressionsUtils.EXPRESSION_LANGUAGES_EXTENSION_POINT_ID)
				.getExtensions())
			{
				if ("more.languages".equals(extension.getContributor().getName()))
				{
					registry.removeExtension(extension, ExpressionDialogExample.REGISTRY_TOKEN);
				}
			}
		}
	}

	@Test
	public void upAndDownMoveTheSelectedConstraintAroundTheEnds()
	{
		List<MLExpression> constraints = c().getConstraints();
		MLExpression first = constraints.get(0);
		MLExpression second = constraints.get(1);
		// The third constraint is a call-action expression, so the list mixes both expression
		// kinds.
		MLExpression third = MlcallactionsFactory.eINSTANCE.createCallActionExpression();
		constraints.add(third);
		open(new MlsdmEditExpressionDialog(shell), c(), MlstorypatternsPackage.Literals.STORY_PATTERN_OBJECT__CONSTRAINTS, first);

		// Unsaved text in the selected constraint's viewer must be written back before the
		// constraint moves.
		visibleSourceViewer().setText("c.balance >= 0");
		// first is at the top, so Up trades it with the last element: [first, second, third]
		// becomes [third, second, first].
		click(dialog.upButton);
		assertEquals(Arrays.asList(third, second, first), constraints);
		assertEquals("c.balance >= 0", ((MLStringExpression) first).getExpressionString());
		assertSame(first, dialog.currentTreeValue);
		// The moved constraint stays selected both in the dialog and in the tree.
		assertSame(first, dialog.callActionHierarchie.getTree().getSelection()[0].getData());
		// From the bottom, Down trades it back to the top.
		click(dialog.downButton);
		assertEquals(Arrays.asList(first, second, third), constraints);
		assertSame(first, dialog.currentTreeValue);
	}

	@Test
	public void addingOrRemovingAGuardSetsTheGuardType()
	{
		ActivityEdge edge = activity.getEdges().get(1);
		open(new MlsdmEditExpressionDialog(shell), edge, MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, null);
		// Both guard kinds set the edge's guard type to BOOLEAN when added and back to NONE when
		// removed.
		for (String kind : new String[] { "CallActionExpression", "MLStringExpression" })
		{
			select(edge);
			choose(dialog.callActionTypeCombobox, "guardExpression " + kind);
			click(button("Add"));
			assertEquals(kind, edge.getGuardExpression().eClass().getName());
			assertSame(ActivityEdgeGuardEnum.BOOLEAN, edge.getGuardType());
			select(edge.getGuardExpression());
			click(button("Remove"));
			assertNull(edge.getGuardExpression());
			assertSame(ActivityEdgeGuardEnum.NONE, edge.getGuardType());
		}
	}

	@Test
	public void activityCallActionOffersActivityAndReturnParameter()
	{
		CallActionExpression guard = (CallActionExpression) guarded().getGuardExpression();
		ActivityCallAction call = MlcallactionsFactory.eINSTANCE.createActivityCallAction();
		// The return parameter is set to the third parameter before a new parameter is inserted at
		// index 0, which shifts the existing parameters up by one.
		call.setReturnValueParameter(activity.getParameters().get(2));
		activity.getParameters().add(0, MlsdmFactory.eINSTANCE.createActivityParameter());
		guard.getCallActions().add(call);
		open(new MlsdmEditExpressionDialog(shell), guarded(), MlsdmPackage.Literals.ACTIVITY_EDGE__GUARD_EXPRESSION, guard);
		select(call);
		assertNotNull(comboWith("checkout"));
		// After the shift, the parameter offered as total sits at index 2, so picking it must
		// store that object.
		choose(comboWith("total"), "total");
		assertSame(activity.getParameters().get(2), call.getReturnValueParameter());
		Button importOutput = button("import output parameters");
		importOutput.setSelection(true);
		// This check box is written on its selection event, and selecting the guard afterwards
		// must not reset it.
		click(importOutput);
		assertTrue(call.isImportOutputParameters());
		select(guard);
		assertTrue(call.isImportOutputParameters());
	}
}
