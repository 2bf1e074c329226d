/*
 * Dialog for editing an out-parameter expression, like the unfiltered variant, but with a viewer
 * filter that trims the owner's tree according to the kind of expression being edited. The context
 * map combines the activity's non-IN parameters with its named story pattern objects, and it stays
 * empty until setActivity has stored an activity. The filter is installed only together with the
 * tree input, so a dialog without an owner shows an empty, unfiltered tree.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.mlcallactions.CallAction;
import de.galvirix.mlcallactions.CallActionExpression;
import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityParameter;
import de.galvirix.mlsdm.ActivityParameterDirectionEnum;
import de.galvirix.mlsdm.OutputParameterValue;
import de.galvirix.mlsdm.diagram.part.MlsdmDiagramEditorPlugin;
import de.galvirix.mlstorypatterns.AttributeAssignment;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MlsdmEditOutParameterExpressionDialogNew2 extends MlsdmEditExpressionDialog
{
	private Activity	activity;

	/**
	 * Every language reported by MlExpressionsUtils gets a default SourceViewerProvider unless the
	 * inherited map already has one, so existing providers are left in place.
	 */
	public MlsdmEditOutParameterExpressionDialogNew2(Shell parent)
	{
		super(parent);
		for (String expressionLanguage : MlExpressionsUtils.getAvailableExpressionLanguages())
		{
			if (!sourceViewerProviders.containsKey(expressionLanguage))
			{
				sourceViewerProviders.put(expressionLanguage, new SourceViewerProvider());
			}
		}
	}

	@Override
	protected void createCallActionHierarchie()
	{
		callActionHierarchie = new TreeViewer(upper, SWT.NONE);
		// Fills both directions, grabs spare space and spans three grid columns, with a 500 by 200
		// minimum and hint.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gridData.minimumWidth = 500;
		gridData.minimumHeight = 200;
		gridData.widthHint = 500;
		gridData.heightHint = 200;
		callActionHierarchie.getTree().setLayoutData(gridData);

		callActionHierarchie.setContentProvider(
				new AdapterFactoryContentProvider(MlsdmDiagramEditorPlugin.getInstance().getItemProvidersAdapterFactory()));
		callActionHierarchie
				.setLabelProvider(new AdapterFactoryLabelProvider.ColorProvider(
						MlsdmDiagramEditorPlugin.getInstance().getItemProvidersAdapterFactory(), callActionHierarchie));

		if (expressionOwner != null)
		{
			callActionHierarchie.setInput(expressionOwner);

			ViewerFilter[] viewerFilters = new ViewerFilter[1];

			viewerFilters[0] = new ViewerFilter() {

				// Called for each child under a shown parent; in a JFace tree a rejected element
				// also hides its whole subtree.
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element)
				{
					// When a call action expression is edited, every other element is kept only if
					// the edited expression is one of its containers; the expression itself falls
					// through to the branch below that accepts call action expressions.
					if (expression instanceof CallActionExpression && element != expression)
					{
						EObject container = (EObject) element;

						// Only elements nested in the edited call action expression, at any depth, are shown
						if (container.eContainer() != null)
						{
							// Climbs one containment level per step until it reaches the edited
							// expression, or until it passes the root, where container becomes
							// null.
							while (container != null && container != expression)
							{
								container = container.eContainer();
							}
						}

						// A root element with no container skips the climb, so container still
						// equals the element itself and the element is rejected here.
						if (container == expression)
						{
							return true;
						}

						return false;
					}
					else if (expression instanceof MLStringExpression && element instanceof MLStringExpression)
					{
						return true;
					}
					else if (expression instanceof CallActionExpression)
					{
						if (element instanceof CallAction)
						{
							return true;
						}
						else if (element instanceof CallActionExpression)
						{
							return true;
						}
					}

					// Editing an attribute assignment shows attribute assignments and string
					// expressions and hides everything else.
					if (expression instanceof AttributeAssignment)
					{
						if (element instanceof AttributeAssignment)
						{
							return true;
						}
						else if (element instanceof MLStringExpression)
						{
							return true;
						}
					}

					// For a string expression, output parameter values also pass, so elements
					// beneath them can stay visible.
					if (expression instanceof MLStringExpression)
					{
						if (element instanceof OutputParameterValue)
						{
							return true;
						}
						else if (element instanceof MLStringExpression)
						{
							return true;
						}
					}

					// Everything else is hidden, including every element when the edited
					// expression is of none of the kinds above.
					return false;
				}
			};

			// Filters are installed only together with an input, so without an owner nothing is
			// filtered.
			callActionHierarchie.setFilters(viewerFilters);
		}

		SelectionListener stdTreeItemlistener = this.createSelectionListener();
		callActionHierarchie.getTree().addSelectionListener(stdTreeItemlistener);

	}

	@Override
	protected Map<String, EClassifier> getContextInformation()
	{
		// Maps each usable name to its type; it is returned empty when no activity has been set.
		Map<String, EClassifier> contextInfos = new HashMap<String, EClassifier>();

		if (activity != null)
		{
			//Add MslsdmProcessVariables

			if (activity != null)
			{

				EClass thisClass = null;

				if (thisClass != null)
				{
					contextInfos.put("this", thisClass);
				}

				for (ActivityParameter parameter : activity.getParameters())
				{

					// Any direction whose name is not IN passes, covering OUT and INOUT.
					if (!parameter.getDirection().getName().equals("IN"))
					{
						// Parameters with a null or empty name, or without a type, are left out
						// because they cannot be referenced.
						if (parameter.getName() != null && !"".equals(parameter.getName())
								&& parameter.getType() != null)
						{
							contextInfos.put(parameter.getName(), parameter.getType());
						}
					}
				}

			}
			else
			{

				for (ActivityParameter parameter : activity.getParameters())
				{
					if (parameter.getDirection() == ActivityParameterDirectionEnum.INOUT
							|| parameter.getDirection() == ActivityParameterDirectionEnum.OUT)
					{
						if (parameter.getName() != null && !"".equals(parameter.getName())
								&& parameter.getType() != null)
						{
							contextInfos.put(parameter.getName(), parameter.getType());
						}
					}

				}
			}

			//Add Story Pattern Objects
			TreeIterator<EObject> it = activity.eAllContents();
			// Depth-first walk over all contents of the activity; a story pattern object whose
			// name matches a parameter or an earlier object replaces that entry.
			while (it.hasNext())
			{
				EObject eObject = it.next();

				if (eObject instanceof StoryPatternObject)
				{
					StoryPatternObject spo = (StoryPatternObject) eObject;

					if (spo.getName() != null && !"".equals(spo.getName()) && spo.getType() != null)
					{
						contextInfos.put(spo.getName(), spo.getType());
					}
				}

			}

			return contextInfos;
		}
		else
		{
			return contextInfos;
		}
	}

	@Override
	public void setActivity(Activity activity)
	{
		// Stored here for getContextInformation and also handed on as the inherited root
		// container.
		this.activity = activity;
		this.setRootContainer(activity);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		return super.createDialogArea(parent);
	}
}
