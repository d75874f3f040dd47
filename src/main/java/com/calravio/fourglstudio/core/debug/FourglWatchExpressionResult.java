/*
 * Turns the debug runtime's reply to a watch expression into either a value or an error list. The
 * constructor stores the text and frame, then determineResult wraps the response in
 * GetExpressionValueResponse and accepts it only when a symbol is present with both name and type,
 * the result code is "0" and the type is not "unknown". Every other case sets a single message,
 * such as "x cannot be resolved" for the expression "x", and a null value. Accepted replies go to
 * createValue, which builds a composed value holding one variable for the symbol.
 */
package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.model.FourglValueComposed;
import com.calravio.fourglstudio.core.debug.model.FourglValueSimple;
import com.calravio.fourglstudio.core.debug.model.FourglVariable;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.proxy.debug.response.GetExpressionValueResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionResult;

public class FourglWatchExpressionResult implements IWatchExpressionResult {

    private static final String UNKNOWN = "unknown";
    private static final String CANNOT_BE_RESOLVED = " cannot be resolved";
    
    private IFourglStackFrame stackFrame = null;
    private IValue value = null;
    private String[] errors = null;
    private String expressionText = null;
    private GetExpressionValueResponse expressionValueResponse = null;

    public FourglWatchExpressionResult( IFourglStackFrame stackFrame, String expressionText, ResponseMessage response ) {
        setExpressionText( expressionText );
        setStackFrame( stackFrame );
        determineResult( response );
    }
    
    /**
     * setExpressionValueResponse must come first, since getExpressionValueResponseSymbol reads the
     * stored response and would fail on null.
     */
    private void determineResult( ResponseMessage response ){
        setExpressionValueResponse( new GetExpressionValueResponse( response ) );
        if( getExpressionValueResponseSymbol() != null ){    
            if( getExpressionValueResponseSymbol().getName() != null && getExpressionValueResponseSymbol().getType() != null ){        
                setErrors( null );
                
                if( getExpressionValueResponse().getResult().equals( "0" ) ){
                    if( getExpressionValueResponseSymbol().getType().equals( UNKNOWN ) ){
                        setErrors( new String[]{ getExpressionText() + CANNOT_BE_RESOLVED } );
                        setValue( null );
                    }else{
                        createValue();
                    }
                }else{
                    setErrors( new String[]{ getExpressionText() + CANNOT_BE_RESOLVED } );
                    setValue( null );
                }    
            }else{
                setErrors( new String[]{ getExpressionText() + CANNOT_BE_RESOLVED } );
                setValue( null );
            }       
        }else{
            setErrors( new String[]{ getExpressionText() + CANNOT_BE_RESOLVED } );
            setValue( null );
        }
    }
    
    private void createValue(){
        try{
            FourglVariable variable = new FourglVariable( getStackFrame(), getExpressionValueResponseSymbol(), getExpressionValueResponse().getSymbolScope() );
            // The composed value takes its reference type name and its display value from the
            // variable's simple value; if that value is not a FourglValueSimple or any step
            // throws, the exception is swallowed and value and errors both stay null, so hasErrors
            // returns false with no value.
            FourglValueComposed expressionValue = new FourglValueComposed( getStackFrame(), getExpressionValueResponse().getSymbolScope(), variable.getReferenceTypeName(), ((FourglValueSimple)variable.getValue()).getValue() );  
            // The composed value's only child is the variable built from the response symbol.
            expressionValue.setVariables( new FourglVariable[]{ variable } );
            setValue( expressionValue );
        }catch( Exception e ){
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.core.model.IWatchExpressionResult#getValue()
     */
    public IValue getValue() {
        return this.value;
    }

    private void setValue( IValue value ) {
        this.value = value;
    }

    public boolean hasErrors() {
        // True only for a non-empty array; after a successful evaluation errors is null, so this
        // is false.
        return ( this.errors != null && this.errors.length > 0 );
    }

    public String[] getErrorMessages() {
        return this.errors;
    }

    private void setErrors( String[] errors ) {
        this.errors = errors;
    }

    private void setExpressionText( String expressionText ) {
        this.expressionText = expressionText;
    }

    public String getExpressionText() {
        return this.expressionText;
    }

    /**
     * Always null; failures are reported through the error messages instead.
     */
    public DebugException getException() {
        return null;
    }

    /**
     * Sets stackFrame.
     * 
     * @param stackFrame
     *            The stackFrame to set.
     */
    private void setStackFrame( IFourglStackFrame stackFrame ) {
        this.stackFrame = stackFrame;
    }

    /**
     * Returns the stackFrame.
     * 
     * @return IFourglStackFrame
     */
    private IFourglStackFrame getStackFrame() {
        return this.stackFrame;
    }

    private GetExpressionValueResponse getExpressionValueResponse() {
        return expressionValueResponse;
    }

    private GetSymbolsResponseSymbol getExpressionValueResponseSymbol() {
        // Dereferences the stored response without a check, so it must only be called after
        // determineResult has set it.
        return expressionValueResponse.getSymbol();
    }

    private void setExpressionValueResponse( GetExpressionValueResponse expressionValueResponse ) {
        this.expressionValueResponse = expressionValueResponse;
    }
}
