/*
 * Checks that the string-expression dialog and the three out-parameter dialogs edit the text of an
 * MLStringExpression through the visible source viewer. Each dialog writes that text to the model
 * when closed. The out-parameter dialogs must also create their viewers with the activity's
 * context.
 */
package de.galvirix.expressiondialogs;

import static org.junit.Assert.assertEquals;

import de.galvirix.mlexpressions.MLStringExpression;
import de.galvirix.mlsdm.ActivityFinalNode;
import de.galvirix.mlsdm.MlsdmPackage;
import de.galvirix.mlsdm.OutputParameterValue;
import de.galvirix.mlsdm.StoryNode;
import de.galvirix.mlstorypatterns.MlstorypatternsPackage;
import de.galvirix.mlstorypatterns.StoryPatternObject;

import org.junit.Test;

public class StringAndOutParameterDialogsTest extends DialogHarness
{
	@Test
	public void stringExpressionDialogEditsAConstraintOfItsOwner()
	{
		StoryPatternObject c = ((StoryNode) activity.getNodes().get(0)).getStoryPattern().getStoryPatternObjects().get(0);
		MLStringExpression first = (MLStringExpression) c.getConstraints().get(0);
		// Opened on the first constraint of pattern object c, whose text is c.balance > 0.
		open(new MlsdmEditStringExpressionDialog(shell), c, MlstorypatternsPackage.Literals.STORY_PATTERN_OBJECT__CONSTRAINTS, first);
		select(first);
		assertEquals("c.balance > 0", visibleSourceViewer().getText());
		visibleSourceViewer().setText("c.balance > 10");
		dialog.close();
		assertEquals("c.balance > 10", first.getExpressionString());
	}

	@Test
	public void outParameterDialogsOfferTheContextAndEditTheValue()
	{
		OutputParameterValue value = ((ActivityFinalNode) activity.getNodes().get(1)).getOutParameterValues().get(0);
		MLStringExpression expression = (MLStringExpression) value.getParameterValue();
		for (MlsdmEditExpressionDialog outParameterDialog : new MlsdmEditExpressionDialog[] {
			new MlsdmEditOutParameterExpressionDialog(shell), new MlsdmEditOutParameterExpressionDialogNew(shell),
			new MlsdmEditOutParameterExpressionDialogNew2(shell) })
		{
			// Reset on each pass so the assertion proves that this dialog's viewer received the
			// context, not an earlier dialog's viewer.
			ContextRecordingProvider.context = null;
			open(outParameterDialog, value, MlsdmPackage.Literals.OUTPUT_PARAMETER_VALUE__PARAMETER_VALUE, expression);
			select(expression);
			assertEquals(expectedContext(), ContextRecordingProvider.context);
			// Each dialog writes its own class name, so a pass cannot succeed on text left by the
			// pass before.
			String text = outParameterDialog.getClass().getSimpleName();
			visibleSourceViewer().setText(text);
			dialog.close();
			assertEquals(text, expression.getExpressionString());
		}
	}
}
