package de.galvirix.mlexpressions.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * @generated NOT
 */
public class MlExpressionsUtils
{
	/**
	 * The extension point where plug-ins contribute expression languages.
	 */
	public static final String EXPRESSION_LANGUAGES_EXTENSION_POINT_ID = "de.galvirix.mlexpressions.expressionLanguages"; //$NON-NLS-1$

	/**
	 * The attribute that names a contributed language.
	 */
	public static final String EXPRESSION_LANGUAGE = "expressionLanguage"; //$NON-NLS-1$

	/**
	 * @return the contributed expression languages in the order of their contributions; empty where there is no
	 *         extension registry
	 */
	public static List<String> getAvailableExpressionLanguages()
	{
		List<String> languages = new ArrayList<String>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null)
		{
			for (IConfigurationElement configurationElement : registry
				.getConfigurationElementsFor(EXPRESSION_LANGUAGES_EXTENSION_POINT_ID))
			{
				String language = configurationElement.getAttribute(EXPRESSION_LANGUAGE);
				if (language != null && !"".equals(language)) //$NON-NLS-1$
				{
					languages.add(language);
				}
			}
		}
		return languages;
	}
}
