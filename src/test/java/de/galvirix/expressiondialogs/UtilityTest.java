/*
 * Tests the static helpers of Utility without any dialog: the sorted concrete subclasses of an
 * EClass in given packages, the text form of guard kinds, an operation's specification string, and
 * an element's filter id and enclosing activity. No harness is used, so the last two tests build
 * the example model on a fresh editing domain of their own.
 */
package de.galvirix.expressiondialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.galvirix.expressiondialogs.example.ExpressionDialogExample;
import de.galvirix.mlcallactions.MlcallactionsPackage;
import de.galvirix.mlexpressions.MlexpressionsPackage;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityEdgeGuardEnum;
import de.galvirix.mlsdm.MlsdmFactory;
import de.galvirix.mlsdm.StoryNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.Test;

public class UtilityTest
{
	/**
	 * Collects the class names of the concrete subclasses found in the expression and call-action
	 * packages, in the order Utility returns them.
	 */
	private static List<String> names(EClass superClass)
	{
		List<String> names = new ArrayList<String>();
		for (EObject eClass : Utility.getConcreteSubclasses(superClass, Arrays.<EPackage> asList(MlexpressionsPackage.eINSTANCE,
			MlcallactionsPackage.eINSTANCE)))
		{
			names.add(((EClass) eClass).getName());
		}
		return names;
	}

	@Test
	public void concreteSubclassesAreSortedByName()
	{
		assertEquals(Arrays.asList("CallActionExpression", "MLStringExpression"), names(MlexpressionsPackage.Literals.ML_EXPRESSION));
		// All twelve concrete call-action classes, in alphabetical order.
		assertEquals(Arrays.asList("ActivityCallAction", "BinaryOperationAction", "CloneAction", "EObjectReferenceAction",
			"EOperationCallAction", "LiteralDeclarationAction", "MethodCallAction", "NewObjectAction", "NullValueAction",
			"UnaryOperationAction", "VariableDeclarationAction", "VariableReferenceAction"),
			names(MlcallactionsPackage.Literals.CALL_ACTION));
	}

	/**
	 * Only the last call may throw; a failing assertion before it raises an AssertionError
	 * instead, which fails the test.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void guardTextRoundTripsAndRejectsUnknownText()
	{
		assertEquals("each time", Utility.GuardEnum2String(ActivityEdgeGuardEnum.EACH_TIME));
		assertSame(ActivityEdgeGuardEnum.EACH_TIME, Utility.String2GuardEnum("each time"));
		Utility.String2GuardEnum("sometimes");
	}

	@Test
	public void specificationStringNamesParametersAndReturnType()
	{
		Activity activity = ExpressionDialogExample.createModel(TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain());
		// pay is the first operation of the customer class, which is the type of the first
		// activity parameter.
		EOperation pay = ((EClass) activity.getParameters().get(0).getType()).getEOperations().get(0);
		for (String name : new String[] { "amount", "note" })
		{
			org.eclipse.emf.ecore.EParameter parameter = EcoreFactory.eINSTANCE.createEParameter();
			parameter.setName(name);
			// Both parameters take the type of the second activity parameter, printed below as
			// EInt.
			parameter.setEType(activity.getParameters().get(1).getType());
			pay.getEParameters().add(parameter);
		}
		// The format is class.operation(type name, ...):return type, with the parameters in their
		// order.
		assertEquals("Customer.pay(EInt amount, EInt note):EBoolean", Utility.getSpecificationString(pay));
		EOperation loose = EcoreFactory.eINSTANCE.createEOperation();
		loose.setName("loose");
		// An operation that belongs to no class yields an empty string.
		assertEquals("", Utility.getSpecificationString(loose));
	}

	@Test
	public void filterIdAndActivityOfAnElement()
	{
		Activity activity = ExpressionDialogExample.createModel(TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain());
		StoryNode storyNode = (StoryNode) activity.getNodes().get(0);
		assertEquals("StoryNode: ", Utility.getFilterId(storyNode));
		assertSame(activity, Utility.getActivity(storyNode));
		// A node of the model gives its activity, while a parameter created outside any activity
		// gives null.
		assertNull(Utility.getActivity(MlsdmFactory.eINSTANCE.createActivityParameter()));
	}
}
