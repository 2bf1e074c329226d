/*
 * Builds a notation diagram of two nodes and two links running in opposite directions, all in one
 * resource of a transactional editing domain, and shows it in a GMF viewer. The viewer's factory
 * makes a freeform layer part for the diagram, NodePart for nodes and LinkPart for edges. The
 * tests call Utility on those parts and figures and check modifier texts, line styles, colours,
 * and how a merged pair of links is drawn and laid out. showDiagram runs before each test and
 * tearDown disposes the shell, so every test starts from fresh views.
 */
package de.galvirix.expressiondialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.galvirix.expressiondialogs.figures.CrossFigure;
import de.galvirix.expressiondialogs.figures.ILineIsHideableFigure;
import de.galvirix.expressiondialogs.figures.MlstorypatternsDiagramConstants;
import de.galvirix.mlstorypatterns.MatchTypeEnum;
import de.galvirix.mlstorypatterns.MlstorypatternsFactory;
import de.galvirix.mlstorypatterns.ModifierEnum;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.draw2d.ui.figures.PolylineConnectionEx;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.IdentityAnchor;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.RelativeBendpoints;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays the story pattern diagram editor: two nodes and two opposite links, shown by its edit parts.
 */
public class DiagramHelpersTest
{
	/**
	 * Takes its connections from the view's source and target edges, so the viewer makes link
	 * parts for both links and joins them to their end nodes; the domain and the semantic element
	 * come from the view.
	 */
	static class NodePart extends AbstractGraphicalEditPart implements IGraphicalEditPart
	{
		protected IFigure createFigure()
		{
			return new Figure();
		}

		protected void createEditPolicies()
		{
		}

		protected List<?> getModelSourceConnections()
		{
			return ((View) getModel()).getSourceEdges();
		}

		protected List<?> getModelTargetConnections()
		{
			return ((View) getModel()).getTargetEdges();
		}

		public TransactionalEditingDomain getEditingDomain()
		{
			// Finds the domain through the view's resource, so it only works once showDiagram has
			// added the resource to the domain's resource set.
			return TransactionUtil.getEditingDomain((View) getModel());
		}

		public EObject resolveSemanticElement()
		{
			return ((View) getModel()).getElement();
		}
	}

	/**
	 * Keeps the hide flag and the last dash pattern it was given, so the tests can read both.
	 */
	static class LinkFigure extends PolylineConnectionEx implements ILineIsHideableFigure
	{
		boolean hideLine;

		int[] lineDash;

		public boolean isHideLine()
		{
			return hideLine;
		}

		public void setHideLine(boolean hideLine)
		{
			this.hideLine = hideLine;
		}

		public void setLineDash(int[] lineDash)
		{
			super.setLineDash(lineDash);
			// The array is kept as well as passed on, because a test compares it element by
			// element.
			this.lineDash = lineDash;
		}
	}

	/**
	 * Edit policies are left empty, so the part only shows the edge with a LinkFigure.
	 */
	static class LinkPart extends ConnectionNodeEditPart
	{
		LinkPart(View view)
		{
			super(view);
		}

		protected IFigure createFigure()
		{
			return new LinkFigure();
		}

		protected void createEditPolicies()
		{
		}
	}

	private Shell shell;

	private DiagramGraphicalViewer viewer;

	private TransactionalEditingDomain domain;

	private Node first, second;

	/**
	 * there runs from first to second and back from second to first; each has its own element with
	 * the NONE modifier.
	 */
	private Edge there, back;

	private StoryPatternObject element(ModifierEnum modifier)
	{
		StoryPatternObject element = MlstorypatternsFactory.eINSTANCE.createStoryPatternObject();
		element.setModifier(modifier);
		return element;
	}

	private Edge edge(Diagram diagram, Node source, Node target)
	{
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		edge.setElement(element(ModifierEnum.NONE));
		edge.setSource(source);
		edge.setTarget(target);
		// insertEdge makes the diagram contain the edge, so it lands in the resource together with
		// the diagram.
		diagram.insertEdge(edge);
		return edge;
	}

