package com.calravio.projectserver.ui.internal;

import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base class to hold common methods to all TDE classes
 */
public class TDEParentNode implements ITDEParentNode {
	
	// Name of the attribute to save the change type on the XML file
	private static final String ACTIONTYPE_ATTRNAME = "actionType";
	
	
	// Separator to use on the composite ID
	protected static final String IDENTIFIER_SEPARATOR = "|";

	
	// Keeps the reference to the parent of this object
	private TDEParentNode parent = null;
	
	/**
	 * Returns the parent of this object
	 * @return parent
	 */
	public TDEParentNode getParent() {
		return parent;
	}
	
	/**
	 * Sets the parent of this object
	 * @param parent
	 */
	public void setParent(TDEParentNode parent){
		this.parent = parent;
	}
	
	
	
    /**
     * Compares two elements of the same type recursively
     * @param toCompare
     * @throws Exception if any field is different 
     */
    public void compare(TDEParentNode toCompare, String[] exclusions) throws Exception {
        // getFields returns only public fields, including inherited ones. Only those fields take
        // part in the comparison.
        Field[] fields = getClass().getFields();
        
		if (toCompare == null)
			throw new Exception("Component to compare is null at " + getClass().getName());
        
    	for (Field field : fields) {
    		
    		try {
    			
    			// A field that is null on this side is skipped. A value present only in toCompare
    			// is therefore never reported.
    			if (field.get(this) != null) {
    				
    				if (field.getType().equals(String.class)) {
    					
    					// Concatenating with "" turns null into "null", so a null field in
    					// toCompare matches the text "null". Exclusions apply only to String
    					// fields, and the array must not be null.
    					String s1 = "" + field.get(this);
    					String sToCompare = "" + field.get(toCompare);
    					boolean bExclude = false;
    					
    					// Verifies if this field needs to be excluded from comparison
    					for (int i=0; i<exclusions.length; i++) {
    						if (exclusions[i].equals(field.getName()))
    							bExclude = true;
    					}

    					if (!bExclude && !s1.equals(sToCompare)) {
    						System.out.println(field.getName()+" = '"+s1+"'");
    						System.out.println(field.getName()+" = '"+sToCompare+"'");
    						throw new Exception("Data differs at Field '" + field.getName() + "'");
    					}
    					
    				} else if (field.getType().equals(List.class)) {
    					
        				Object object = field.get(this);
        				Object objectToCompare = field.get(toCompare);

        				List list = (List)object;
        				List listToCompare = (List)objectToCompare;
        				
        				// Lists must have the same length and are compared by position. Only
        				// elements that are TDEParentNode are compared recursively; other elements
        				// are ignored.
        				if (listToCompare != null && list.size() != listToCompare.size())
        					throw new Exception("Data differs at Field '" + field.getName() + "'");
        				for (int i=0; i<list.size(); i++) {
            				Object o = list.get(i);
            				Object oToCompare = listToCompare.get(i);
            				if (o instanceof TDEParentNode) {
                				TDEParentNode node = (TDEParentNode) o;
                				TDEParentNode nodeToCompare = (TDEParentNode) oToCompare;
                				node.compare(nodeToCompare, exclusions);        					
            				}
        				}
    					
    					
    				} else {
    					
        				Object o = field.get(this);
        				Object oToCompare = field.get(toCompare);
        				
        				if (o instanceof TDEParentNode) {
            				TDEParentNode node = (TDEParentNode) o;
            				TDEParentNode nodeToCompare = (TDEParentNode) oToCompare;
            				node.compare(nodeToCompare, exclusions);        					
        				}    					
    				}
    			}
    			
    		} catch (Exception e) {
    			// Rewrapping keeps only the message, so the original exception type and stack
    			// trace are lost.
    			throw new Exception(e.getMessage());
    		}
    	}
    	
    }
	
