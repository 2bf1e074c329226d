/*
 * Variant of the activity expression dialog for an expression held by an output parameter value.
 * Its tree is rooted at the expression owner itself, with a filter that follows the containment
 * chain only for elements directly inside an OutputParameterValue. Context names are gathered the
 * same way as in the parent, from this class's own activity field, which its overriding
 * setActivity sets.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.mlexpressions.util.MlExpressionsUtils;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityParameter;
import de.galvirix.mlsdm.ActivityParameterDirectionEnum;
import de.galvirix.mlsdm.OutputParameterValue;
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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MlsdmEditOutParameterExpressionDialog extends MlsdmEditExpressionDialog {

	/**
	 * Holds this class's own activity; the inherited field is not set here, and the overriding
	 * getContextInformation reads only this one.
	 */
	private Activity	activity;

	public MlsdmEditOutParameterExpressionDialog(Shell parent) {
		super(parent);

		// Same registration as in the inherited constructor; languages that already have a
		// provider are left alone.
		for (String expressionLanguage : MlExpressionsUtils.getAvailableExpressionLanguages()) {
			if (!sourceViewerProviders.containsKey(expressionLanguage)) {
				sourceViewerProviders.put(expressionLanguage, new SourceViewerProvider());
			}
		}
	}

	@Override
	protected void createCallActionHierarchie() {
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
			// Unlike the parent, the input is the owner itself rather than its container.
			callActionHierarchie.setInput(expressionOwner);

			ViewerFilter[] viewerFilters = new ViewerFilter[1];

			viewerFilters[0] = new ViewerFilter() {

				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {

					EObject cont = (EObject) element;
					// The upward walk runs only for elements directly inside an
					// OutputParameterValue; any other element passes only if it is the expression
					// itself. An expression held directly by an OutputParameterValue reaches
					// itself at once and is shown.
					if (cont.eContainer() instanceof OutputParameterValue) {
						while (cont != null && cont != expression)
							cont = cont.eContainer();
					}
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
	protected Map<String, EClassifier> getContextInformation() {

		Map<String, EClassifier> contextInfos = new HashMap<String, EClassifier>();

		if (activity != null) {
			if (activity != null) {

				EClass thisClass = null;

				if (thisClass != null) {
					contextInfos.put("this", thisClass);
				}

				// Keeps parameters whose direction name is not "IN" and that have a non-empty name
				// and a type.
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

			// Story pattern objects are added after the parameters, so on equal names they replace
			// the parameter's type.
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
	public void setActivity(Activity activity) {
		this.activity = activity;
		setRootContainer(activity);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return super.createDialogArea(parent);
	}

}
