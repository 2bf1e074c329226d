package de.galvirix.expressiondialogs;

import java.util.Map;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Makes the source viewer in which an expression of one language is edited. This one shows plain text; plug-ins
 * contribute subclasses for their languages.
 */
public class SourceViewerProvider
{
	/**
	 * One viewer per provider: each createSourceViewer replaces it, and getText and setText act on
	 * the latest one.
	 */
	private SourceViewer	sourceViewer;

	/**
	 * Creates a source viewer over a document that holds the text. The context classifier and the context
	 * information (variable names and their types) are for languages that use them.
	 */
	public SourceViewer createSourceViewer(Composite parent, int style, EClassifier contextClassifier,
			Map<String, EClassifier> contextInformation, String text)
	{
		// No vertical ruler. The plain viewer ignores the context classifier and the context
		// information.
		sourceViewer = new SourceViewer(parent, null, style);
		sourceViewer.setDocument(new Document(text));
		return sourceViewer;
	}

	/**
	 * The text of the source viewer created last.
	 */
	public String getText()
	{
		return sourceViewer.getDocument().get();
	}

	public void setText(String text)
	{
		sourceViewer.getDocument().set(text);
	}

	public void dispose()
	{
		// After this, getText and setText need another createSourceViewer first.
		sourceViewer = null;
	}
}