	private static IdentityAnchor anchor(String id)
	{
		IdentityAnchor anchor = NotationFactory.eINSTANCE.createIdentityAnchor();
		anchor.setId(id);
		return anchor;
	}

	@Before
	public void showDiagram()
	{
		domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		first = NotationFactory.eINSTANCE.createNode();
		first.setElement(element(ModifierEnum.CREATE));
		second = NotationFactory.eINSTANCE.createNode();
		second.setElement(element(ModifierEnum.DESTROY));
		diagram.insertChild(first);
		diagram.insertChild(second);
		there = edge(diagram, first, second);
		back = edge(diagram, second, first);
		XMIResourceImpl resource = new XMIResourceImpl(URI.createURI("pattern.notation"));
		resource.getContents().add(diagram);
		// The semantic elements become extra roots of the same resource, so they are in the
		// domain's resource set too.
		resource.getContents().addAll(Arrays.asList(first.getElement(), second.getElement(), there.getElement(), back.getElement()));
		domain.getResourceSet().getResources().add(resource);

		shell = new Shell(Display.getDefault());
		viewer = new DiagramGraphicalViewer();
		viewer.createControl(shell);
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		// Each part the factory makes is registered by its view in the viewer's registry, which
		// part() reads.
		viewer.setEditPartFactory((context, model) -> {
			if (model instanceof Edge)
			{
				return new LinkPart((View) model);
			}
			// The diagram's part shows a freeform layer and lists the nodes as its children; any
			// other model that is not an edge gets a NodePart.
			EditPart part = model instanceof Diagram ? new AbstractGraphicalEditPart()
			{
				protected IFigure createFigure()
				{
					return new FreeformLayer();
				}

				protected void createEditPolicies()
				{
				}

				protected List<?> getModelChildren()
				{
					return ((View) getModel()).getChildren();
				}
			} : new NodePart();
			part.setModel(model);
			return part;
		});
		// setContents builds the whole part tree, and the link parts through NodePart's connection
		// lists.
		viewer.setContents(diagram);
	}

	@After
	public void tearDown()
	{
		shell.dispose();
	}

	private IGraphicalEditPart part(View view)
	{
		// The registry gives null for a view that has no part in this viewer.
		return (IGraphicalEditPart) viewer.getEditPartRegistry().get(view);
	}

	private LinkFigure figure(Edge edge)
	{
		return (LinkFigure) part(edge).getFigure();
	}

	@Test
	public void modifierTextNamesCreateAndDestroyOnly()
	{
		// The first node's element is CREATE, the second's DESTROY and the link's NONE, for which
		// the expected text is empty.
		assertEquals("<<create>>", Utility.adaptStoryPatternElementModifierText(part(first)));
		assertEquals("<<destroy>>", Utility.adaptStoryPatternElementModifierText(part(second)));
		assertEquals("", Utility.adaptStoryPatternElementModifierText(part(there)));
	}

	@Test
	public void optionalLinksAreDashedOthersSolidAndTheFirstCrossGoes()
	{
		LinkFigure link = figure(there);
		CrossFigure cross = new CrossFigure();
		CrossFigure secondCross = new CrossFigure();
		link.add(cross);
		link.add(secondCross);
		// OPTIONAL is expected to give a custom dash of 15 on and 10 off, and to remove the
		// earlier cross, leaving the later one as the last child.
		Utility.adaptLineStyle(link, MatchTypeEnum.OPTIONAL);
		assertEquals(Graphics.LINE_CUSTOM, link.getLineStyle());
		assertArrayEquals(new int[] { 15, 10 }, link.lineDash);
		assertEquals(Arrays.asList(secondCross), link.getChildren().subList(link.getChildren().size() - 1, link.getChildren().size()));
		assertFalse(link.getChildren().contains(cross));
		// Switching to NEGATIVE is expected to restore a solid line.
		Utility.adaptLineStyle(link, MatchTypeEnum.NEGATIVE);
		assertEquals(Graphics.LINE_SOLID, link.getLineStyle());
	}

