package de.galvirix.expressiondialogs;

import de.galvirix.mlcallactions.ActivityCallAction;
import de.galvirix.mlcallactions.BinaryOperationAction;
import de.galvirix.mlcallactions.BinaryOperatorsEnum;
import de.galvirix.mlcallactions.CallAction;
import de.galvirix.mlcallactions.CallActionParameter;
import de.galvirix.mlcallactions.EObjectReferenceAction;
import de.galvirix.mlcallactions.EOperationCallAction;
import de.galvirix.mlcallactions.LiteralDeclarationAction;
import de.galvirix.mlcallactions.MethodCallAction;
import de.galvirix.mlcallactions.MlcallactionsFactory;
import de.galvirix.mlcallactions.MlcallactionsPackage;
import de.galvirix.mlcallactions.UnaryOperationAction;
import de.galvirix.mlcallactions.UnaryOperatorsEnum;
import de.galvirix.mlcallactions.VariableDeclarationAction;
import de.galvirix.mlcallactions.VariableReferenceAction;
import de.galvirix.mlcore.MLNamedElement;
import de.galvirix.mlcore.MlcorePackage;
import de.galvirix.mlexpressions.MLExpression;
import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlexpressions.MlexpressionsFactory;
import de.galvirix.mlexpressions.MlexpressionsPackage;
import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.MlsdmPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * @generated NOT
 */
public abstract class CommonEditExpressionDialog extends Dialog
{

	static final String SEPARATOR = " "; //$NON-NLS-1$

	/**
	 * Interface for a generic architecture to expression editors. Each expression type has a view with the members
	 * defined below.
	 * 
	 * @see AbstractView
	 */
	abstract interface IView
	{
		/**
		 * Adapts the current dialog for the current tree value. Only values should be set during this step, the common
		 * elements are set up by <code>adaptInputElementsDefault()</code>.
		 * 
		 * @see #processCurrentInput()
		 */
		abstract void adaptInputElements();

		/**
		 * This method should only create a new instance of the according expression type and return it.
		 * 
		 * @return a new instance of the expression type this view is responsible for
		 */
		abstract EObject create();

		/**
		 * Callback method to process the current inputs on close. This method should only be called if the tree value
		 * of the related view is still active.
		 */
		abstract void processCurrentInput();

		/**
		 * Some expression types need an extra command which is chained after adding this type of expression to the
		 * overall tree. This can be a compound command to initialize some default values.
		 * 
		 * @param editingDomain
		 *        the current editing domain
		 * @return an {@link Command} or <code>null</code> if no extra command is needed
		 */
		abstract Command getExtraCommand4Addition(TransactionalEditingDomain editingDomain);

		/**
		 * Some expression types need an extra command which is chained after removing this type of expression from
		 * the overall tree.
		 * 
		 * @param editingDomain
		 *        the current editing domain
		 * @return an {@link Command} or <code>null</code> if no extra command is needed
		 */
		abstract Command getExtraCommand4Removal(TransactionalEditingDomain editingDomain);
	}

	abstract class AbstractView implements IView
	{
		/**
		 * @generated NOT
		 */
		public void adaptInputElements()
		{
			adaptInputElementsDefault();
		}

		public void processCurrentInput()
		{

		}

		/**
		 * @generated NOT
		 */
		public Command getExtraCommand4Addition(TransactionalEditingDomain editingDomain)
		{
			return null;
		}

		/**
		 * @generated NOT
		 */
		public Command getExtraCommand4Removal(TransactionalEditingDomain editingDomain)
		{
			return null;
		}

	}

	/**
	 * @generated NOT
	 */
	abstract class ExpressionView extends AbstractView
	{
		ExpressionView()
		{
			super();
		}

		public Command getExtraCommand4Addition(TransactionalEditingDomain editingDomain)
		{
			return null;
		}

		public Command getExtraCommand4Removal(TransactionalEditingDomain editingDomain)
		{
			return null;
		}

	}

	/**
	 * @generated NOT
	 */
	class CallActionExpressionView extends ExpressionView
	{
		CallActionExpressionView()
		{
			super();
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createCallActionExpression();
		}
	}

	/**
	 * @generated NOT
	 */
	abstract class HasClassifierView extends AbstractView
	{
		HasClassifierView()
		{
			super();
		}

		public abstract EClassifier getClassifier();
	}

	/**
	 * @generated NOT
	 */
	class CallActionParameterView extends HasClassifierView
	{
		CallActionParameterView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			addOrResetClassifierfield();
			String name = ((CallActionParameter) currentTreeValue).getName();
			if (name != null)
			{
				addOrResetExpressionField("Name:", name);
			}
			else
			{
				addOrResetExpressionField("Name:", ""); //$NON-NLS-1$
			}
			classifierCombo.addSelectionListener(createComboSelectionListener(MlcorePackage.eINSTANCE.getMLTypedElement_Type(),
				classifierCombo, classifierValues));
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createCallActionParameter();
		}

		public EClassifier getClassifier()
		{
			return ((CallActionParameter) currentTreeValue).getType();
		}

		public void processCurrentInput()
		{
			CallActionParameter cap = (CallActionParameter) currentTreeValue;
			if (!expressionText.getText().equals(cap.getName()))
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(cap);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(cap, MlcorePackage.eINSTANCE
					.getMLNamedElement_Name(), expressionText.getText()));
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	abstract class CallActionView extends HasClassifierView
	{
		CallActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			addOrResetClassifierfield();
			classifierCombo.addSelectionListener(createComboSelectionListener(MlcorePackage.eINSTANCE.getMLTypedElement_Type(),
				classifierCombo, classifierValues));
		}

