/*
 * Groups Eclipse's disconnect contract under a 4GL type without adding methods.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IDisconnect;

public interface IFourglUnsupportedActions extends IDisconnect
{

}
