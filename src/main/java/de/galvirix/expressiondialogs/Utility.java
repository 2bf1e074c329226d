/*
 * Static helpers for a diagram editor of story patterns. They query Ecore packages for concrete
 * subclasses, turn guard enums into display text and back, style figures by match type and
 * modifier, and build operation signatures and filter ids. trackMergedLinks pairs a link with the
 * opposite connection that leaves its target node, hides one of the two lines, and can run a
 * deferred update through executeCommand, which wraps a GEF command in an EMF operation on the
 * part's editing domain. The only shared state is the public comparator, which
 * getConcreteSubclasses uses for sorting.
 */
package de.galvirix.expressiondialogs;

import de.galvirix.expressiondialogs.edit.commands.UpdateMergedLinkDeferredCommand;
import de.galvirix.expressiondialogs.figures.CrossFigure;
import de.galvirix.expressiondialogs.figures.ILineIsHideableFigure;
import de.galvirix.expressiondialogs.figures.MlstorypatternsDiagramConstants;
import de.galvirix.mlcore.MLNamedElement;
import de.galvirix.mlsdm.Activity;
import de.galvirix.mlsdm.ActivityEdgeGuardEnum;
import de.galvirix.mlstorypatterns.MatchTypeEnum;
import de.galvirix.mlstorypatterns.ModifierEnum;
import de.galvirix.mlstorypatterns.StoryPatternElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EParameter;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.query.conditions.booleans.BooleanCondition;
import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;
import org.eclipse.emf.query.conditions.eobjects.EObjectInstanceCondition;
import org.eclipse.emf.query.conditions.eobjects.structuralfeatures.EObjectAttributeValueCondition;
import org.eclipse.emf.query.conditions.eobjects.structuralfeatures.EObjectReferenceValueCondition;
import org.eclipse.emf.query.statements.FROM;
import org.eclipse.emf.query.statements.SELECT;
import org.eclipse.emf.query.statements.WHERE;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.util.EditPartUtil;
import org.eclipse.gmf.runtime.draw2d.ui.figures.PolylineConnectionEx;
import org.eclipse.gmf.runtime.notation.View;

public class Utility
{
	public static Collection<EObject> getConcreteSubclasses(EClass p_superClass, Collection<EPackage> p_searchedPackages)
	{
		EObjectCondition notAbstractCondition = new EObjectAttributeValueCondition(EcorePackage.eINSTANCE.getEClass_Abstract(), new BooleanCondition(false));
		EObjectCondition notInterfaceCondition = new EObjectAttributeValueCondition(EcorePackage.eINSTANCE.getEClass_Interface(), new BooleanCondition(false));
		// eAllSuperTypes holds only ancestors, so p_superClass itself is never part of the result.
		EObjectCondition subclassCondition = new EObjectReferenceValueCondition(EcorePackage.eINSTANCE.getEClass_EAllSuperTypes(), new EObjectInstanceCondition(p_superClass));

		// The three conditions are joined with AND over the contents of the searched packages, so
		// a class is kept only if it is neither abstract nor an interface and inherits from
		// p_superClass.
		SELECT statement = new SELECT(new FROM(p_searchedPackages), new WHERE(notAbstractCondition.AND(notInterfaceCondition).AND(subclassCondition)));
		// The query result is copied into an ArrayList so that it can be sorted in place.
		List<EObject> list = new ArrayList<EObject>(statement.execute());

		Collections.sort(list,eObjectClassComparator); 

		return list;
	}

	/**
	 * Orders by EClass name. A non-EClass argument causes a ClassCastException, and a class
	 * without a name causes a NullPointerException.
	 */
	public static Comparator<EObject> eObjectClassComparator = new Comparator<EObject>()
	{
		@Override
		public int compare(EObject first, EObject second)
		{
			// this assumes that all EObjects that are passed as arguments to this Comparator are of instance EClass
			EClass firstClass = (EClass) first;
			EClass secondClass = (EClass) second;
			return firstClass.getName().compareTo(secondClass.getName());
		}
		
		};