		public EClassifier getClassifier()
		{
			return ((CallAction) currentTreeValue).getType();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CallAction ca = (CallAction) currentTreeValue;
			if (ca.getType() != null && !classifierCombo.getText().equals(ca.getType().getName()))
			{
				EClassifier ec = null;
				for (EClassifier eClass : classifierValues)
				{
					if (eClass.getName() == null)
					{
						System.out.println("Classifier " + eClass + " name is null!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else if (eClass.getName().equals(classifierCombo.getText()))
					{
						ec = eClass;
						break;
					}
				}
				if (ec != null)
				{
					EditingDomain domain = TransactionUtil.getEditingDomain(ca);
					Command command = domain.createCommand(SetCommand.class, new CommandParameter(ca, MlcorePackage.eINSTANCE
						.getMLTypedElement_Type(), ec));
					domain.getCommandStack().execute(command);
				}
			}
		}
	}

	/**
	 * @generated NOT
	 */
	class ActivityCallActionView extends CallActionView
	{
		ActivityCallActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (((ActivityCallAction) currentTreeValue).getActivity() != null)
			{
				int i = 0;
				for (; i < activityValues.toArray().length; i++)
				{
					if (((Activity) activityValues.toArray()[i]).getName() != null
						&& ((Activity) activityValues.toArray()[i]).getName().equals(
							((ActivityCallAction) currentTreeValue).getActivity().getName()))
						break;

				}
				addOrResetActivityfield(i);
			}
			else
			{
				addOrResetActivityfield(-1);
			}
			activityCombo.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e)
				{
					widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e)
				{
					TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
					MLNamedElement nElem = null;
					Iterator<EObject> it = activityValues.iterator();
					while (it.hasNext())
					{
						nElem = (MLNamedElement) it.next();
						if (nElem.getName() != null && nElem.getName().equals(activityCombo.getText()))
							break;
					}
					Command command = domain.createCommand(SetCommand.class, new CommandParameter(currentTreeValue,
						MlcallactionsPackage.eINSTANCE.getActivityCallAction_Activity(), nElem));
					domain.getCommandStack().execute(command);
				}
			});
			addOrResetImportOutputField(((ActivityCallAction) currentTreeValue).isImportOutputParameters());

		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createActivityCallAction();
		}

		public EClassifier getClassifier()
		{
			return ((ActivityCallAction) currentTreeValue).getType();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			ActivityCallAction aca = (ActivityCallAction) currentTreeValue;
			if (!importOutputCheckBox.getSelection() == aca.isImportOutputParameters())
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(aca);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(aca, MlcallactionsPackage.eINSTANCE
					.getActivityCallAction_ImportOutputParameters(), importOutputCheckBox.getSelection()));
				domain.getCommandStack().execute(command);

			}
		}
	}

	/**
	 * @generated NOT
	 */
	class LiteralDeclarationActionView extends CallActionView
	{
		LiteralDeclarationActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (((LiteralDeclarationAction) currentTreeValue).getLiteral() != null)
			{
				addOrResetExpressionField("Literal:", ((LiteralDeclarationAction) currentTreeValue)
					.getLiteral());
			}
			else
			{
				addOrResetExpressionField("Literal:", ""); //$NON-NLS-1$
			}
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createLiteralDeclarationAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			LiteralDeclarationAction lda = (LiteralDeclarationAction) currentTreeValue;
			if (!expressionText.getText().equals(lda.getLiteral()))
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(lda);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(lda, MlcallactionsPackage.eINSTANCE
					.getLiteralDeclarationAction_Literal(), expressionText.getText()));
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	class MethodCallActionView extends CallActionView
	{
		MethodCallActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (((MethodCallAction) currentTreeValue).getMethodClassName() != null)
			{
				addOrResetExpressionField("Class Name:", ((MethodCallAction) currentTreeValue)
					.getMethodClassName());
			}
			else
			{
				addOrResetExpressionField("Class Name:", ""); //$NON-NLS-1$
			}
			if (((MethodCallAction) currentTreeValue).getMethodName() != null)
			{
				addOrResetVariableField("Method Name:", ((MethodCallAction) currentTreeValue)
					.getMethodName());
			}
			else
			{
				addOrResetVariableField("Method Name:", ""); //$NON-NLS-1$
			}
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createMethodCallAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CompoundCommand cc = new CompoundCommand();
			MethodCallAction mca = (MethodCallAction) currentTreeValue;
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(mca);
			if (!expressionText.getText().equals(mca.getMethodClassName()))
			{
				cc.append(domain.createCommand(SetCommand.class, new CommandParameter(mca, MlcallactionsPackage.eINSTANCE
					.getMethodCallAction_MethodClassName(), expressionText.getText())));
			}
			if (!variableName.getText().equals(mca.getMethodName()))
			{
				cc.append(domain.createCommand(SetCommand.class, new CommandParameter(mca, MlcallactionsPackage.eINSTANCE
					.getMethodCallAction_MethodName(), variableName.getText())));
			}
			Command command = cc.unwrap();
			if (!command.equals(UnexecutableCommand.INSTANCE))
			{
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	class NewObjectActionView extends CallActionView
	{
		NewObjectActionView()
		{
			super();
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createNewObjectAction();
		}
	}

	/**
	 * @generated NOT
	 */
	class NullValueActionView extends CallActionView
	{
		NullValueActionView()
		{
			super();
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createNullValueAction();
		}
	}

	/**
	 * @generated NOT
	 */
	class OperationActionView extends CallActionView
	{
		OperationActionView()
		{
			super();
		}

		public EObject create()
		{
			return null;
		}
	}

	/**
	 * @generated NOT
	 */
	class StringExpressionView extends ExpressionView
	{
		StringExpressionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			addOrResetStringExpressionEditor(((MLStringExpression) currentTreeValue).getExpressionLanguage(),
				((MLStringExpression) currentTreeValue).getExpressionString());
		}

		public EObject create()
		{
			MLStringExpression exp = MlexpressionsFactory.eINSTANCE.createMLStringExpression();
			exp.setExpressionLanguageID("OCL"); //$NON-NLS-1$
			return exp;
		}

		public void processCurrentInput()
		{
			SourceViewerProvider svp = sourceViewerProviders.get(((MLStringExpression) currentTreeValue).getExpressionLanguage());
			if (sourceViewerProviders.size() == 0 || svp == null)
			{
				return;
			}

			MLStringExpression se = (MLStringExpression) currentTreeValue;

			String currExprString = svp.getText();
			if (!currExprString.equals(se.getExpressionString()))
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(se);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(se, MlexpressionsPackage.eINSTANCE
					.getMLStringExpression_ExpressionString(), currExprString));
				domain.getCommandStack().execute(command);
			}
		}

	}

	/**
	 * @generated NOT
	 */
	class VariableDeclarationActionView extends CallActionView
	{
		VariableDeclarationActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (((VariableDeclarationAction) currentTreeValue).getName() != null)
			{
				addOrResetVariableField("Variable Name:", ((VariableDeclarationAction) currentTreeValue)
					.getName());
			}
			else
			{
				addOrResetVariableField("Variable Name:", ""); //$NON-NLS-1$
			}
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createVariableDeclarationAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			VariableDeclarationAction vda = (VariableDeclarationAction) currentTreeValue;
			if (!variableName.getText().equals(vda.getName()))
			{
				EditingDomain domain = TransactionUtil.getEditingDomain(vda);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(vda, MlcorePackage.eINSTANCE
					.getMLNamedElement_Name(), variableName.getText()));
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	class BinaryOperationActionView extends CallActionView
	{
		BinaryOperationActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			Collection<EObject> operatorsList = new ArrayList<EObject>();
			Collection<EEnumLiteral> operatorLiterals = MlcallactionsPackage.eINSTANCE.getBinaryOperatorsEnum().getELiterals();
			for (int j = 0; j < operatorLiterals.size(); j++)
			{
				operatorsList.add((EObject) operatorLiterals.toArray()[j]);
			}
			operationValues = operatorsList;
			if (((BinaryOperationAction) currentTreeValue).getOperator() != null)
			{
				if (((BinaryOperationAction) currentTreeValue).getOperator() != null)
				{
					int i = 0;
					for (; i < MlcallactionsPackage.eINSTANCE.getBinaryOperatorsEnum().getELiterals().toArray().length; i++)
					{
						if (((EEnumLiteral) MlcallactionsPackage.eINSTANCE.getBinaryOperatorsEnum().getELiterals().toArray()[i]).getName()
							.equals(((BinaryOperationAction) currentTreeValue).getOperator().getName()))
							break;
					}
					addOrResetOperationField(i);
				}
			}
			else
				addOrResetOperationField(-1);
			operationCombo.addSelectionListener(createComboSelectionListener(MlcallactionsPackage.eINSTANCE
				.getBinaryOperationAction_Operator(), operationCombo, operatorsList));
			operationLabel.setText("Operator:");
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createBinaryOperationAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CompoundCommand cc = new CompoundCommand();
			BinaryOperationAction boa = (BinaryOperationAction) currentTreeValue;
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(boa);
			EEnum e = MlcallactionsPackage.eINSTANCE.getBinaryOperatorsEnum();
			int s = e.getELiterals().size();
			EEnumLiteral operator = null;
			for (int i = 0; i < s; i++)
			{
				if (((EEnumLiteral) e.getELiterals().toArray()[i]).getName().equals(operationCombo.getText()))
				{
					operator = MlcallactionsPackage.eINSTANCE.getBinaryOperatorsEnum().getEEnumLiteral(operationCombo.getText());
				}
			}
			BinaryOperatorsEnum binaryOperator = operator == null ? null : BinaryOperatorsEnum.getByName(operator.getName());
			if (!operationCombo.getText().equals(boa.getOperator().getName()))
			{
				cc.append(domain.createCommand(SetCommand.class, new CommandParameter(boa, MlcallactionsPackage.eINSTANCE
					.getBinaryOperationAction_Operator(), binaryOperator)));
			}
			Command command = cc.unwrap();
			if (!command.equals(UnexecutableCommand.INSTANCE))
			{
				domain.getCommandStack().execute(command);
			}
		}

	}

	/**
	 * @generated NOT
	 */
	class CloneActionView extends CallActionView
	{
		CloneActionView()
		{
			super();
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createCloneAction();
		}
	}

	/**
	 * @generated NOT
	 */
	class EOperationCallActionView extends CallActionView
	{
		EOperationCallActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (rootContainer != null)
				operationValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, EcorePackage.eINSTANCE
					.getEOperation());
			if (((EOperationCallAction) currentTreeValue).getEOperation() != null)
			{
				int i = 0;
				for (; i < operationValues.toArray().length; i++)
				{
					if (((EOperation) operationValues.toArray()[i]).getName().equals(
						((EOperationCallAction) currentTreeValue).getEOperation().getName()))
						break;
				}
				addOrResetOperationField(i);
			}
			else
			{
				addOrResetOperationField(-1);
			}
			operationCombo.addSelectionListener(createComboSelectionListener(MlcallactionsPackage.eINSTANCE
				.getEOperationCallAction_EOperation(), operationCombo, operationValues));
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createEOperationCallAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CompoundCommand cc = new CompoundCommand();
			EOperationCallAction eoca = (EOperationCallAction) currentTreeValue;

			EOperation eo = null;
			for (EObject e : operationValues)
			{
				if (((EOperation) e).getName().equals(operationCombo.getText()))
				{
					eo = (EOperation) e;
				}
			}
			if (eo != null)
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(eoca);
				cc.append(domain.createCommand(SetCommand.class, new CommandParameter(eoca, MlcallactionsPackage.eINSTANCE
					.getEOperationCallAction_EOperation(), eo)));
				Command command = cc.unwrap();
				if (!command.equals(UnexecutableCommand.INSTANCE))
				{
					domain.getCommandStack().execute(command);
				}
			}
		}

	}

	/**
	 * @generated NOT
	 */
	class EObjectReferenceActionView extends CallActionView
	{
		EObjectReferenceActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			ComposedAdapterFactory factory = new ComposedAdapterFactory(EMFEditPlugin.getComposedAdapterFactoryDescriptorRegistry());
			resourceList = new ArrayList<List<EObject>>();

			if (objectValues != null)
			{
				for (EObject a : objectValues)
				{
					boolean found = false;
					for (List<EObject> list : resourceList)
					{
						if (!found && list.size() > 0 && list.get(0).eResource() != null
							&& list.get(0).eResource().equals(a.eResource()))
						{
							found = true;
							list.add(a);
							break;
						}

					}
					if (!found)
					{
						List<EObject> l = new ArrayList<EObject>();
						l.add(a);
						resourceList.add(l);
					}
				}
			}

			if (resourceList != null)
			{
				for (List<EObject> list : resourceList)
				{
					list = removeDoublesFromList(list, factory);
					list = removeDoublesFromList(list, factory);
					list = removeDoublesFromList(list, factory);
				}
			}
			factory.dispose();

			if (((EObjectReferenceAction) currentTreeValue).getEObject() != null)
			{
				ComposedAdapterFactory factory1 = new ComposedAdapterFactory(EMFEditPlugin.getComposedAdapterFactoryDescriptorRegistry());
				String objectLabel = ((IItemLabelProvider) factory1.adapt(((EObjectReferenceAction) currentTreeValue).getEObject(),
					IItemLabelProvider.class)).getText(((EObjectReferenceAction) currentTreeValue).getEObject());
				factory1.dispose();
				addOrResetObjectField(objectLabel);
			}
			else
			{
				addOrResetObjectField(""); //$NON-NLS-1$
			}
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createEObjectReferenceAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CompoundCommand cc = new CompoundCommand();
			EObjectReferenceAction eora = (EObjectReferenceAction) currentTreeValue;
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(eora);
			Object values[] = null;
			if (objectValues != null)
				values = objectValues.toArray();
			EObject eO = null;
			ComposedAdapterFactory factory = new ComposedAdapterFactory(EMFEditPlugin.getComposedAdapterFactoryDescriptorRegistry());
			String label = ""; //$NON-NLS-1$
			if (values != null)
			{
				for (int i = 0; i < values.length; i++)
				{
					label = ((IItemLabelProvider) factory.adapt(values[i], IItemLabelProvider.class)).getText(values[i]);
					if (label.equals(currentEORATreeItem))
					{
						eO = (EObject) values[i];
						break;
					}
				}
				if (eO != null)
				{
					cc.append(domain.createCommand(SetCommand.class, new CommandParameter(eora,
						MlcallactionsPackage.eINSTANCE.getEObjectReferenceAction_EObject(), eO)));
				}
				Command command = cc.unwrap();
				if (!command.equals(UnexecutableCommand.INSTANCE))
				{
					domain.getCommandStack().execute(command);
				}
			}
			factory.dispose();
		}
	}

	/**
	 * @generated NOT
	 */
	class UnaryOperationActionView extends CallActionView
	{
		UnaryOperationActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();

			Collection<EObject> operatorsList = new ArrayList<EObject>();
			Collection<EEnumLiteral> operatorLiterals = MlcallactionsPackage.eINSTANCE.getUnaryOperatorsEnum().getELiterals();
			for (int j = 0; j < operatorLiterals.size(); j++)
			{
				operatorsList.add((EObject) operatorLiterals.toArray()[j]);
			}
			operationValues = operatorsList;
			if (((UnaryOperationAction) currentTreeValue).getOperator() != null)
			{
				if (((UnaryOperationAction) currentTreeValue).getOperator() != null)
				{
					int i = 0;
					for (; i < MlcallactionsPackage.eINSTANCE.getUnaryOperatorsEnum().getELiterals().toArray().length; i++)
					{
						if (((EEnumLiteral) MlcallactionsPackage.eINSTANCE.getUnaryOperatorsEnum().getELiterals().toArray()[i]).getName()
							.equals(((UnaryOperationAction) currentTreeValue).getOperator().getName()))
							break;
					}
					addOrResetOperationField(i);
				}
			}
			else
				addOrResetOperationField(-1);
			operationCombo.addSelectionListener(createComboSelectionListener(MlcallactionsPackage.eINSTANCE
				.getUnaryOperationAction_Operator(), operationCombo, operatorsList));
			operationLabel.setText("Operator:");
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createUnaryOperationAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			CompoundCommand cc = new CompoundCommand();
			UnaryOperationAction uoa = (UnaryOperationAction) currentTreeValue;
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(uoa);
			EEnum e = MlcallactionsPackage.eINSTANCE.getUnaryOperatorsEnum();
			int s = e.getELiterals().size();
			EEnumLiteral operator = null;
			for (int i = 0; i < s; i++)
			{
				if (((EEnumLiteral) e.getELiterals().toArray()[i]).getName().equals(operationCombo.getText()))
				{
					operator = MlcallactionsPackage.eINSTANCE.getUnaryOperatorsEnum().getEEnumLiteral(operationCombo.getText());
				}
			}
			UnaryOperatorsEnum unaryOperator = operator == null ? null : UnaryOperatorsEnum.getByName(operator.getName());
			if (!operationCombo.getText().equals(uoa.getOperator().getName()))
			{
				cc.append(domain.createCommand(SetCommand.class, new CommandParameter(uoa, MlcallactionsPackage.eINSTANCE
					.getUnaryOperationAction_Operator(), unaryOperator)));
			}
			Command command = cc.unwrap();
			if (!command.equals(UnexecutableCommand.INSTANCE))
			{
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	class VariableReferenceActionView extends CallActionView
	{
		VariableReferenceActionView()
		{
			super();
		}

		public void adaptInputElements()
		{
			super.adaptInputElements();
			if (((VariableReferenceAction) currentTreeValue).getName() != null)
			{
				addOrResetVariableField("Variable Name:", ((VariableReferenceAction) currentTreeValue)
					.getName());
			}
			else
			{
				addOrResetVariableField("Variable Name:", ""); //$NON-NLS-1$
			}
		}

		public EObject create()
		{
			return MlcallactionsFactory.eINSTANCE.createVariableReferenceAction();
		}

		public void processCurrentInput()
		{
			super.processCurrentInput();
			VariableReferenceAction vra = (VariableReferenceAction) currentTreeValue;
			if (!variableName.getText().equals(vra.getName()))
			{
				EditingDomain domain = TransactionUtil.getEditingDomain(vra);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(vra, MlcorePackage.eINSTANCE
					.getMLNamedElement_Name(), variableName.getText()));
				domain.getCommandStack().execute(command);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	public final static Map<String, Collection<EObject>> SUBCLASS_MAP = new HashMap<String, Collection<EObject>>();

	/**
	 * @generated NOT
	 */
	public final static Collection<EPackage> SOURCE_PACKAGES = new ArrayList<EPackage>();

	/**
	 * @generated NOT
	 */
	static
	{
		SOURCE_PACKAGES.add(MlexpressionsPackage.eINSTANCE);
		SOURCE_PACKAGES.add(MlcallactionsPackage.eINSTANCE);

		// calculate concrete sub classes for ML_EXPRESSION
		SUBCLASS_MAP.put(MlexpressionsPackage.Literals.ML_EXPRESSION.getName(), Utility.getConcreteSubclasses(
			MlexpressionsPackage.Literals.ML_EXPRESSION, SOURCE_PACKAGES));

		// calculate concrete sub classes for CALL_ACTION
		SUBCLASS_MAP.put(MlcallactionsPackage.Literals.CALL_ACTION.getName(), Utility.getConcreteSubclasses(
			MlcallactionsPackage.Literals.CALL_ACTION, SOURCE_PACKAGES));
	}
	/**
	 * @generated NOT
	 */
	private Composite operationField, stringexpField, variableField, expressionField, classifierField;

	/**
	 * @generated NOT
	 */
	public Composite activityParameterField, activityField;

	/**
	 * @generated NOT
	 */
	public Composite upper;

	/**
	 * @generated NOT
	 */
	private Button addButton;

	/**
	 * @generated NOT
	 */
	private Button removeNodeButton;

	/**
	 * @generated NOT
	 */
	public TreeViewer callActionHierarchie;

	/**
	 * @generated NOT
	 */
	private Combo classifierCombo, operationCombo;

	/**
	 * @generated NOT
	 */
	public Combo callActionTypeCombobox, activityParameterCombo, activityCombo;

	/**
	 * Widget for selecting the expression language.
	 */
	private LanguageSelectionWidget expLanguageSelector;

	/**
	 * @generated NOT
	 */
	private Collection<EClassifier> classifierValues;

	/**
	 * @generated NOT
	 */
	protected Collection<EObject> operationValues;

	/**
	 * @generated NOT
	 */
	protected Collection<EObject> objectValues;

	/**
	 * @generated NOT
	 */
	public Collection<EObject> activityParameterValues;

	/**
	 * @generated NOT
	 */
	public Collection<EObject> activityValues;

	/**
	 * @generated NOT
	 */
	private EClassifier contextClassifier;

	/**
	 * @generated NOT
	 */
	private EClassifier expectedClassifier;

	/**
	 * @generated NOT
	 */
	public TreeItem currentTreeItem;

	/**
	 * @generated NOT
	 */
	public EObject currentTreeValue;

	/**
	 * Generic interface for a generic expression language (e.g., OCL, SDM...) select widget.
	 * 
	 * @see LanguageSelectionComboWidget
	 * @see LanguageSelectionRadioWidget
	 */
	public interface LanguageSelectionWidget
	{
		public void addLanguageSelectedListener(LanguageSelectedListener listener);

		public void removeLanguageSelectedListener(LanguageSelectedListener listener);

		public void setSelectedLanguage(String language);

		public void addLanguage(String language);

		public String getSelectedLanguage();
	}

	/**
	 * Generic Listener interface for widgets of type LanguageSelectionWidget to indicate that the selection of the
	 * language changed
	 */
	public interface LanguageSelectedListener extends EventListener
	{
		public void languageSelected(LanguageSelectedEvent event);
	}

	/**
	 * Event for widgets of type LanguageSelectionWidget to indicate that the selection of the language changed
	 */
	public class LanguageSelectedEvent extends EventObject
	{

		private static final long serialVersionUID = -7891910228917231713L;

		public String language;

		public LanguageSelectedEvent(Object source, String language)
		{
			super(source);
			this.language = language;
		}
	}

	/**
	 * A combo viewer with all available expression languages.
	 */
	protected class LanguageSelectionComboWidget extends Composite implements LanguageSelectionWidget
	{
		Combo languageCombo;

		Collection<String> languageDirectory;

		Vector<LanguageSelectedListener> languageSelectedListeners = new Vector<LanguageSelectedListener>();

		public LanguageSelectionComboWidget(final Composite parent, final int style)
		{
			super(parent, style);
			setLayout(new GridLayout(2, false));
			languageDirectory = new Vector<String>();
			Label languageLabel = new Label(this, SWT.NONE);
			languageLabel.setText("Expression Language");
			createDialogLanguageCombo(this);
		}

		public void addLanguageSelectedListener(final LanguageSelectedListener listener)
		{
			languageSelectedListeners.addElement(listener);
		}

		public void removeLanguageSelectedListener(final LanguageSelectedListener listener)
		{
			languageSelectedListeners.removeElement(listener);
		}

		private void createDialogLanguageCombo(final Composite mainArea)
		{

			/* Drop down select box for language */
			languageCombo = new Combo(mainArea, SWT.DROP_DOWN);
			languageCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
			String[] items = new String[0];
			languageCombo.setItems(items);
			languageCombo.addSelectionListener(new SelectionListener()
			{

				public void widgetSelected(SelectionEvent e)
				{
					languageSelected(languageCombo.getItem(languageCombo.getSelectionIndex()));
				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
					widgetSelected(e);
				}
			});
		}

		protected void languageSelected(final String language)
		{
			LanguageSelectedEvent e = new LanguageSelectedEvent(this, language);
			for (LanguageSelectedListener listener : languageSelectedListeners)
			{
				listener.languageSelected(e);
			}
		}

		public void addLanguage(final String language)
		{
			String[] items = new String[0];
			languageDirectory.add(language);
			languageCombo.setItems(languageDirectory.toArray(items));
		}

		public void setSelectedLanguage(final String language)
		{
			int index = searchStringInCombo(languageCombo, language);
			languageCombo.select(index);
		}

		/**
		 * Searches a string in an combo and returns the index if found, otherwise the number of items.
		 * 
		 * @return List index
		 * @generated NOT
		 */
		private int searchStringInCombo(Combo aCombo, String searchString)
		{
			String[] items = aCombo.getItems();
			int numberOfItems = items.length;
			int searchedIndex = 0;
			while (searchedIndex < numberOfItems && !items[searchedIndex].equals(searchString))
			{
				searchedIndex++;
			}
			return searchedIndex;
		}

		public String getSelectedLanguage()
		{
			return languageCombo.getItem(languageCombo.getSelectionIndex());
		}
	}

	/**
	 * A RowLayout associated with Radio Buttons based Widget.
	 * 
	 */
	protected class LanguageSelectionRadioWidget extends Composite implements LanguageSelectionWidget
	{
		private final Collection<String> languageDirectory;

		Composite languageRadioArea;

		Map<Button, String> buttonList;

		Vector<LanguageSelectedListener> languageSelectedListeners = new Vector<LanguageSelectedListener>();

		public LanguageSelectionRadioWidget(final Composite parent, final int style)
		{
			super(parent, style);
			setLayout(new RowLayout(SWT.VERTICAL));
			languageDirectory = new Vector<String>();
			Label languageLabel = new Label(this, SWT.NONE);
			languageLabel.setText("Expression Language");
			createDialogLanguageRadioButtons(this);
		}

		public void addLanguageSelectedListener(final LanguageSelectedListener listener)
		{
			languageSelectedListeners.addElement(listener);
		}

		public void removeLanguageSelectedListener(final LanguageSelectedListener listener)
		{
			languageSelectedListeners.removeElement(listener);
		}

		public void createDialogLanguageRadioButtons(final Composite mainArea)
		{
			languageRadioArea = new Composite(mainArea, SWT.NONE);
			languageRadioArea.setLayout(new RowLayout(SWT.HORIZONTAL));
			buttonList = new HashMap<Button, String>();
		}

		protected void languageSelected(final String language)
		{
			LanguageSelectedEvent e = new LanguageSelectedEvent(this, language);
			for (LanguageSelectedListener listener : languageSelectedListeners)
			{
				listener.languageSelected(e);
			}
		}

		public void addLanguage(final String language)
		{
			if (languageDirectory.contains(language) == false)
			{
				languageDirectory.add(language);
			}
			Listener listener = new Listener()
			{
				public void handleEvent(Event e)
				{
					for (Button aButton : buttonList.keySet())
					{
						aButton.setSelection(false);
					}
					((Button) e.widget).setSelection(true);
					languageSelected(buttonList.get(e.widget));
				}
			};

			Button tempButton = new Button(languageRadioArea, SWT.RADIO);
			tempButton.setText(language);
			tempButton.addListener(SWT.Selection, listener);
			buttonList.put(tempButton, language);
		}

		public void setSelectedLanguage(final String language)
		{
			Button searchedButton = buttonList.keySet().iterator().next();
			for (Button aButton : buttonList.keySet())
			{
				if (buttonList.get(aButton).equals(language) == true)
				{
					searchedButton = aButton;
				}
				aButton.setSelection(false);
			}
			searchedButton.setSelection(true);
		}

		public String getSelectedLanguage()
		{
			return getInfoOfSelectedButton();
		}

		/**
		 * Searches an activated radio button and returns its info.
		 * 
		 * @return String of button info
		 * @generated NOT
		 */
		private String getInfoOfSelectedButton()
		{
			String resultString = "none"; //$NON-NLS-1$
			for (Button aButton : buttonList.keySet())
			{
				if (aButton.getSelection() == true)
				{
					resultString = buttonList.get(aButton);
				}
			}
			return resultString;
		}
	}

	/**
	 * @generated NOT
	 */
	public EObject rootContainer = null;

	/**
	 * @generated NOT
	 */
	protected EObject expressionOwner = null;

	/**
	 * @generated NOT
	 */
	public EStructuralFeature feature;

	/**
	 * @generated NOT
	 */
	private TransactionalEditingDomain editingDomain;

	/**
	 * @generated NOT
	 */
	protected MLExpression expression;

	/**
	 * @generated NOT
	 */
	private Label expressionLabel, expectedClassifierLabel, operationLabel, classifierLabel, variableLabel;

	/**
	 * @generated NOT
	 */
	public Label activityParameterLabel, activityLabel;

	/**
	 * @generated NOT
	 */
	public Button activityCheckBox, upButton, downButton;

	/**
	 * @generated NOT
	 */
	private Text expressionText, variableName;

	/**
	 * @generated NOT
	 */
	public Group lower;

	private SourceViewerProvider currSourceVP;

	/**
	 * @generated NOT
	 */
	public final Map<String, SourceViewerProvider> sourceViewerProviders;

	/**
	 * @generated NOT
	 */
	private Map<String, ISourceViewer> sourceViewers;

	/**
	 * @generated NOT
	 */
	final Map<String, IView> VIEW_MAP = new HashMap<String, IView>();

	/**
	 * @generated NOT
	 */
	List<List<EObject>> resourceList;

	/**
	 * @generated NOT
	 */
	String currentEORATreeItem;

	/**
	 * list of constraint's languages
	 * 
	 * @generated NOT
	 */
	public List<String> constraintLanguages;

	/**
	 * @generated NOT
	 */
	private Composite importOutputField;

	/**
	 * @generated NOT
	 */
	Button importOutputCheckBox;

	/**
	 * @generated NOT
	 */
	public CommonEditExpressionDialog(Shell parentShell)
	{
		super(parentShell);

		VIEW_MAP.put(MlcallactionsPackage.Literals.LITERAL_DECLARATION_ACTION.getName(), new LiteralDeclarationActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.METHOD_CALL_ACTION.getName(), new MethodCallActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.NEW_OBJECT_ACTION.getName(), new NewObjectActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.NULL_VALUE_ACTION.getName(), new NullValueActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.VARIABLE_DECLARATION_ACTION.getName(), new VariableDeclarationActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.VARIABLE_REFERENCE_ACTION.getName(), new VariableReferenceActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.CALL_ACTION_PARAMETER.getName(), new CallActionParameterView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.CALL_ACTION_EXPRESSION.getName(), new CallActionExpressionView());
		VIEW_MAP.put(MlexpressionsPackage.Literals.ML_STRING_EXPRESSION.getName(), new StringExpressionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.ACTIVITY_CALL_ACTION.getName(), new ActivityCallActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.BINARY_OPERATION_ACTION.getName(), new BinaryOperationActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.CLONE_ACTION.getName(), new CloneActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.EOBJECT_REFERENCE_ACTION.getName(), new EObjectReferenceActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.EOPERATION_CALL_ACTION.getName(), new EOperationCallActionView());
		VIEW_MAP.put(MlcallactionsPackage.Literals.UNARY_OPERATION_ACTION.getName(), new UnaryOperationActionView());

		sourceViewerProviders = new HashMap<String, SourceViewerProvider>();
		IConfigurationElement configurationElements[] = Platform.getExtensionRegistry().getConfigurationElementsFor(
			MlDiagramConstants.EXPRESSION_SOURCE_VIEWER_EXTENSION_POINT_ID);
		for (IConfigurationElement configurationElement : configurationElements)
		{
			String s = configurationElement.getAttribute(MlDiagramConstants.EXPRESSION_LANGUAGE);
			if (s != null && !"".equals(s)) //$NON-NLS-1$
			{
				try
				{
					sourceViewerProviders.put(s, (SourceViewerProvider) configurationElement
						.createExecutableExtension(MlDiagramConstants.SOURCE_VIEWER_PROVIDER));
				}
				catch (CoreException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @generated NOT
	 */
	protected void adaptInputElementsDefault()
	{
		callActionTypeCombobox.removeAll();
		if (currentTreeValue == expressionOwner)
		{
			for (EObject subClass : SUBCLASS_MAP.get(feature.getEType().getName()))
			{
				callActionTypeCombobox.add(feature.getName() + SEPARATOR + ((EClass) subClass).getName());
			}
			if (!feature.isMany() && expressionOwner.eGet(feature) != null)
			{
				callActionTypeCombobox.setEnabled(false);
				addButton.setEnabled(false);
			}
			else
			{
				callActionTypeCombobox.setEnabled(true);
				callActionTypeCombobox.select(0);
				addButton.setEnabled(true);
			}
		}
		else
		{
			EClass eClass = currentTreeValue.eClass();
			for (EReference eReference : eClass.getEAllReferences())
			{
				if (eReference.isContainment() && (eReference.isMany() || currentTreeValue.eGet(eReference) == null))
				{
					if (SUBCLASS_MAP.containsKey(eReference.getEReferenceType().getName()))
					{
						for (EObject subClass : SUBCLASS_MAP.get(eReference.getEReferenceType().getName()))
						{
							callActionTypeCombobox.add(eReference.getName() + SEPARATOR + ((EClass) subClass).getName());
						}
					}
					else if (VIEW_MAP.containsKey(eReference.getEReferenceType().getName()))
					{
						callActionTypeCombobox.add(eReference.getName() + SEPARATOR + eReference.getEReferenceType().getName());
					}
				}
			}
			if (callActionTypeCombobox.getItemCount() > 0)
			{
				callActionTypeCombobox.setEnabled(true);
				callActionTypeCombobox.select(0);
				addButton.setEnabled(true);
			}
			else
			{
				callActionTypeCombobox.setEnabled(false);
				addButton.setEnabled(false);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetActivityfield(int selection)
	{
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetActivityParameterField(int selection)
	{
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetActivityParameterFieldWithCheckBox(int selection)
	{
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetClassifierfield()
	{
		classifierField = new Composite(lower, SWT.NONE);
		classifierField.setLayout(new GridLayout(1, false));
		classifierField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		classifierLabel = new Label(classifierField, SWT.NONE);
		classifierLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		classifierLabel.setText("Classifier:");

		classifierCombo = new Combo(classifierField, SWT.READ_ONLY);
		classifierCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		List<EClassifier> classifiers = new ArrayList<EClassifier>();

		if (classifierValues != null)
			classifiers.addAll(classifierValues);

		try
		{
			Collections.sort(classifiers, new Comparator<EClassifier>()
			{
				@Override
				public int compare(EClassifier o1, EClassifier o2)
				{
					if (o1.getName() == null)
					{
						return o2.getName() == null ? 0 : 1;
					}
					else if (o2.getName() == null)
					{
						return -1;
					}
					else
					{
						return o1.getName().compareTo(o2.getName());
					}
				}
			});
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}

		for (EClassifier eClassi : classifiers)
		{
			if ((eClassi != null) && (eClassi.getName() != null))
			{
				classifierCombo.add(eClassi.getName());
			}
		}

		EClassifier classifier = ((HasClassifierView) VIEW_MAP.get(currentTreeValue.eClass().getName())).getClassifier();
		if (classifier != null)
		{
			for (int i = 0; i < classifierCombo.getItems().length; i++)
			{
				if (classifierCombo.getItem(i).equals(classifier.getName()))
				{
					classifierCombo.select(i);
					classifierCombo.setToolTipText(classifier.getInstanceTypeName());
					break;
				}
			}
		}
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetExpressionField(String labelText, String content)
	{
		expressionField = new Composite(lower, SWT.NONE);
		expressionField.setLayout(new GridLayout(1, true));
		expressionField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		expressionLabel = new Label(expressionField, SWT.NONE);
		expressionLabel.setText(labelText);

		GridData gdexpLabel = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
		gdexpLabel.grabExcessHorizontalSpace = true;
		expressionLabel.setLayoutData(gdexpLabel);
		expressionText = new Text(expressionField, SWT.BORDER);
		GridData gdexpTxt = new GridData(SWT.FILL, SWT.FILL, true, true);
		expressionText.setLayoutData(gdexpTxt);
		expressionText.setText(content);

	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetImportOutputField(boolean content)
	{
		importOutputField = new Composite(lower, SWT.NONE);
		importOutputField.setLayout(new GridLayout(1, true));
		importOutputField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		importOutputCheckBox = new Button(importOutputField, SWT.CHECK);
		importOutputCheckBox.setText("Import Parameter");
		importOutputCheckBox.setSelection(content);
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetOperationField(int selection)
	{
		operationField = new Composite(lower, SWT.NONE);
		operationField.setLayout(new GridLayout(1, true));
		operationField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		operationLabel = new Label(operationField, SWT.NONE);
		operationLabel.setText("EOperation:");
		operationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		operationCombo = new Combo(operationField, SWT.READ_ONLY);
		GridData gdTxtvarname = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdTxtvarname.verticalSpan = 4;
		operationCombo.setLayoutData(gdTxtvarname);
		operationCombo.add(""); //$NON-NLS-1$
		for (EObject a : operationValues)
		{
			if (a instanceof EOperation)
				operationCombo.add(((EOperation) a).getName());
			if (a instanceof EEnumLiteral)
				operationCombo.add(((EEnumLiteral) a).getName());
		}
		if (selection >= 0)
			selection++;
		else
			selection = 0;
		operationCombo.select(selection);
	}

	/**
	 * this method creates a tree of the reachable objects grouped by their resource
	 * 
	 * @generated NOT
	 */
	protected void addOrResetObjectField(String selection)
	{

		operationField = new Composite(lower, SWT.NONE);

		operationLabel = new Label(operationField, SWT.NONE);
		operationLabel.setText("EObject:");

		operationLabel.setLocation(0, 0);
		operationLabel.setSize(100, 25);

		operationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		TreeItem currentItem = null;
		// no object of this tree is chosen until one is clicked
		currentEORATreeItem = null;

		Tree t = new Tree(operationField, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		t.setLocation(0, 25);
		t.setSize(250, 150);

		SelectionListener stdTreeItemlistener = new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
				widgetSelected(event);
			}

			public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
			{
				currentEORATreeItem = ((TreeItem) event.item).getText();
			}
		};

		t.addSelectionListener(stdTreeItemlistener);

		ComposedAdapterFactory factory = new ComposedAdapterFactory(EMFEditPlugin.getComposedAdapterFactoryDescriptorRegistry());

		for (List<EObject> list : resourceList)
		{
			String label = "[null]"; //$NON-NLS-1$
			if (list.get(0).eResource() != null)
				label = ((IItemLabelProvider) factory.adapt(list.get(0).eResource(), IItemLabelProvider.class)).getText(list.get(0)
					.eResource());

			TreeItem resourceItem = new TreeItem(t, SWT.NONE);
			resourceItem.setText(label);
			for (EObject a : list)
			{
				label = ((IItemLabelProvider) factory.adapt(a, IItemLabelProvider.class)).getText(a);
				TreeItem objectItem = new TreeItem(resourceItem, SWT.NONE);
				objectItem.setText(label);
				if (objectItem.getText().equals(selection) && currentItem == null)
					currentItem = objectItem;
			}
		}
		factory.dispose();

		if (currentItem != null)
			t.select(currentItem);

	}

	/**
	 * this method removes double entrances from a list
	 * 
	 * @generated NOT
	 */
	protected List<EObject> removeDoublesFromList(List<EObject> list, ComposedAdapterFactory factory)
	{
		List<EObject> result = list;
		if (list.size() > 1)
		{
			for (int i = 0; i < result.size() - 1; i++)
			{
				String o1 = ((IItemLabelProvider) factory.adapt(list.get(i), IItemLabelProvider.class)).getText(list.get(i));

				for (int j = i + 1; j < result.size(); j++)
				{
					String o2 = ((IItemLabelProvider) factory.adapt(list.get(j), IItemLabelProvider.class)).getText(list.get(j));

					if (o1.equals(o2))
					{
						result.remove(j);
						j--;
					}
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * this method sorts a list
	 * 
	 * @generated NOT
	 */
	protected List<EObject> sortList(List<EObject> list, ComposedAdapterFactory factory)
	{
		List<EObject> result = list;
		for (int i = 0; i < result.size() - 1; i++)
		{
			String o1 = ((IItemLabelProvider) factory.adapt(result.get(i), IItemLabelProvider.class)).getText(result.get(i));
			String o2 = ((IItemLabelProvider) factory.adapt(result.get(i + 1), IItemLabelProvider.class)).getText(result.get(i + 1));
			EObject h = null;
			if (o1.compareTo(o2) > 0)
			{
				h = list.get(i + 1);
				result.remove(i + 1);
				result.add(i, h);
				// restart from the first element after the loop increment
				i = -1;
			}
		}
		return result;
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetStringExpressionEditor(String language, String exprString)
	{
		constraintLanguages = MlExpressionsUtils.getAvailableExpressionLanguages();
		currSourceVP = sourceViewerProviders.get(((MLStringExpression) currentTreeValue).getExpressionLanguage());

		if (constraintLanguages.size() == 0 || currSourceVP == null)
		{
			return;
		}

		stringexpField = new Composite(lower, SWT.NONE);
		stringexpField.setLayout(new GridLayout(1, false));
		stringexpField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		if (constraintLanguages.size() <= MlDiagramConstants.EXPRESSION_EDITOR_RADIO_BUTTON_THRESHOLD)
		{
			expLanguageSelector = new LanguageSelectionRadioWidget(stringexpField, SWT.NONE);
		}
		else
		{
			expLanguageSelector = new LanguageSelectionComboWidget(stringexpField, SWT.NONE);
		}

		for (String aLanguage : constraintLanguages)
		{
			expLanguageSelector.addLanguage(aLanguage);
		}

		expLanguageSelector.addLanguageSelectedListener(new LanguageSelectedListener()
		{

			public void languageSelected(LanguageSelectedEvent event)
			{
				Command command;
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
				command = domain
					.createCommand(SetCommand.class, new CommandParameter(currentTreeValue,
						MlexpressionsPackage.Literals.ML_STRING_EXPRESSION__EXPRESSION_STRING, currSourceVP.getText()));
				domain.getCommandStack().execute(command);

				sourceViewers.get(((MLStringExpression) currentTreeValue).getExpressionLanguage()).getTextWidget().setVisible(false);
				((GridData) (sourceViewers.get(((MLStringExpression) currentTreeValue).getExpressionLanguage()).getTextWidget()
					.getLayoutData())).exclude = true;
				command = domain.createCommand(SetCommand.class, new CommandParameter(currentTreeValue,
					MlexpressionsPackage.Literals.ML_STRING_EXPRESSION__EXPRESSION_LANGUAGE_ID, expLanguageSelector
						.getSelectedLanguage()));
				domain.getCommandStack().execute(command);

				currSourceVP = sourceViewerProviders.get(((MLStringExpression) currentTreeValue).getExpressionLanguage());
				currSourceVP.setText(((MLStringExpression) currentTreeValue).getExpressionString());
				sourceViewers.get(((MLStringExpression) currentTreeValue).getExpressionLanguage()).getTextWidget().setVisible(true);
				((GridData) (sourceViewers.get(((MLStringExpression) currentTreeValue).getExpressionLanguage()).getTextWidget()
					.getLayoutData())).exclude = false;
				lower.layout();
			}

		});

		sourceViewers = new HashMap<String, org.eclipse.jface.text.source.ISourceViewer>();
		for (Map.Entry<String, SourceViewerProvider> svpEntry : sourceViewerProviders.entrySet())
		{
			ISourceViewer sv = svpEntry.getValue().createSourceViewer(lower, SWT.BORDER | SWT.MULTI,
				this.contextClassifier, getContextInformation(), ""); //$NON-NLS-1$
			sourceViewers.put(svpEntry.getKey(), sv);

			sv.getTextWidget().setVisible(false);
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
			gridData.exclude = true;
			sv.getTextWidget().setLayoutData(gridData);
		}

		expLanguageSelector.setSelectedLanguage(((MLStringExpression) currentTreeValue).getExpressionLanguage());

		currSourceVP.setText(((MLStringExpression) currentTreeValue).getExpressionString());

		StyledText st = sourceViewers.get(((MLStringExpression) currentTreeValue).getExpressionLanguage()).getTextWidget();

		st.setVisible(true);
		((GridData) st.getLayoutData()).exclude = false;
		lower.layout();
	}

	/**
	 * @generated NOT
	 */
	protected void addOrResetVariableField(String labelText, String content)
	{
		variableField = new Composite(lower, SWT.NONE);
		variableField.setLayout(new GridLayout(1, true));
		variableField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		variableLabel = new Label(variableField, SWT.NONE);
		variableLabel.setText(labelText);
		variableLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		variableName = new Text(variableField, SWT.BORDER);
		variableName.setText(content);
		GridData gdTxtvarname = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdTxtvarname.verticalSpan = 4;
		variableName.setLayoutData(gdTxtvarname);

	}

	/**
	 * @generated NOT
	 */
	protected void buttonPressed(int buttonId)
	{
		if (IDialogConstants.CLOSE_ID == buttonId)
		{
			setReturnCode(Window.OK);
			close();
		}
	}

	/**
	 * @generated NOT
	 */
	protected void changeLayout()
	{
		Widget[] controlElements = new Widget[] { expressionField, variableField, activityField, activityParameterField, operationField,
			stringexpField, classifierField, importOutputField };

		for (Widget w : controlElements)
		{
			if (w != null)
			{
				if (!w.isDisposed())
				{
					w.dispose();
				}
			}
		}

		if (sourceViewers != null)
		{
			for (ISourceViewer sv : sourceViewers.values())
			{
				if (sv.getTextWidget() != null)
				{
					sv.getTextWidget().dispose();
				}
			}
		}
		// Activate the 'remove' button if the current tree value is not the expression owner
		if (currentTreeValue != null && !currentTreeValue.equals(expressionOwner))
		{
			removeNodeButton.setEnabled(true);
		}
		else
		{
			removeNodeButton.setEnabled(false);
		}

		if (currentTreeValue == null)
		{
			callActionTypeCombobox.setEnabled(false);
			addButton.setEnabled(false);
		}
		else
		{
			String name = currentTreeValue.eClass().getName();
			if (VIEW_MAP.containsKey(name))
			{
				VIEW_MAP.get(name).adaptInputElements();
			}
			else
			{
				adaptInputElementsDefault();
			}
		}
		lower.layout(true);
		upper.layout(true);
		callActionTypeCombobox.redraw();
	}

	/**
	 * @generated NOT
	 */
	public boolean close()
	{
		// process editor content
		processCurrentInput();
		disposeSourceViewers();

		return super.close();
	}

	/**
	 * @generated NOT
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Edit Expression");
	}

	/**
	 * @generated NOT
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * @generated NOT
	 */
	protected <T> SelectionListener createComboSelectionListener(final EStructuralFeature eReference, final Combo combo,
			final Collection<? extends EObject> eObjColl)
	{
		return new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
				EObject nElem = null;
				Iterator<? extends EObject> it = eObjColl.iterator();
				while (it.hasNext())
				{
					nElem = it.next();
					if (combo.getText().equals("")) //$NON-NLS-1$
					{
						nElem = null;
						break;
					}
					else if (nElem instanceof ENamedElement)
					{
						if (((ENamedElement) nElem).getName() != null
							&& ((ENamedElement) nElem).getName().equals(combo.getText()))
							break;
					}
					else if (nElem instanceof MLNamedElement)
					{
						if (((MLNamedElement) nElem).getName() != null && ((MLNamedElement) nElem).getName().equals(combo.getText()))
							break;
					}
					else if (nElem instanceof EObject)
					{
						if (nElem.toString().equals(combo.getText()))
							break;
					}
				}
				// an operator literal is set as the value of its enumeration
				Object value = nElem instanceof EEnumLiteral ? ((EEnumLiteral) nElem).getInstance() : nElem;
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(currentTreeValue, eReference, value));
				domain.getCommandStack().execute(command);
			}
		};
	}

	/**
	 * @generated NOT
	 */
	protected <T> SelectionListener createButtonSelectionListener(final EStructuralFeature eReference, final Button checkBox, final EObject eObj)
	{
		return new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
				Command command = domain.createCommand(SetCommand.class, new CommandParameter(eObj, eReference, checkBox.getSelection()));
				domain.getCommandStack().execute(command);
			}
		};
	}

	/**
	 * @generated NOT
	 */
	protected void createCallActionHierarchie()
	{
		if (expressionOwner != null)
		{
			callActionHierarchie.setInput(expressionOwner.eContainer());
		}
		SelectionListener stdTreeItemlistener = createSelectionListener();
		callActionHierarchie.getTree().addSelectionListener(stdTreeItemlistener);

	}

	/**
	 * @generated NOT
	 */
	protected SelectionListener createSelectionListener()
	{
		return null;
	}

	/**
	 * @generated NOT
	 */
	protected void createValues()
	{
		if (rootContainer != null)
			activityValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, MlsdmPackage.eINSTANCE.getActivity());
		if (rootContainer != null)
			activityParameterValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, MlsdmPackage.eINSTANCE
				.getActivityParameter());

	}

	/**
	 * @generated NOT
	 */
	protected Control createDialogArea(final Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));

		Group main = new Group(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		main.setLayout(gridLayout);

		// Creating the "upper" panel
		upper = new Composite(main, SWT.NONE);
		upper.setLayout(new GridLayout(3, false));
		upper.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true, 2, 6));

		// Creating the "lower" panel
		lower = new Group(main, SWT.CENTER);
		lower.setLayout(new GridLayout(2, true));
		lower.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		lower.setText("Options");
		((GridData) lower.getLayoutData()).minimumHeight = 200;

		createCallActionHierarchie();
		createViewerFilters();
		callActionHierarchie.expandAll();
		createButtonsForDialogArea();

		createClassifierElementsForDialogArea(main);
		createValues();

		// setting valuelists
		if (rootContainer != null)
			operationValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, EcorePackage.eINSTANCE.getEOperation());

		if (rootContainer != null)
			objectValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, EcorePackage.eINSTANCE.getEObject());

		if ((callActionHierarchie.getTree().getItemCount() > 0) && callActionHierarchie.getTree().getItem(0).getItemCount() > 0)
		{
			for (TreeItem treeItem : callActionHierarchie.getTree().getItem(0).getItems())
			{
				if (treeItem.getData().equals(expression))
				{
					callActionHierarchie.getTree().select(treeItem);
					selectionChanged(treeItem);
					break;
				}
			}
		}
		return composite;
	}

	/**
	 * @generated NOT
	 */
	protected void createClassifierElementsForDialogArea(Group main)
	{
		expectedClassifierLabel = new Label(main, SWT.NONE);
		expectedClassifierLabel.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, true, false, 3, 1));
		if (expectedClassifier != null)
		{
			expectedClassifierLabel.setText("Expected Classifier: " + expectedClassifier.getName());
		}
		else
		{
			expectedClassifierLabel.setText("Expected Classifier: [null]"); //$NON-NLS-1$
		}

		if (rootContainer == null && expression != null)
		{
			rootContainer = EcoreUtil.getRootContainer(expression);
		}

		if (rootContainer != null)
			classifierValues = (Collection) ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer, EcorePackage.eINSTANCE.getEClassifier());

		for (EClassifier classifier : EcorePackage.eINSTANCE.getEClassifiers())
		{
			if (classifierValues != null && !classifierValues.contains(classifier))
			{
				classifierValues.add(classifier);
			}
		}
	}

	/**
	 * @generated NOT
	 */
	protected void createButtonsForDialogArea()
	{
		upButton = new Button(upper, SWT.NONE);
		upButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1));
		upButton.setText("Up");
		downButton = new Button(upper, SWT.NONE);
		downButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1));
		downButton.setText("Down");

		upButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
			{
				changeTreePositions(true);
			}
		});
		downButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
			{
				changeTreePositions(false);
			}
		});

		removeNodeButton = new Button(upper, SWT.NONE);
		removeNodeButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 3, 1));
		removeNodeButton.setText("Remove");
		removeNodeButton.setEnabled(false);
		callActionTypeCombobox = new Combo(upper, SWT.READ_ONLY);
		callActionTypeCombobox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		callActionTypeCombobox.setEnabled(false);

		removeNodeButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				TreeItem parentItem = currentTreeItem.getParentItem();
				if (parentItem != null)
				{
					TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
					Command command = new DeleteCommand(domain, Arrays.asList(new EObject[] { currentTreeValue }));
					command = command.chain(VIEW_MAP.get(currentTreeValue.eClass().getName()).getExtraCommand4Removal(domain));
					domain.getCommandStack().execute(command);

					callActionHierarchie.getTree().select(parentItem);
					selectionChanged(parentItem);
				}
				else
				{
					MessageDialog.openError(getShell(), "Error", "Root Element can't be deleted");
				}
			}
		});

		addButton = new Button(upper, SWT.NONE);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 1, 1));
		addButton.setText("Add");
		addButton.setEnabled(false);
		addButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				if (callActionTypeCombobox.getSelectionIndex() == -1)
				{
					return;
				}
				processCurrentInput();
				String[] comboBoxText = callActionTypeCombobox.getText().split(SEPARATOR);
				String featureName = comboBoxText[0];
				String typeName = comboBoxText[1];

				EStructuralFeature feat = currentTreeValue.eClass().getEStructuralFeature(featureName);
				IView view = VIEW_MAP.get(typeName);
				EObject neweObj = view.create();

				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(currentTreeValue);
				Command command;
				if (feat.isMany())
				{
					command = domain.createCommand(AddCommand.class, new CommandParameter(currentTreeValue, feat, Arrays
						.asList(new EObject[] { neweObj })));
				}
				else
				{
					command = domain.createCommand(SetCommand.class, new CommandParameter(currentTreeValue, feat, neweObj));
				}
				command = command.chain(view.getExtraCommand4Addition(domain));
				domain.getCommandStack().execute(command);
				changeLayout();
			}
		});

	}

	/**
	 * @generated NOT
	 */
	protected void createViewerFilters()
	{
		ViewerFilter[] viewerFilters = new ViewerFilter[1];
		viewerFilters[0] = new ViewerFilter()
		{

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
				if (element == expressionOwner)
				{
					return true;
				}
				if (feature != null && feature.isMany())
				{
					for (MLExpression expr : ((EList<MLExpression>) expressionOwner.eGet(feature)))
					{
						if (checkSingleExpression(expr, element))
						{
							return true;
						}
					}
					return false;
				}
				else
				{
					return checkSingleExpression((MLExpression) expressionOwner.eGet(feature), element);
				}
			}

			/**
			 * Checks whether the element is the expression itself or contained in it.
			 */
			protected boolean checkSingleExpression(MLExpression expr, Object element)
			{
				if (expr == null)
				{
					return false;
				}
				if (expr == element)
				{
					return true;
				}

				for (TreeIterator<EObject> it = expr.eAllContents(); it.hasNext();)
				{
					if (it.next() == element)
					{
						return true;
					}
				}
				return false;
			}
		};
		callActionHierarchie.setFilters(viewerFilters);
	}

	/**
	 * @generated NOT
	 */
	protected void changeTreePositions(boolean direction)
	{

	}

	/**
	 * @generated NOT
	 */
	protected void disposeSourceViewers()
	{
		for (SourceViewerProvider svp : sourceViewerProviders.values())
		{
			svp.dispose();
		}
	}

	/**
	 * The implementation should fill and return a map with context information (e.g., available variables and types).
	 * The map maps a variable name to its type. The returned map is passed to the source viewers of the expression
	 * editor.
	 * 
	 * @return a map containing context information for the expression editor
	 * @generated NOT
	 */
	protected abstract Map<String, EClassifier> getContextInformation();

	/**
	 * @generated NOT
	 */
	public TransactionalEditingDomain getEditingDomain()
	{
		return editingDomain;
	}

	/**
	 * @generated NOT
	 */
	public EClassifier getExpectedClassifier()
	{
		return expectedClassifier;
	}

	/**
	 * @generated NOT
	 */
	public MLExpression getExpression()
	{
		return expression;
	}

	/**
	 * @generated NOT
	 */
	protected void processCurrentInput()
	{
		if (currentTreeValue != null)
		{
			String name = currentTreeValue.eClass().getName();
			if (VIEW_MAP.containsKey(name))
			{
				VIEW_MAP.get(name).processCurrentInput();
			}
		}
	}

	/**
	 * @generated NOT
	 */
	protected void selectionChanged(Widget w)
	{
		if (w instanceof TreeItem)
		{
			currentTreeItem = (TreeItem) w;
			currentTreeValue = (EObject) currentTreeItem.getData();
			changeLayout();
		}
	}

	/**
	 * Sets the context classifier that is passed to the source viewers.
	 * 
	 * @generated NOT
	 */
	public void setContextClassifier(EClassifier contextClassifier)
	{
		this.contextClassifier = contextClassifier;
	}

	/**
	 * @generated NOT
	 */
	public void setEditingDomain(TransactionalEditingDomain editingDomain)
	{
		this.editingDomain = editingDomain;
	}

	/**
	 * @generated NOT
	 */
	public void setExpectedClassifier(EClassifier classifier)
	{
		expectedClassifier = classifier;
	}

	/**
	 * @generated NOT
	 */
	public void setExpression(MLExpression mlExpression)
	{
		expression = mlExpression;
	}

	/**
	 * @generated NOT
	 */
	public void setExpressionOwner(EObject owner)
	{
		expressionOwner = owner;
	}

	/**
	 * @generated NOT
	 */
	public void setRootContainer(EObject rootContainer)
	{
		this.rootContainer = rootContainer;
	}

	/**
	 * @generated NOT
	 */
	public void setStructuralFeature(EStructuralFeature feature)
	{
		this.feature = feature;
	}
}
