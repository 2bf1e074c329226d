/*
 * Dialog for editing an out-parameter expression. It shows the model tree under the expression's
 * owner and offers the activity's non-IN parameters and its named story pattern objects as typed
 * names for the expression. createCallActionHierarchie builds the tree viewer, using one adapter
 * factory for both content and labels. getContextInformation reads only the activity stored by
 * setActivity, so it returns an empty map until setActivity has been called.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityParameter;
import de.galvirix.mlsdm.ActivityParameterDirectionEnum;
import de.galvirix.mlsdm.diagram.part.MlsdmDiagramEditorPlugin;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MlsdmEditOutParameterExpressionDialogNew extends MlsdmEditExpressionDialog
{
	private Activity	activity;

	/**
	 * Every language reported by MlExpressionsUtils gets a default SourceViewerProvider unless the
	 * inherited map already holds one for it, so providers registered earlier are kept rather than
	 * replaced.
	 */
	public MlsdmEditOutParameterExpressionDialogNew(Shell parent)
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
		// Fills and grabs spare space in both directions and spans three columns of the parent
		// grid; the 500 by 200 minimum and hint keep the tree usable when the dialog opens small.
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

		// Without an owner the tree stays empty, but the selection listener below is still
		// attached.
		if (expressionOwner != null)
		{
			callActionHierarchie.setInput(expressionOwner);
		}

		SelectionListener stdTreeItemlistener = this.createSelectionListener();
		callActionHierarchie.getTree().addSelectionListener(stdTreeItemlistener);

	}

	@Override
	protected Map<String, EClassifier> getContextInformation()
	{
		// Maps each name the expression may use to its type; with no activity set, this map is
		// returned empty.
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

					// Any direction whose name is not IN qualifies, so OUT and INOUT parameters
					// are offered.
					if (!parameter.getDirection().getName().equals("IN"))
					{
						// Parameters with a null or empty name, or with no type, are skipped
						// because they cannot be referenced by name.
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
			// eAllContents walks the activity's whole containment tree depth first, so story
			// pattern objects nested at any depth are found; a name already used by a parameter or
			// an earlier object is overwritten by the later entry.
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
		// The activity is kept both here, for context lookup, and as the inherited root container.
		this.activity = activity;
		this.setRootContainer(activity);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		return super.createDialogArea(parent);
	}
}