	/**
	 * Clear the information saved in this object by setting all its public fields to null.
	 */
	private void clearInformation() {
		
		// Public fields are reset to null, and any field that cannot be set is skipped silently.
		// List fields become null, so setComplexFieldValue later creates fresh lists for them.
		Field[] fields = getClass().getFields();
		
		for (Field field : fields) {
			try {
				field.set(this, null);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Load the data from the XML DOM into this object
	 * 
	 * @param rootNode 
	 * @param changeHistory
	 * @throws CoreException 
	 */
	public void loadXML(Node rootNode, ChangeHistory changeHistory) throws CoreException {
		
		// Clear current information before loading the new XML data
		clearInformation();
		
		if (rootNode != null) {
			
			if (rootNode.hasChildNodes()) {
				
				NodeList children = rootNode.getChildNodes();
				
				// Each child element name must equal a public field name. A CDATA node goes to
				// _cdata, and an empty element goes to setEmptyValue. An element whose only child
				// is text sets a String field. Any other element with children is loaded as a
				// nested object. Bare text nodes, such as indentation whitespace, are ignored.
				for (int j=0; j<children.getLength(); j++) { // For each child
					
					Node child = children.item(j);
					
					String childName = child.getNodeName();
					
					// When the xml node has a text value, it appears as a child node with the name #text
					if (!child.hasChildNodes()) {
						
						if (child.getNodeType() == Node.CDATA_SECTION_NODE && child.getNodeValue() != null) { // Special type of nodes in the case of CData
							setSimpleFieldValue(childName, child.getNodeValue());
						}
						else if (child.getNodeType() != Node.TEXT_NODE) {
							setEmptyValue(childName);
						}
						
					} else {
						
						NodeList values = child.getChildNodes();
						// For example, <name>abc</name> sets the field name to "abc", while
						// <name/> is handled by setEmptyValue.
						if (values.getLength() == 1 && values.item(0).getNodeType() == Node.TEXT_NODE) { // Node with a single text value
							setSimpleFieldValue(childName, values.item(0).getNodeValue());
							
						} else if (values.getLength() > 0) { // Node with several children nodes
							setClassValue(childName, child, changeHistory);
						}
						
					}				
				}
			}
			
			// Save the type of operation done to this element
			if (rootNode.hasAttributes()) {
				
				Node changeTypeAttr = rootNode.getAttributes().getNamedItem(ACTIONTYPE_ATTRNAME);
				
				// Any actionType other than "unchanged" is recorded. This happens after the child
				// loop, so changes of nested objects are added to the history before this object's
				// change.
				if (changeTypeAttr != null && !changeTypeAttr.getNodeValue().equals("unchanged"))
					changeHistory.addChange(this, changeTypeAttr.getNodeValue(), null, null);
			}
		}
	}
	
	
	/**
	 * Set an empty value for this variable
	 * 
	 * @param variableName variable to be set
	 * @throws CoreException 
	 */
	private void setEmptyValue(String variableName) throws CoreException {
		
		Field fld = null;
		
		if (variableName != null) {
			
			try {
				fld = getClass().getField(variableName);
			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
						IStatus.OK, "Field " + variableName + " of class " + getClass().getName() +
						" not found", e);
				throw new CoreException(status);
			}
			
			if (fld != null) {
				
				// String fields become "" and List fields become an existing empty list. Other
				// fields get a new instance with no XML loaded and no parent set. In that last
				// case the element name must also resolve to a class.
				if (fld.getType().equals(String.class)) 
					setSimpleFieldValue(variableName, "");
				else if (fld.getType().equals(List.class)) 
					setComplexFieldValue(fld, null);
				else {
					Class c = getClass(variableName);
					Object classInstance = null;
					if (c != null) {
						
						// Instantiate the class
						try {
							classInstance = c.newInstance();
						} catch(Exception e) {
							Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
									IStatus.OK, "Unable to instantiate class " + c.getName(), e);
							throw new CoreException(status);
						}

						setComplexFieldValue(fld, classInstance);
					}
				}
			}
			
		} else {
			Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
					IStatus.OK, "Variable name is null", null);
			throw new CoreException(status);
		}
	}
	
	
	/**
	 * Sets the value of a simple field (String)
	 * @param variableName
	 * @param value
	 * @throws CoreException 
	 */
	private void setSimpleFieldValue(String variableName, String value) throws CoreException {
		
		Field fld = null;
		
		// The DOM names CDATA nodes "#cdata-section", so they map to the _cdata field. A null
		// value is stored as "". A field that is not a String is ignored silently.
		String fieldName = variableName.equalsIgnoreCase("#cdata-section") ? "_cdata" : variableName;
		String fieldValue = value == null ? "" : value;
		
		if (fieldName != null) {
			
			try {
				fld = getClass().getField(fieldName);
			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
						IStatus.OK, "Field " + fieldName + " of class " + getClass().getName() +
						" not found", e);
				throw new CoreException(status);
			}
			
			try {
				if (fld != null && fld.getType().equals(String.class))
					fld.set(this, fieldValue);
			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
						IStatus.OK, "Cannot access field " + fieldName + " of class " + getClass().getName(), e);
				throw new CoreException(status);
			}
			
		} else {
			Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
					IStatus.OK, "Variable name is null", null);
			throw new CoreException(status);
		}
	}
	

	
	/**
	 * Returns the Class variable for the given class name
	 * @param className
	 * @return 
	 * @throws CoreException
	 */
	protected Class getClass(String className) throws CoreException {
		Class c = null;
		try {
			// This overloads getClass() by arity. The search order is this class's package, then
			// the concrete package, then the tde package, and the first match wins. A field name
			// is used here as a class name.
			c = Class.forName(getClass().getPackage().getName() + "." + className);
		} catch (Exception e) {
			try {
				c = Class.forName("com.calravio.fourglstudio.proxy.tde.concrete." + className);
			} catch (Exception e1) {
				try {
					c = Class.forName("com.calravio.fourglstudio.proxy.tde." + className);
				} catch (Exception e2) {
					Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
							IStatus.OK, "Class " + className + " not found", null);
					throw new CoreException(status);
				}
			}
		}
		
		return c;
	}	
	
	/**
	 * Sets the value for a complex field (Class). It will create an instance of the class and if that class extends
	 * TDEParentNode then it will load the XML data into that instance.
	 * @param className
	 * @param rootNode DOM node
	 * @param changeHistory
	 * @throws CoreException 
	 */
	protected void setClassValue(String className, Node rootNode, ChangeHistory changeHistory) throws CoreException {

		Field fld = null;
		
		if (className != null) {
			
			try {
				fld = getClass().getField(className);
			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
						IStatus.OK, "Field " + className + " of class " + getClass().getName() +
						" not found", e);
				throw new CoreException(status);
			}
			
			if (fld != null) {
				
				Class c = getClass(className);

				Object classInstance = null;
				if (c != null) {
					
					// Instantiate the class
					try {
						classInstance = c.newInstance();
					} catch(Exception e) {
						Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
								IStatus.OK, "Unable to instantiate class " + c.getName(), e);
						throw new CoreException(status);
					}
					
					// If class extends TDEParentNode, then load XML data
					try {
						
						// The parent is set to the root DR_Solution, not to this object. This node
						// or one of its ancestors must be a DR_Solution. Otherwise the walk
						// reaches null and the NullPointerException is wrapped below.
						if (classInstance instanceof TDEParentNode) {
							
							TDEParentNode parent = null;
							TDEParentNode node = this;
							// Look for the root of the object hierarchy (DR_Solution)
							while (!(node instanceof DR_Solution))
								node = node.getParent();
							parent = (DR_Solution) node;
							((TDEParentNode)classInstance).setParent(parent);
						}
						
						// Calling through the interface method dispatches to the subclass
						// override. The field is assigned only after loading succeeds.
						Method m = getLoadXMLMethod(c);
						if (m != null)
							m.invoke(classInstance, rootNode, changeHistory);
					} catch(Exception e) {
						String mess = e.getMessage();
						// When a reflective call fails, the exception it throws may carry no
						// message of its own, so the message is taken from the cause.
						if (mess == null)
							mess = e.getCause().getMessage();
						Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
								IStatus.OK, "Unable to load xml in class " + c.getName() + " (" + mess + ")", e);
						throw new CoreException(status);
					}
	
					setComplexFieldValue(fld, classInstance);
				}
			}
		} else {
			Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
					IStatus.OK, "Class name is null", null);
			throw new CoreException(status);
		}
	}
	
	
	/**
	 * Gets the loadXML(Node,ChangeHistory) method of the ITDEParentNode interface
	 * @param c
	 * @return
	 */
	private Method getLoadXMLMethod(Class c) {

		Method method = null;
		
		if (c != null) {
			// Only interfaces that the class itself declares are checked, then each superclass in
			// turn. Null means no loadXML was found, and the instance is then stored without
			// loading any XML.
			Class[] interfaces = c.getInterfaces();
			for (int i=0; i<interfaces.length; i++) {
				if (interfaces[i].getName().equals(ITDEParentNode.class.getName())) {
					Method[] methods = interfaces[i].getMethods();
					for (int j=0; j<methods.length; j++) {
						if (methods[j].getName().equals("loadXML"))
							method = methods[j];
					}							
				}
			}
			if (method==null)
				method = getLoadXMLMethod(c.getSuperclass());
		}
		
		return method;
	}
	
	
	/**
	 * Sets the value for a complex field (List, Class)
	 * @param fld
	 * @param value
	 * @throws CoreException 
	 */
	private void setComplexFieldValue(Field fld, Object value) throws CoreException {

		try {
			// List fields accumulate: each call appends one value. Repeated elements with the same
			// name therefore build the list in document order. A null value only ensures that an
			// empty list exists. Fields of any other type are replaced.
			if (fld.getType().equals(List.class)) {
				List fieldValue = (List)fld.get(this);
				if (fieldValue == null) {
					List newList = new ArrayList();
					fld.set(this, newList);
					fieldValue = (List)fld.get(this);					
				}
				if (value != null) { // if null it means that the list will be empty
					fieldValue.add(value);
					fld.set(this, fieldValue);
				}
			} else 
				fld.set(this, value);
		} catch (Exception e) {
			Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
					IStatus.OK, "Cannot access field " + fld.getName() + " of class " + getClass().getName(), e);
			throw new CoreException(status);
		}		
	}	
	
	
	/**
	 * Creates a new Core Exception
	 * @param e
	 * @param msg
	 */
	protected CoreException createCoreException(Exception e, String msg) {
		Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", IStatus.OK, msg, e);
		return new CoreException(status);
	}
	
	/**
	 * Checks if the given value is a valid boolean. Sends the appropriate exception in case it is not.
	 * @param text
	 * @throws CoreException
	 */
	protected void checkBoolean(String text) throws CoreException {
		// Accepts "yes" and "no" in any case, and "1" and "2". A null text throws a
		// NullPointerException.
		if (!text.equalsIgnoreCase("no") && !text.equalsIgnoreCase("yes") && !text.equalsIgnoreCase("2") && !text.equalsIgnoreCase("1"))
			throw createCoreException(null, "Invalid boolean value");
	}
	
	
	/**
	 * Create and return the DOM document out of this object
	 * @param changeHistory
	 * @return Document
	 * @throws CoreException
	 */
	public Document createDOM(ChangeHistory changeHistory) throws CoreException {
		
		Document doc = null;
		
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance(); 
			domFactory.setIgnoringComments(true); 
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder(); 

			doc = domBuilder.newDocument();
			
			// The root element is named after the simple class name, which loadXML does not check.
			// The actionType attribute is written only when a change history is given.
			String rootName = getClass().getSimpleName();
			Element rootNode = doc.createElement(rootName);
			
			if (changeHistory != null) {
				String actionType = changeHistory.getChangeTypeForObject(this);
				rootNode.setAttribute(ACTIONTYPE_ATTRNAME, actionType);
			}
		
			doc.appendChild(rootNode);
			convertFieldsToNodes(rootNode, this, changeHistory);
		
			return doc;
			
		} catch (Exception e) {
			Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
					IStatus.OK, "Unable to create DOM", e);
			throw new CoreException(status);
		}
	}
	
	
	/**
	 * Convert the fields of this object into nodes of the DOM tree (doc)
	 * @param parentNode
	 * @param t
	 * @param changeHistory
	 */
	private void convertFieldsToNodes(Element parentNode, TDEParentNode t, ChangeHistory changeHistory) {
		
		Document doc = parentNode.getOwnerDocument();
		Field[] fields = t.getClass().getFields();

		// Fields are read from end to beginning
		for (int iFields=fields.length-1; iFields!=-1; iFields--) {
			
			// Create a DOM node for each field
			Field field = fields[iFields];
			
			try {
				
		 		Object fieldValue = field.get(t);
		 		
		 		// Null and static fields produce no element, whereas "" produces an empty element
		 		// that loads back as "".
		 		if (fieldValue != null && !Modifier.isStatic(field.getModifiers())) {
		 			
		 			if (field.getType().equals(String.class)) { // Variable is a single String
		 		 		
		 				// Mirrors loadXML, where a CDATA node is stored in _cdata.
		 				if (field.getName().equals("_cdata")) { // if node has CData type of block of text
		 					CDATASection e = doc.createCDATASection((String)fieldValue);
		 					parentNode.appendChild(e);
		 				} else {
		 					Element e = doc.createElement(field.getName());
		 					Text txt = doc.createTextNode((String)fieldValue);
		 					e.appendChild(txt);
							parentNode.appendChild(e);
		 				}
		 				
			 		} else if (field.getType().equals(List.class)) { // Variable is a List
		 				
		 				List l = (List)fieldValue;

				 		for (int i=0; i<l.size(); i++) {
				 				
	 						// Create a DOM element for this node
	 				 		if (isTDEParentNode(l.get(i).getClass())) {
	 				 			
	 					 		Element e = doc.createElement(field.getName());
	 					 		
	 					 		if (changeHistory != null) {
	 					 			String actionType = changeHistory.getChangeTypeForObject(l.get(i));
	 					 			e.setAttribute(ACTIONTYPE_ATTRNAME, actionType);
	 					 		}
	 					 		
	 				 			// Will recursively convert all fields to DOM nodes for this element
	 					 		convertFieldsToNodes(e, (TDEParentNode)l.get(i), changeHistory);
	 				 			parentNode.appendChild(e);
	 				 			
	 				 		} else {
								Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
										IStatus.OK, "Unable to handle element " + i + " of field " + field.getName() +
										" of class " + getClass().getName(), null);
								ProjectserverPlugin.log(status);
	 					 	}
		 		 		}		 		
				 			 		
		 				
			 			// Include the deleted objects of this field's class, marked as deleted
		 		 		if (changeHistory != null && changeHistory.getDeletedObjects() != null) {

		 		 			// Throws if the field name does not resolve to a class. The catch
		 		 			// below then logs the error and skips the deleted objects for this
		 		 			// field.
		 		 			Class objectClass = getClass(field.getName());
		 		 			
		 		 			Iterator iterator = changeHistory.getDeletedObjects().iterator();
			 		 		
		 		 			while (iterator.hasNext()) {
		 		 				
		 		 				Object deletedObject = iterator.next();
		 		 				
		 		 				if (deletedObject.getClass().equals(objectClass)) {					
	 								Element e = doc.createElement(field.getName());
	 								e.setAttribute(ACTIONTYPE_ATTRNAME, "delete");
	 								convertFieldsToNodes(e, (TDEParentNode)deletedObject, changeHistory);
	 								parentNode.appendChild(e);					
		 		 				}
		 		 			}
		 		 		}		 		
			 		
			 		} else { // Variable is a Class other than String or List
			 			
			 			// Create a DOM element for this node
				 		if (isTDEParentNode(fieldValue.getClass())) {
				 			
					 		Element e = doc.createElement(field.getName());
					 		
					 		if (changeHistory != null) {
					 			String actionType = changeHistory.getChangeTypeForObject(fieldValue);
					 			e.setAttribute(ACTIONTYPE_ATTRNAME, actionType);
					 		}
					 		
				 			// Will recursively convert all fields to DOM nodes for this element
					 		convertFieldsToNodes(e, (TDEParentNode) fieldValue, changeHistory);
				 			parentNode.appendChild(e);
				 			
				 		} else {
							Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
									IStatus.OK, "Unable to handle field " + field.getName() +
									" of class " + getClass().getName() + " (class of field does not extend" +
									" TDEParentNode)", null);
							ProjectserverPlugin.log(status);
	 					}
			 		}
		 		}		 			

			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui",
						IStatus.OK, "Cannot access field " + field.getName() + " of class " + getClass().getName(), e);
				ProjectserverPlugin.log(status);
		 	}
		}
	}	
	
	/**
	 * Verify if the given class extends TDEParentNode
	 * @param c
	 * @return
	 */
	private boolean isTDEParentNode(Class c) {
		// Walks up the superclass chain and ends with false at null. Interfaces are not
		// considered.
		if (c != null) {
			if (c.equals(TDEParentNode.class))
				return true;
			else
				return isTDEParentNode(c.getSuperclass());
		}
		return false;
	}
}