	public static String GuardEnum2String(ActivityEdgeGuardEnum guardenum)
	{
		// Lower-cases the constant name and turns underscores into spaces, so a constant named A_B
		// becomes "a b".
		return guardenum.toString().toLowerCase().replaceAll("_", " ");
	}

	public static ActivityEdgeGuardEnum String2GuardEnum(String guard)
	{
		// Reverses GuardEnum2String: "a b" becomes A_B. Text that matches no constant makes
		// valueOf throw IllegalArgumentException.
		return ActivityEdgeGuardEnum.valueOf(guard.replaceAll(" ", "_").toUpperCase());
	}

	public static String adaptStoryPatternElementModifierText(IGraphicalEditPart editPart)
	{
		View node = (View) editPart.getModel();
		StoryPatternElement element = (StoryPatternElement) node.getElement();
		// Only CREATE and DESTROY get a stereotype label. Every other modifier falls through and
		// gets an empty label.
		switch (element.getModifier())
		{
		case CREATE:
			return "<<create>>";
		case DESTROY:
			return "<<destroy>>";
		}
		return "";
	}

	public static void adaptLineStyle(PolylineConnectionEx figure, MatchTypeEnum spMatch)
	{

		List<?> l = figure.getChildren();
		Iterator<?> it = l.iterator();

		while (it.hasNext())
		{
			Object o = it.next();
			// Only the first CrossFigure child is removed. The break ends the iteration as soon as
			// the child list has changed.
			if (o instanceof CrossFigure)
			{
				figure.remove((CrossFigure) o);
				break;
			}
		}

		switch (spMatch)
		{
		case OPTIONAL:
			figure.setLineStyle(Graphics.LINE_CUSTOM);
			// The dash pattern is 15 pixels drawn and then 10 pixels skipped.
			figure.setLineDash(new int[] {15, 10});
			break;
		default:
			figure.setLineStyle(Graphics.LINE_SOLID);
			break;
		}
	}

	public static void adaptColor(IFigure figure, ModifierEnum spMod)
	{
		switch (spMod)
		{
		case NONE:
			figure.setForegroundColor(MlstorypatternsDiagramConstants.MODIFIER_NONE_COLOR);
			break;
		case CREATE:
			figure.setForegroundColor(MlstorypatternsDiagramConstants.MODIFIER_CREATE_COLOR);
			break;
		case DESTROY:
			figure.setForegroundColor(MlstorypatternsDiagramConstants.MODIFIER_DESTROY_COLOR);
			break;
		// Any modifier that is not listed gets the same colour as NONE.
		default:
			figure.setForegroundColor(MlstorypatternsDiagramConstants.MODIFIER_NONE_COLOR);
			break;
		}
	}
	
	public static void trackMergedLinks(ConnectionNodeEditPart linkEditPart, EObject opLink, boolean trackFully)
	{
		EditPart targetPart = linkEditPart.getTarget();
		if ((targetPart instanceof IGraphicalEditPart) == false)
		{
			return;
		}
		ConnectionNodeEditPart oppositeEditPart = null;
		// Looks for the link that runs back, which is a connection leaving this link's target
		// whose semantic element is opLink. If none exists, nothing is changed.
		for (Object part : ((IGraphicalEditPart) targetPart).getSourceConnections())
		{
			if (part instanceof ConnectionNodeEditPart && ((ConnectionNodeEditPart) part).resolveSemanticElement() == opLink)
			{
				oppositeEditPart = (ConnectionNodeEditPart) part;
				break;
			}
		}
		if (oppositeEditPart == null)
		{
			return;
		}
		else
		{
			ConnectionNodeEditPart masterPart;
			ConnectionNodeEditPart slavePart;
			// When the opposite part is selected, it is treated as the one just edited and becomes
			// the master. Otherwise this link is the master. In both cases only the master's line
			// stays visible.
			if (oppositeEditPart.getSelected() != EditPart.SELECTED_NONE)
			{
				//oppositeEditPart is the part that was modified, so it has to be the master
				((ILineIsHideableFigure) linkEditPart.getFigure()).setHideLine(true);
				((ILineIsHideableFigure) oppositeEditPart.getFigure()).setHideLine(false);
				masterPart = oppositeEditPart;
				slavePart = linkEditPart;
			}
			else
			{
				//either linkEditPart is the part that was modified or nothing was modified, so it has to be the master by default
				((ILineIsHideableFigure) oppositeEditPart.getFigure()).setHideLine(true);
				((ILineIsHideableFigure) linkEditPart.getFigure()).setHideLine(false);
				masterPart = linkEditPart;
				slavePart = oppositeEditPart;
			}

			// Without trackFully, only the line visibility changes. With it, the slave is also
			// updated from the master through a deferred command on the master's editing domain.
			if (trackFully)
			{
				TransactionalEditingDomain editingDomain = masterPart.getEditingDomain();
				Command cmd = new ICommandProxy( new UpdateMergedLinkDeferredCommand(editingDomain, masterPart, slavePart));
				Utility.executeCommand(cmd, masterPart);
			}
		}
	}
	
