package de.galvirix.expressiondialogs;

/**
 * Constants of the expression dialogs: the extension point where plug-ins register a {@link SourceViewerProvider}
 * for an expression language, and how the dialog offers the languages.
 */
public interface MlDiagramConstants
{
	/**
	 * The extension point of the source viewer providers.
	 */
	String EXPRESSION_SOURCE_VIEWER_EXTENSION_POINT_ID = "de.galvirix.expressiondialogs.expressionSourceViewers"; //$NON-NLS-1$

	/**
	 * The attribute that names the expression language of a contribution.
	 */
	String EXPRESSION_LANGUAGE = "expressionLanguage"; //$NON-NLS-1$

	/**
	 * The attribute that names the {@link SourceViewerProvider} class of a contribution.
	 */
	String SOURCE_VIEWER_PROVIDER = "sourceViewerProvider"; //$NON-NLS-1$

	/**
	 * Up to this many expression languages are offered as radio buttons, more in a combo box.
	 */
	int EXPRESSION_EDITOR_RADIO_BUTTON_THRESHOLD = 3;
}
