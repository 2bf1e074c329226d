/*
 * Specializes the common expression-editing dialog for activity diagrams. The constructor gives
 * every available expression language that lacks one a source viewer provider. It also wraps the
 * views for call-action and string expressions so that an activity edge's guard type follows its
 * guard expression, and installs an activity-call-action view with a return-parameter combo and an
 * import check box. setActivity passes the activity to setRootContainer; createValues fills the
 * activity and parameter lists for the combos from rootContainer, and getContextInformation draws
 * context names from the activity. The tree is filtered to the edited expression, and story
 * pattern object constraints can be reordered with the up and down buttons.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.mlcallactions.ActivityCallAction;
import de.galvirix.mlcallactions.MlcallactionsFactory;
import de.galvirix.mlcallactions.MlcallactionsPackage;
import de.galvirix.mlexpressions.MLExpression;
import de.galvirix.mlexpressions.MlexpressionsPackage;
import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityEdge;
import de.galvirix.mlsdm.ActivityEdgeGuardEnum;
import de.galvirix.mlsdm.ActivityParameter;
import de.galvirix.mlsdm.ActivityParameterDirectionEnum;
import de.galvirix.mlsdm.MlsdmPackage;
import de.galvirix.mlsdm.diagram.part.MlsdmDiagramEditorPlugin;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class MlsdmEditExpressionDialog extends CommonEditExpressionDialog {

	/**
	 * Activity that getContextInformation reads; while it is null (before setActivity) that method
	 * returns an empty map.
	 */
	private Activity				activity;

	public MlsdmEditExpressionDialog(Shell parent) {
		super(parent);

		// Languages that already have a provider keep it; only the missing ones get a plain
		// SourceViewerProvider.
		for (String expressionLanguage : MlExpressionsUtils.getAvailableExpressionLanguages()) {
			if (!sourceViewerProviders.containsKey(expressionLanguage)) {
				sourceViewerProviders.put(expressionLanguage, new SourceViewerProvider());
			}
		}

		// Each of these two class names gets a wrapper around the view already registered under
		// it, so the common behaviour stays and only the guard-type commands are added.
		for (String expressionClass : new String[] { MlcallactionsPackage.Literals.CALL_ACTION_EXPRESSION.getName(),
				MlexpressionsPackage.Literals.ML_STRING_EXPRESSION.getName() }) {
			VIEW_MAP.put(expressionClass, new ExpressionView(VIEW_MAP.get(expressionClass)));
		}
		// Activity call actions use the subclass below, which adds the return-parameter combo and
		// the import check box.
		VIEW_MAP.put(MlcallactionsPackage.Literals.ACTIVITY_CALL_ACTION.getName(), new ActivityCallActionView());
	}

	/**
	 * Adds the guard type handling of activity edges to the common view of an expression class.
	 */
	class ExpressionView extends AbstractView {
		/**
		 * View that input adaptation, input processing and object creation are all delegated to.
		 */
		private final IView commonView;

		ExpressionView(IView commonView) {
			this.commonView = commonView;
		}

		@Override
		public void adaptInputElements() {
			commonView.adaptInputElements();
		}

		public EObject create() {
			return commonView.create();
		}

		@Override
		public void processCurrentInput() {
			commonView.processCurrentInput();
		}

		/**
		 * When an expression is added as an activity edge's guard expression and the edge's guard
		 * type is not BOOLEAN, returns a command that sets it to BOOLEAN so type and expression
		 * agree; otherwise returns null.
		 */
		@Override
		public Command getExtraCommand4Addition(TransactionalEditingDomain domain) {
			if (currentTreeValue instanceof ActivityEdge && feature.equals(MlsdmPackage.eINSTANCE.getActivityEdge_GuardExpression())
					&& ((ActivityEdge) currentTreeValue).getGuardType() != ActivityEdgeGuardEnum.BOOLEAN) {
				return domain.createCommand(SetCommand.class, new CommandParameter(currentTreeValue, MlsdmPackage.eINSTANCE
						.getActivityEdge_GuardType(), ActivityEdgeGuardEnum.BOOLEAN));
			}
			return null;
		}

		/**
		 * Mirror of the addition case: removing an expression that is the guard expression of an
		 * edge whose guard type is BOOLEAN yields a command resetting the type to NONE. Edges with
		 * any other guard type are left alone and null is returned.
		 */
		@Override
		public Command getExtraCommand4Removal(TransactionalEditingDomain domain) {
			EObject container = currentTreeValue.eContainer();
			if (currentTreeValue instanceof MLExpression && container instanceof ActivityEdge
					&& feature.equals(MlsdmPackage.eINSTANCE.getActivityEdge_GuardExpression())
					&& ((ActivityEdge) container).getGuardType() == ActivityEdgeGuardEnum.BOOLEAN) {
				return domain.createCommand(SetCommand.class, new CommandParameter(container, MlsdmPackage.eINSTANCE
						.getActivityEdge_GuardType(), ActivityEdgeGuardEnum.NONE));

			}
			return null;
		}
	}

	class ActivityCallActionView extends CommonEditExpressionDialog.ActivityCallActionView {
		/**
		 * After the common setup, rebuilds the parameter combo with the action's return-value
		 * parameter preselected, matched by name, or with -1 (no selection) when the action has
		 * none.
		 */
		@Override
		public void adaptInputElements() {
			super.adaptInputElements();
			if (((ActivityCallAction) currentTreeValue).getReturnValueParameter() != null) {
				int i = 0;
				// Stops at the first parameter whose non-null name equals the return parameter's
				// name; for names [a, result, b] and return parameter "result", i ends as 1. If no
				// name matches, i ends at the array length, an index the combo does not select.
				for (; i < activityParameterValues.toArray().length; i++) {

					if (((ActivityParameter) activityParameterValues.toArray()[i]).getName() != null
							&& ((ActivityParameter) activityParameterValues.toArray()[i]).getName().equals(
							((ActivityCallAction) currentTreeValue).getReturnValueParameter().getName())) {
						break;
					}
				}

				addOrResetActivityParameterFieldWithCheckBox(i);

			} else
				addOrResetActivityParameterFieldWithCheckBox(-1);
			// The check box starts from the action's current import-output flag.
			activityCheckBox.setSelection(((ActivityCallAction) currentTreeValue).isImportOutputParameters());
			// The combo and check box write their changes to the call action's
			// return-value-parameter and import-output features through the listeners built here.
			activityParameterCombo.addSelectionListener(createComboSelectionListener(MlcallactionsPackage.eINSTANCE
					.getActivityCallAction_ReturnValueParameter(), activityParameterCombo, activityParameterValues));
			activityCheckBox.addSelectionListener(createButtonSelectionListener(
					MlcallactionsPackage.eINSTANCE.getActivityCallAction_ImportOutputParameters(), activityCheckBox,
					currentTreeValue));
			// The common view's check box shows the same flag and is written back when moving on.
			activityCheckBox.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					importOutputCheckBox.setSelection(activityCheckBox.getSelection());
				}
			});

		}

		@Override
		public EObject create() {
			// Creates a fresh, empty call action through the factory rather than delegating to a
			// common view.
			return MlcallactionsFactory.eINSTANCE.createActivityCallAction();
		}
	}

	// grafische darstellung
	@Override
	protected void addOrResetActivityfield(int selection) {

		// Builds a new composite in the lower area each time it is called, with a label above a
		// read-only combo spanning four rows.
		activityField = new Composite(lower, SWT.NONE);
		activityField.setLayout(new GridLayout(1, true));
		activityField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		activityLabel = new Label(activityField, SWT.NONE);
		activityLabel.setText("Activity:");
		activityLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		activityCombo = new Combo(activityField, SWT.READ_ONLY);
		GridData gdTxtvarname = new GridData(GridData.FILL, GridData.FILL, true, true);
		gdTxtvarname.verticalSpan = 4;
		activityCombo.setLayoutData(gdTxtvarname);

		// Activities with a null name are not listed; when there are no activities, the combo
		// stays empty and no selection is made.
		if (activityValues != null && activityValues.size() > 0) {
			for (EObject a : activityValues) {
				if (((Activity) a).getName() != null)
					activityCombo.add(((Activity) a).getName());
			}
			activityCombo.select(selection);
		}
	}

	// grafische darstellung
	@Override
	protected void addOrResetActivityParameterField(int selection) {
		// Same layout as the activity field, but for parameters; it iterates
		// activityParameterValues without a null check, so createValues must have filled that list
		// first.
		activityParameterField = new Composite(lower, SWT.NONE);
		activityParameterField.setLayout(new GridLayout(1, true));
		activityParameterField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		activityParameterLabel = new Label(activityParameterField, SWT.NONE);
		activityParameterLabel.setText("Return Parameter:");
		activityParameterLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		activityParameterCombo = new Combo(activityParameterField, SWT.READ_ONLY);
		GridData gdTxtvarname = new GridData(GridData.FILL, GridData.FILL, true, true);
		gdTxtvarname.verticalSpan = 4;
		activityParameterCombo.setLayoutData(gdTxtvarname);

		for (EObject a : activityParameterValues) {
			if (((ActivityParameter) a).getName() != null)
				activityParameterCombo.add(((ActivityParameter) a).getName());
		}
		activityParameterCombo.select(selection);
	}

	// grafische darstellung
	@Override
	protected void addOrResetActivityParameterFieldWithCheckBox(int selection) {
		// Same as addOrResetActivityParameterField plus an unchecked check box below the combo.
		// ActivityCallActionView.adaptInputElements sets the check box's state and listeners
		// afterwards.
		activityParameterField = new Composite(lower, SWT.NONE);
		activityParameterField.setLayout(new GridLayout(1, true));
		activityParameterField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		activityParameterLabel = new Label(activityParameterField, SWT.NONE);
		activityParameterLabel.setText("Return Parameter:");
		activityParameterLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		activityParameterCombo = new Combo(activityParameterField, SWT.READ_ONLY);
		GridData gdTxtvarname = new GridData(GridData.FILL, GridData.FILL, true, true);
		gdTxtvarname.verticalSpan = 4;
		activityParameterCombo.setLayoutData(gdTxtvarname);

		for (EObject a : activityParameterValues) {
			if (((ActivityParameter) a).getName() != null)
				activityParameterCombo.add(((ActivityParameter) a).getName());
		}
		activityParameterCombo.select(selection);

		activityCheckBox = new Button(activityParameterField, SWT.CHECK);
		activityCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		activityCheckBox.setText("import output parameters");
	}

	/**
	 * Moves the selected constraint one place within its story pattern object's constraint list:
	 * true moves it up, false moves it down, wrapping at the ends. With 3 constraints, moving
	 * index 0 up gives (0 - 1 + 3) % 3 = 2, and moving index 2 down gives (2 + 1) % 3 = 0.
	 */
	@Override
	protected void changeTreePositions(boolean direction) {

		if (currentTreeItem == null)
			return;
		// Saves pending editor input before the constraints are removed and re-added.
		processCurrentInput();

		// The parent tree item's data is cast to StoryPatternObject; the selection listener
		// enables the up and down buttons only for such items.
		StoryPatternObject spo = (StoryPatternObject) currentTreeItem.getParentItem().getData();
		int size = spo.getConstraints().size();
		int oldPos = -1;
		int newPos = -1;
		// Snapshot of the constraints, taken because the list is emptied below.
		MLExpression[] expressions = new MLExpression[size];

		for (int i = 0; i < size; i++) {
			expressions[i] = spo.getConstraints().get(i);
			if (expressions[i].equals(currentTreeValue)) {
				if (direction)
					newPos = (i - 1 + size) % size;
				else
					newPos = (i + 1) % size;
				oldPos = i;
			}
		}

		// remove all constraints, swap the selected one, then add them back in the new order
		for (int j = 0; j < size; j++) {
			// Every removal is a separate command on the editing domain's command stack.
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(spo);
			domain.getCommandStack().execute(
					new RemoveCommand(domain, spo, spo.eClass().getEStructuralFeature("constraints"), expressions[j]));

		}
		// A swap rather than a shift: when wrapping, the selected constraint trades places with
		// the element at the other end of the list.
		MLExpression ex = expressions[oldPos];

		expressions[oldPos] = expressions[newPos];
		expressions[newPos] = ex;

		// Re-adding each constraint in array order rebuilds the list in its new order.
		for (int j = 0; j < size; j++) {
			TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(spo);
			domain.getCommandStack().execute(
					new AddCommand(domain, spo, spo.eClass().getEStructuralFeature("constraints"), expressions[j]));

		}

		// After reordering, selects the item under the first top-level tree item whose data equals
		// the moved constraint, now at expressions[newPos], and refreshes the editor for it.
		if (callActionHierarchie.getTree().getItem(0).getItemCount() > 0) {
			for (TreeItem ti2 : callActionHierarchie.getTree().getItem(0).getItems()) {

				if (ti2.getData().equals(expressions[newPos])) {
					callActionHierarchie.getTree().select(ti2);
					selectionChanged(ti2);
					break;

				}
			}

		}

	}

	// grafische darstellung
	@Override
	protected void addOrResetStringExpressionEditor(String string, String content) {
		// Refreshes the offered languages from the available expression languages every time,
		// before the common editor is built.
		constraintLanguages = MlExpressionsUtils.getAvailableExpressionLanguages();
		super.addOrResetStringExpressionEditor(string, content);
	}

	@Override
	protected void createCallActionHierarchie() {
		// The tree spans three grid columns and has a minimum and preferred size of 500 by 200.
		callActionHierarchie = new TreeViewer(upper, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gridData.minimumWidth = 500;
		gridData.minimumHeight = 200;
		gridData.widthHint = 500;
		gridData.heightHint = 200;
		callActionHierarchie.getTree().setLayoutData(gridData);
		callActionHierarchie.setContentProvider(new AdapterFactoryContentProvider(MlsdmDiagramEditorPlugin.getInstance()
				.getItemProvidersAdapterFactory()));
		callActionHierarchie.setLabelProvider(new AdapterFactoryLabelProvider.ColorProvider(MlsdmDiagramEditorPlugin
				.getInstance().getItemProvidersAdapterFactory(), callActionHierarchie));

		if (expressionOwner != null) {
			// The tree's input is the container of the expression's owner, and the filter below
			// limits what it shows.
			callActionHierarchie.setInput(expressionOwner.eContainer());

			ViewerFilter[] viewerFilters = new ViewerFilter[1];

			// only show elements contained in the edited expression
			viewerFilters[0] = new ViewerFilter() {

				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {

					EObject cont = (EObject) element;
					// Walks up the containment chain; an element passes only if it is the
					// expression itself or lies anywhere inside it. A direct child of the
					// expression reaches it after one step.
					while (cont != null && cont != expression)
						cont = cont.eContainer();

					if (cont == expression) {
						return true;
					} else {
						return false;
					}
				}
			};
			callActionHierarchie.setFilters(viewerFilters);

		}

		SelectionListener stdTreeItemlistener = createSelectionListener();

		callActionHierarchie.getTree().addSelectionListener(stdTreeItemlistener);

	}

	@Override
	protected SelectionListener createSelectionListener() {

		// Every selection first saves the current input and then switches the editor. The up and
		// down buttons are enabled only for items whose parent holds a StoryPatternObject, the
		// constraints that changeTreePositions can reorder.
		SelectionListener stdTreeItemlistener = new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				processCurrentInput();
				selectionChanged(e.item);
				upButton.setEnabled(false);
				downButton.setEnabled(false);

				if (((TreeItem) e.item).getParentItem() != null
						&& ((TreeItem) e.item).getParentItem().getData() instanceof StoryPatternObject) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Double-click or Enter is handled exactly like a plain selection.
				widgetSelected(e);
			}

		};
		return stdTreeItemlistener;

	}

	@Override
	protected void createValues() {
		// Collects every Activity and ActivityParameter reachable from rootContainer for the
		// combos; if rootContainer is null, both lists keep whatever they held before.
		if (rootContainer != null) {
			activityValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer,
					MlsdmPackage.eINSTANCE.getActivity());
		}
		if (rootContainer != null) {
			activityParameterValues = ItemPropertyDescriptor.getReachableObjectsOfType(rootContainer,
					MlsdmPackage.eINSTANCE.getActivityParameter());
		}

	}

	/**
	 * Keeps the activity for getContextInformation and also passes it to setRootContainer.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		setRootContainer(activity);
	}

	/**
	 * Maps names to types for the expression editor. It first adds every parameter whose direction
	 * name is not "IN" and that has a non-empty name and a type, then every named, typed story
	 * pattern object. A later entry replaces an earlier one with the same name, so a story pattern
	 * object named like a parameter wins.
	 */
	@Override
	protected Map<String, EClassifier> getContextInformation() {

		Map<String, EClassifier> contextInfos = new HashMap<String, EClassifier>();

		if (activity != null) {
			if (activity != null) {

				for (ActivityParameter parameter : activity.getParameters()) {
					if (!parameter.getDirection().getName().equals("IN") && parameter.getName() != null
							&& !"".equals(parameter.getName()) && parameter.getType() != null) {
						contextInfos.put(parameter.getName(), parameter.getType());
					}
				}
			} else {

				for (ActivityParameter parameter : activity.getParameters()) {
					if ((parameter.getDirection() == ActivityParameterDirectionEnum.INOUT || parameter
							.getDirection() == ActivityParameterDirectionEnum.OUT)
							&& parameter.getName() != null && !"".equals(parameter.getName()) && parameter.getType() != null) {

						contextInfos.put(parameter.getName(), parameter.getType());
					}
				}
			}

			// eAllContents visits the whole containment tree, so story pattern objects nested at
			// any depth are included.
			TreeIterator<EObject> it = activity.eAllContents();
			while (it.hasNext()) {
				EObject eObject = it.next();
				if (eObject instanceof StoryPatternObject) {
					StoryPatternObject spo = (StoryPatternObject) eObject;
					if (spo.getName() != null && !"".equals(spo.getName()) && spo.getType() != null) {
						contextInfos.put(spo.getName(), spo.getType());
					}
				}
			}
			return contextInfos;

		}
		return contextInfos;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return super.createDialogArea(parent);
	}

}
