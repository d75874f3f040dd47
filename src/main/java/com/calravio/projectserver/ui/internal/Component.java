/*
 * A delivery-report component whose setters record each old value in the parent's change history
 * when a parent is set, which must then be a DR_Solution. Setting a Label, Question or Message
 * type also copies the solution's languages onto the component.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DeliveryComponentType;

public class Component extends TDEParentNode {
	public String name;
	public String languages; 
	public String componentType;
	public String sequenceNumber;
	
	public String getLanguages() {
		return languages;
	}
	public void setLanguages(String languages) {
		String oldValue = this.languages;
		this.languages = languages;		
		// Name and componentType are logged as "createOrChange", languages and sequenceNumber as
		// "change".
		if (getParent() != null) {
			((DR_Solution)getParent()).getChangeHistory().addChange(this, "change", "languages", oldValue);
		}
	}
	public String getComponentType() {
		return componentType;
	}
	public void setComponentType(String componentType) {
		String oldValue = this.componentType;
		this.componentType = componentType;
		if (getParent() != null) {
			((DR_Solution)getParent()).getChangeHistory().addChange(this, "createOrChange", "componentType", oldValue);
			
			// This call goes through setLanguages, so it logs a second change entry.
			if (isComponentTypeLanguageDependent()) 
				setLanguages(((DR_Solution)getParent()).getLanguages());
		}
	}
	public String getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(String sequenceNo) {
		String oldValue = this.sequenceNumber;
		this.sequenceNumber = sequenceNo;		
		if (getParent() != null) {
			((DR_Solution)getParent()).getChangeHistory().addChange(this, "change", "sequenceNumber", oldValue);
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String componentName) {
		String oldValue = this.name;
		this.name = componentName;
		if (getParent() != null) {
			((DR_Solution)getParent()).getChangeHistory().addChange(this, "createOrChange", "name", oldValue);
		}
	}
	
	
	/**
	 * Maps the stored index to its display name, or "" when no type matches.
	 */
	public String getComponentTypeName() {
		for (DeliveryComponentType type : DeliveryComponentType.values()) {
			if (type.getItemIndex().equals(this.componentType))
				return type.getItemName();
		}
		return "";
	}
	
	/**
	 * With no matching name the type is left as it was; each match goes through setComponentType
	 * and so is logged.
	 */
	public void setComponentTypeBasedOnName(String typeName) {
		for (DeliveryComponentType type : DeliveryComponentType.values()) {
			if (type.getItemName().equals(typeName))
				setComponentType(type.getItemIndex());
		}
	}
	
	private boolean isComponentTypeLanguageDependent() {
		// The component type must be non-null here or equals throws NullPointerException.
		if (getComponentType().equals(DeliveryComponentType.Label.getItemIndex()) || 
				getComponentType().equals(DeliveryComponentType.Question.getItemIndex()) || 
				getComponentType().equals(DeliveryComponentType.Message.getItemIndex()))
			return true;
		 
		 return false;
	}
	/**
	 * Returns "" when valid; a one-character name such as "A" gives "Component 'A' not found".
	 */
	public String hasValidComponentName() {
		if (getName()== null || getName().equals("")) {
			return "Component name must be filled";
		} else if (getName().length()<2) {
			return "Component '"+ getName()+"' not found";
		}
		return "";
	}
	/**
	 * Returns "" when a type is set, otherwise the message to show.
	 */
	public String hasValidComponentType() {
		if (getComponentType()== null || getComponentType().equals("")) {
			return "Component type must be filled";
		} 
		return "";
	}

	
}