	@Test
	public void colourFollowsTheModifier()
	{
		IFigure figure = part(first).getFigure();
		// Each modifier is expected to set exactly the matching constant, compared by identity.
		Utility.adaptColor(figure, ModifierEnum.NONE);
		assertSame(MlstorypatternsDiagramConstants.MODIFIER_NONE_COLOR, figure.getForegroundColor());
		Utility.adaptColor(figure, ModifierEnum.CREATE);
		assertSame(MlstorypatternsDiagramConstants.MODIFIER_CREATE_COLOR, figure.getForegroundColor());
		Utility.adaptColor(figure, ModifierEnum.DESTROY);
		assertSame(MlstorypatternsDiagramConstants.MODIFIER_DESTROY_COLOR, figure.getForegroundColor());
	}

	@Test
	public void mergedLinksShowTheMasterAndLayTheSlaveOnIt()
	{
		RelativeBendpoints bendpoints = NotationFactory.eINSTANCE.createRelativeBendpoints();
		// Distinct offsets and anchor ids on there make it possible to read off exactly how back
		// is reversed and swapped.
		bendpoints.setPoints(Arrays.asList(new RelativeBendpoint(1, 2, 3, 4), new RelativeBendpoint(5, 6, 7, 8)));
		there.setBendpoints(bendpoints);
		there.setSourceAnchor(anchor("source"));
		there.setTargetAnchor(anchor("target"));
		// Records, for every change notification on back, whether a write transaction was open at
		// the time.
		final List<Boolean> inTransaction = new ArrayList<Boolean>();
		back.eAdapters().add(new AdapterImpl()
		{
			public void notifyChanged(Notification notification)
			{
				inTransaction.add(domain.isWriteTransactionInProgress());
			}
		});

		// With the flag false, only the figures are expected to change: there keeps its line,
		// back's line is hidden and back's model is left alone.
		Utility.trackMergedLinks((ConnectionNodeEditPart) part(there), back.getElement(), false);
		assertFalse(figure(there).isHideLine());
		assertTrue(figure(back).isHideLine());
		assertTrue(inTransaction.isEmpty());

		// With the flag true, back is expected to get points (7,8,5,6) and (3,4,1,2) and swapped
		// anchor ids, the same result UpdateMergedLinkDeferredCommand gives.
		Utility.trackMergedLinks((ConnectionNodeEditPart) part(there), back.getElement(), true);
		List<?> points = ((RelativeBendpoints) back.getBendpoints()).getPoints();
		List<Integer> offsets = new ArrayList<Integer>();
		for (Object point : points)
		{
			RelativeBendpoint bendpoint = (RelativeBendpoint) point;
			offsets.addAll(Arrays.asList(bendpoint.getSourceX(), bendpoint.getSourceY(), bendpoint.getTargetX(), bendpoint.getTargetY()));
		}
		assertEquals(Arrays.asList(7, 8, 5, 6, 3, 4, 1, 2), offsets);
		assertEquals("target", ((IdentityAnchor) back.getSourceAnchor()).getId());
		assertEquals("source", ((IdentityAnchor) back.getTargetAnchor()).getId());
		// At least one change to back must have been made, and every change must have happened
		// inside a write transaction.
		assertFalse(inTransaction.isEmpty() || inTransaction.contains(false));

		// Once back is selected, the hidden line is expected to switch to there, so the selected
		// link is the one shown.
		viewer.select(part(back));
		Utility.trackMergedLinks((ConnectionNodeEditPart) part(there), back.getElement(), false);
		assertTrue(figure(there).isHideLine());
		assertFalse(figure(back).isHideLine());
	}

	@Test
	public void nothingChangesWithoutAnOppositeLinkOrAGraphicalTarget()
	{
		// there's own element gives no opposite link, and a LinkPart never added to the viewer has
		// no graphical target; neither call may hide a line or give back any bendpoints.
		Utility.trackMergedLinks((ConnectionNodeEditPart) part(there), there.getElement(), true);
		Utility.trackMergedLinks(new LinkPart(there), back.getElement(), true);
		assertFalse(figure(there).isHideLine() || figure(back).isHideLine());
		assertNull(back.getBendpoints());
	}
}
