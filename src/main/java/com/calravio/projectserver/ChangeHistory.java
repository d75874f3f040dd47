package com.calravio.projectserver;

import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Utility class to maintain and evaluate change history for model objects
 */
public class ChangeHistory
{
  // keep a list of which objects have changed and whether they are created,deleted or modified
  private Hashtable<Object, List<Change>> changeTable = new Hashtable<Object, List<Change>>();
  /**
   * Objects counted as deleted: delete targets whose first recorded change was not a create, plus
   * clones that hold a key's earlier values. getDeletedObjects hands out this list itself.
   */
  private List<Object> m_deletedObjects = new ArrayList<Object>();
  private boolean m_logging = true;
  // names of the key fields for each object type
  private Hashtable<Class, List<String>> m_keyFieldsByObject = new Hashtable<Class, List<String>>();

  // add a change to the history
  public void addChange(Object changedObject,String changeType,String changedFieldName,Object oldFieldValue)
  {
    // check whether change logging enabled
    if(!isLogging())
    {
      // With logging off nothing is recorded, including key field changes and deletions.
      return; 
    }
    List<Change> changes = null;
    
    // Hashtable rejects null keys, so changedObject must not be null. Entries are found through
    // the object's own equals and hashCode.
    if(changeTable.containsKey(changedObject))
    {
      changes = changeTable.get(changedObject);
      // see whether this is a key field for the object
      // if the current action is not "create" then the change to the key field will have caused a delete
      // - if the original state was "create" then leave as it is.
      Change firstChange = changes.get(0);
      // Key fields are looked up for the object's exact runtime class, so a subclass needs its own
      // registration.
      if(fieldPartOfKey(changedObject.getClass(),changedFieldName))
      {
        // only if we have not previously changed to "create"
        if(!firstChange.getChangeType().equals("create") && !firstChange.getChangeType().equals("createOrChange"))
        {
          // we only need to clone and add to the deleted objects list if the original version of the object existed
          // - if it did not exist then making this change means that the object still does not exist and no record is needed
          markKeyChangeAsDeletion(changedObject, changedFieldName, oldFieldValue);
        
        }
        // see whether setting key field back will cause an undelete 
        checkChangeCausesUndelete(changedObject);
      }

      changes.add(new Change(changedObject,changeType,changedFieldName,oldFieldValue));
    }
    else
    {
      // The first change in this list decides whether the object counts as created (see
      // getChangeTypeForObject).
      changes = new ArrayList<Change>();
      // see whether this is a key field
      if(fieldPartOfKey(changedObject.getClass(),changedFieldName))
      {
        // no earlier changes are recorded, so the original version of the object is added to the deleted objects list
        markKeyChangeAsDeletion(changedObject, changedFieldName, oldFieldValue);
        // see whether setting key field back will cause an undelete 
        checkChangeCausesUndelete(changedObject);
      }     
      changes.add(new Change(changedObject,changeType,changedFieldName,oldFieldValue));
      changeTable.put(changedObject,changes);
    }
    
    // if this is a delete and the object was not previously created then add to deleted objects list
    Change firstChange = changes.get(0);
    // When the object is new to the table, the first change is the one just added. A delete of an
    // object first recorded as create or createOrChange adds no deletion.
    if(!firstChange.getChangeType().equals("create") && !firstChange.getChangeType().equals("createOrChange"))
    {
      if(changeType.equals("delete"))
      {
        m_deletedObjects.add(changedObject);
      } 
    }
  }
  
  // see wheter a delete can now be removed from the the list of deleted objects - this happens when key fields are changed back to original state
  private void checkChangeCausesUndelete(Object changedObject)
  {
    // get the type of the object that has been changed
    Class changedObjectClass = changedObject.getClass();
    // get a list of key fields for this object
    List<String> keyFieldNames = m_keyFieldsByObject.get(changedObjectClass);
    // A class with no registered key fields has nothing to undelete.
    if(keyFieldNames==null)
      return;
    Field keyField = null;
    // build a list of the current values for the key fields
    List<String> keyFieldValues = new ArrayList<String>(keyFieldNames.size());
    Iterator<String> iterator = keyFieldNames.iterator();
    while(iterator.hasNext())
    {
      String fieldName = iterator.next();
      try
      {
        keyField = changedObjectClass.getField(fieldName);
        // Key fields are read as public String fields; a field that cannot be read or cast is
        // skipped.
        keyFieldValues.add((String)keyField.get(changedObject));
      }
      catch (Exception e)
      {
        continue;
      }
    }
    // check all deleted objects. If any match the object and key fields that have just changed then we must remove from deleted objects list
    Iterator<Object> deletedIterator = m_deletedObjects.iterator();
    while(deletedIterator.hasNext())
    {
      Object deletedObject = deletedIterator.next();
      // Only deleted objects of exactly the same class are compared.
      if(deletedObject.getClass().equals(changedObjectClass))
      {
        String keyFieldValueDeleted = null;
        int keyIndex = 0;
        boolean undeleteNeeded = true;
        Iterator<String> keyIterator = keyFieldNames.iterator();
        while(keyIterator.hasNext())
        {
          String fieldName = keyIterator.next();
          try
          {
            keyField = changedObjectClass.getField(fieldName);
            keyFieldValueDeleted = (String)keyField.get(deletedObject);
            if(keyFieldValueDeleted.equals(keyFieldValues.get(keyIndex)))
            {
              keyIndex++;
            }
            else
            {
              undeleteNeeded = false;
              break;
            }
          }
          catch (Exception e)
          {
            continue;
          }
        }
        // check to see whether this object matches the object that has just changed - it does then we must remove it from the delete list
        if(undeleteNeeded)
        {
          // Only the first matching deletion is removed. Returning at once means the iterator is
          // never advanced after the list has changed.
          m_deletedObjects.remove(deletedObject);
          return;
        }
      }
    }
  }
  
