package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * Text held as CDATA
 */
public class expression extends TDENode
{
	public String _cdata;
}
