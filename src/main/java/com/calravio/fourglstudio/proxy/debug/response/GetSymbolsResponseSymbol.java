package com.calravio.fourglstudio.proxy.debug.response;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A symbol (variable) of a process, as answered by
 * <code>Debug.dbgGetSymbols</code> and <code>Debug.dbgGetExpressionValue</code>:
 * 
 * <pre>
 * &lt;Symbol&gt;&lt;name/&gt;&lt;type/&gt;&lt;scope/&gt;&lt;isArray&gt;1|0&lt;/isArray&gt;&lt;isBased&gt;1|0&lt;/isBased&gt;&lt;isFixed&gt;1|0&lt;/isFixed&gt;
 *   &lt;dimension&gt;n&lt;/dimension&gt;* &lt;Value&gt;&lt;format/&gt;&lt;value/&gt;&lt;/Value&gt;*
 * &lt;/Symbol&gt;
 * </pre>
 * 
 * Local symbols are named <code>function.variable</code>.
 */
public class GetSymbolsResponseSymbol {

	private String m_name;
	private String m_type;
	private String m_scope;
	private boolean m_isArray;
	private boolean m_isBased;
	private boolean m_isFixed;
	private int[] m_dimensions = new int[0];
	private List<Element> m_values;

	/**
	 * Creates the symbol of a <code>Symbol</code> element.
	 */
	public GetSymbolsResponseSymbol(Element p_symbol) {
		m_name = DebugResponse.childText(p_symbol, "name"); //$NON-NLS-1$
		m_type = DebugResponse.childText(p_symbol, "type"); //$NON-NLS-1$
		m_scope = DebugResponse.childText(p_symbol, "scope"); //$NON-NLS-1$
		m_isArray = "1".equals(DebugResponse.childText(p_symbol, "isArray")); //$NON-NLS-1$ //$NON-NLS-2$
		m_isBased = "1".equals(DebugResponse.childText(p_symbol, "isBased")); //$NON-NLS-1$ //$NON-NLS-2$
		m_isFixed = "1".equals(DebugResponse.childText(p_symbol, "isFixed")); //$NON-NLS-1$ //$NON-NLS-2$
		List<Element> dimensions = DebugResponse.children(p_symbol, "dimension"); //$NON-NLS-1$
		m_dimensions = new int[dimensions.size()];
		for (int i = 0; i < m_dimensions.length; i++) {
			m_dimensions[i] = Integer.parseInt(dimensions.get(i).getTextContent().trim());
		}
		m_values = DebugResponse.children(p_symbol, "Value"); //$NON-NLS-1$
	}

	/**
	 * Creates the symbol of one element of an array.
	 * 
	 * @param p_arrayName
	 *            the name of the array
	 * @param p_element
	 *            the element, with its values
	 * @param p_type
	 *            the type of the array elements
	 */
	public GetSymbolsResponseSymbol(String p_arrayName, GetArrayValuesResponseElement p_element, String p_type) {
		m_name = p_arrayName;
		m_type = p_type;
		m_values = DebugResponse.children(p_element.m_element, "Value"); //$NON-NLS-1$
	}

	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}

	/**
	 * Returns the scope of the symbol: local, global, internal or external.
	 */
	public String getScope() {
		return m_scope;
	}

	public boolean isArray() {
		return m_isArray;
	}

	public boolean isBased() {
		return m_isBased;
	}

	public boolean isFixed() {
		return m_isFixed;
	}

	/**
	 * Returns the size of each dimension of an array symbol.
	 */
	public int[] getArrayDimensions() {
		return m_dimensions;
	}

	/**
	 * Returns the values of the symbol, each in its format.
	 */
	public GetSymbolsResponseSymbolValue[] getFormattedValues() {
		GetSymbolsResponseSymbolValue[] values = new GetSymbolsResponseSymbolValue[m_values.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = new GetSymbolsResponseSymbolValue(m_values.get(i));
		}
		return values;
	}
}