  // mark a change to a key field as a delete - clone the object and set the key fields to the old values and then add a copy to deleted objects list
  private void markKeyChangeAsDeletion(Object changedObject, String changedFieldName, Object oldFieldValue)
  {
    try
    {
      // Needs a public no-argument constructor. If instantiation fails, no deletion is recorded
      // and nothing is logged.
      Object clone = changedObject.getClass().newInstance();
      // Only public fields, including inherited ones, are copied into the clone.
      Field[] fields = changedObject.getClass().getFields();
      for(int i=0;i<fields.length;i++)
      {
        Field field = fields[i];
        // copy all fields from the changed object into the clone except forthe field that changed - here we set to the old value
        if(field.getName().equals(changedFieldName))
        {
          // The clone keeps the old value so it stands for the object before the key changed. For
          // example, changing key "A" to "B" records a clone whose key is "A".
          field.set(clone, oldFieldValue);
        }
        else if(!field.getType().equals(List.class))
        {
          Object fieldValue = field.get(changedObject);
          field.set(clone, fieldValue);
        }
      }
      m_deletedObjects.add(clone);
    }
    catch (InstantiationException e)
    {
    }
    catch (IllegalAccessException e)
    {
      IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0, "Failure updating change history for " + changedObject.getClass().getSimpleName(), e);
      ProjectserverPlugin.log(status);
    }
  }
  
  // wrapper class to retain lists of changes The object, the action and the name of the field that changed are stored.
  private class Change
  {
    private Object m_changedObject = null;
    private String m_changeType = null;
    private String m_fieldName = null;
    private Object m_oldFieldValue = null;
    
    public Change(Object changedObject,String changeType,String fieldName,Object fieldValue)
    {
      m_changedObject = changedObject;
      m_changeType = changeType;
      m_fieldName = fieldName;
      m_oldFieldValue = fieldValue;
    }
    
    public Object getChangedObject()
    {
      return m_changedObject;
    }
    
    public String getChangeType()
    {
      return m_changeType;
    }

    public String getFieldName()
    {
      return m_fieldName;
    }

    public Object getFieldValue()
    {
      return m_oldFieldValue;
    }
  }
  
  /**
   * Returns the internal list rather than a copy, so changes made by callers alter the history.
   */
  public List<Object> getDeletedObjects()
  {
    return m_deletedObjects;
  }

  /**
   * For example, create, modify, delete gives "create", while modify then delete gives "delete".
   */
  public String getChangeTypeForObject(Object objectToCheck)
  {
    if(changeTable.containsKey(objectToCheck))
    {
      List<Change> changes = changeTable.get(objectToCheck);
      // if the original action was a create then return that or the final action
      Change firstChange = changes.get(0);
      Change lastChange = changes.get(changes.size()-1);
      if(firstChange.getChangeType().equals("create") || firstChange.getChangeType().equals("createOrChange") )
      {
        return firstChange.getChangeType();
      }
      // otherwise just return the final change type
      return lastChange.getChangeType();
    }
    else
    {
      // no record for this object so it remains unchanged
      return "unchanged";      
    }
  }

  /**
   * Key field registrations and the logging flag survive a clean.
   */
  public void clean()
  {
    changeTable.clear();
    m_deletedObjects.clear();
  }

  public boolean isLogging()
  {
    return m_logging;
  }

  public void setLogging(boolean m_logging)
  {
    this.m_logging = m_logging;
  }
  
  /**
   * Replaces any earlier list for this class. The list is kept as passed, so later changes to it
   * take effect.
   */
  public void addKeyFieldsForObject(Class objectType,List<String> keyFields)
  {
    m_keyFieldsByObject.put(objectType, keyFields);
  }
  
  public boolean fieldPartOfKey(Class objectType,String fieldName)
  {
    List<String> keyFields = m_keyFieldsByObject.get(objectType);
    if(keyFields==null)
      return false;
    return keyFields.contains(fieldName);
  }
  
  /**
   * Uses equals, so a clone is found only if the model class treats it as equal.
   */
  public boolean isDeleted(Object objectToCheck)
  {
    return m_deletedObjects.contains(objectToCheck);
  }
  
  public boolean isEmpty()
  {
    // Only the change table is checked, not the deleted objects list.
    return changeTable.size()==0;
  }
}
