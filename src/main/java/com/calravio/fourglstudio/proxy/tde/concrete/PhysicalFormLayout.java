/*
 * Holds a form's groups and fields in two lists, created empty with each object; both getters
 * return those same live lists, so callers add to them directly.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The layout of a form: its groups and fields
 */
public class PhysicalFormLayout extends TDENode
{
	public List<FormGroup> FormGroup = new ArrayList<FormGroup>();
	public List<FormField> FormField = new ArrayList<FormField>();

	public List<FormGroup> getFormGroup()
	{
		return FormGroup;
	}

	public List<FormField> getFormField()
	{
		return FormField;
	}
}