	public static void executeCommand(final Command cmd, IGraphicalEditPart part)
	{
		Map<String, Boolean> options = null;
		// This defaults to true when the viewer is not a DiagramGraphicalViewer, so such viewers
		// always get the unprotected option.
		boolean isActivating = true;

		final EditPartViewer viewer = part.getViewer();
		if (viewer instanceof DiagramGraphicalViewer)
		{
			isActivating = ((DiagramGraphicalViewer) viewer).isInitializing();
		}

		// While the viewer is initializing, or when no write transaction is open for the part, the
		// operation runs with the "unprotected" option. Otherwise options stay null and the
		// domain's default behaviour applies.
		if (isActivating || !EditPartUtil.isWriteTransactionInProgress(part, false, false))
			options = Collections.singletonMap("unprotected", Boolean.TRUE); //$NON-NLS-1$

		final AbstractEMFOperation operation = new AbstractEMFOperation(part.getEditingDomain(), "", options)
		{

			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
			{
				cmd.execute();
				return Status.OK_STATUS;
			}
		};
		try
		{
			operation.execute(new NullProgressMonitor(), null);
		}
		catch (ExecutionException p_ex)
		{
			// A failure is only printed. The caller gets no return value or exception to react to.
			p_ex.printStackTrace();
		}
	}
	
	public static String getSpecificationString(EOperation specification)
	{
		String s = "";
		// Returns an empty string when the operation is null, has no containing class, or its
		// class is not in a package.
		if (specification != null && specification.getEContainingClass() != null
				&& specification.getEContainingClass().getEPackage() != null)
		{
			// With a class Person, an operation rename(EString name) and return type EBoolean,
			// this builds "Person.rename(EString name):EBoolean".
			s = specification.getEContainingClass().getName() + "."
					+ specification.getName();
			s += "(";

			if (!specification.getEParameters().isEmpty())
			{
				for (Iterator<EParameter> it = specification.getEParameters()
						.iterator(); it.hasNext();)
				{
					EParameter param = it.next();
					s += param.getEType().getName() + " " + param.getName() //$NON-NLS-1$
							+ ", "; //$NON-NLS-1$
				}
				// Removes the trailing ", " that follows the last parameter. An operation without
				// parameters skips this and yields "()".
				s = s.substring(0, s.length() - 2);
			}
			s += ")"; //$NON-NLS-1$
			if (specification.getEType() != null)
			{
				// The ":type" suffix is added only when the operation has a return type.
				s += ":" + specification.getEType().getName(); //$NON-NLS-1$
			}
		}
		else
		{
			s = "";
		}
		return s;
	}

	public static String getFilterId(EObject nElem)
	{
		// An object whose EClass is named Activity gives the id "Activity: ".
		return nElem.eClass().getName() + ": ";
	}
	
	public static Activity getActivity(MLNamedElement element)
	{
		// walk up the containment hierarchy until an activity or the root is reached
		while (true)
		{
			// The walk starts at the container, so an element that is itself an Activity is not
			// returned. If a container is not an MLNamedElement, the cast throws a
			// ClassCastException.
			element = (MLNamedElement) element.eContainer();

			if (element == null)
			{
				// Reaching the root without passing an Activity returns null.
				return null;
			}
			if (element instanceof Activity)
			{
				break;
			}
		}
		return (Activity) element;
	}
}
