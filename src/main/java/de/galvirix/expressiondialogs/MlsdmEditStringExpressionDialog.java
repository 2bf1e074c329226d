/*
 * Dialog for editing a string expression that shows, in the tree under the expression's owner,
 * only the edited expression and the elements it contains. It keeps the inherited context
 * information and the inherited source viewer providers, and it changes only how the tree is built
 * and filtered.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlsdm.diagram.part.MlsdmDiagramEditorPlugin;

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

public class MlsdmEditStringExpressionDialog extends MlsdmEditExpressionDialog
{
	public MlsdmEditStringExpressionDialog(Shell parent)
	{
		super(parent);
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

				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element)
				{

					// Any other string expression is hidden together with its subtree, so string
					// expressions nested inside the edited one never appear.
					if (element instanceof MLStringExpression && element != expression)
					{
						return false;
					}
					else
					{
						// The cast requires every tree element to be an EObject.
						EObject container = (EObject) element;

						// Show only elements contained in the edited expression
						while (container != null && container != expression)
						{
							// Climbs one containment level per step; the edited expression matches
							// at once, and an element outside it ends with container null.
							container = container.eContainer();
						}

						if (container == expression)
						{
							return true;
						}

						return false;
					}
				}
			};

			// Because a rejected element hides its children, the edited expression must be a
			// direct child of the owner for anything to be shown.
			callActionHierarchie.setFilters(viewerFilters);
		}

		SelectionListener stdTreeItemlistener = this.createSelectionListener();
		callActionHierarchie.getTree().addSelectionListener(stdTreeItemlistener);

	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		return super.createDialogArea(parent);
	}
}
