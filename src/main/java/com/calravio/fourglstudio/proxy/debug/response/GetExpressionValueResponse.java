package com.calravio.fourglstudio.proxy.debug.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer of <code>Debug.dbgGetExpressionValue</code>: the result code and
 * one <code>&lt;Symbol&gt;</code> holding the value of the expression.
 */
public class GetExpressionValueResponse extends DebugResponse {

	public GetExpressionValueResponse(ResponseMessage p_response) {
		super(p_response);
	}

	/**
	 * Returns the symbol of the expression, or <code>null</code> when the
	 * answer holds none.
	 */
	public GetSymbolsResponseSymbol getSymbol() {
		List<Element> symbols = children(getDebugElement(), "Symbol"); //$NON-NLS-1$
		return symbols.isEmpty() ? null : new GetSymbolsResponseSymbol(symbols.get(0));
	}

	/**
	 * Returns the scope of the expression's symbol, or <code>null</code>.
	 */
	public String getSymbolScope() {
		GetSymbolsResponseSymbol symbol = getSymbol();
		return symbol != null ? symbol.getScope() : null;
	}
}
