package com.calravio.fourglstudio.proxy.debug.response;

/**
 * Marks the variables of the 4GL debugger.
 */
public interface IVariableType {
}
