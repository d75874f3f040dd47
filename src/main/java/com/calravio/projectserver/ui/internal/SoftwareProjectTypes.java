package com.calravio.projectserver.ui.internal;

//----------------------------------------------------------------------------
/**
 * Task types and statuses of a SoftwareProject, with conversions between
 * their string and enum representations
 */
public class SoftwareProjectTypes
{
  // Task types
  public static final String TYPE_ENHANCEMENT = "Enhancement";
  /**
   * Display strings are matched with exact, case-sensitive equals, and the spaces and parentheses
   * are part of each value.
   */
  public static final String TYPE_CHANGE_REQUEST = "Change Request";
  public static final String TYPE_MISCELLANEOUS = "Miscellaneous"; 
  public static final String TYPE_DEFECT_INTERN = "Defect (intern)";
  public static final String TYPE_DEFECT_EXTERN = "Defect (extern)"; 
  public static final String TYPE_DELIVERY = "Delivery";
  
  // We need to be able to return several sets of "task types"
  public static final int RETURN_TYPE_ALL = 1; 
  /**
   * These are compared with ==; any value other than ALL or DELIVERY gets the development set.
   */
  public static final int RETURN_TYPE_DELIVERY = 2;
  public static final int RETURN_TYPE_DEVELOPMENT = 3; 
  
  // Enum representation of the above string types
  public static final String TYPE_ENHANCEMENT_ENUM = "enhancement";
  /**
   * Each of these pairs one-to-one with a display string above, so converting there and back
   * returns the original for all six types.
   */
  public static final String TYPE_CHANGE_REQUEST_ENUM = "change.request";
  public static final String TYPE_MISCELLANEOUS_ENUM = "miscellaneous"; 
  public static final String TYPE_DEFECT_INTERN_ENUM = "defect.intern";
  public static final String TYPE_DEFECT_EXTERN_ENUM = "defect.extern"; 
  public static final String TYPE_DELIVERY_ENUM = "delivery";
    
  // Status types
  public static final String STATUS_OPENED = "Opened";
  public static final String STATUS_CREATED = "Created";
  public static final String STATUS_ACTIVE = "Active";
  public static final String STATUS_CANCELLED = "Cancelled";
  public static final String STATUS_CLOSED = "Closed";
  public static final String STATUS_FINALIZED = "Finalized";

  // Enum representation of the above status types
  public static final String STATUS_OPENED_ENUM = "opened";
  /**
   * These pair one-to-one with the statuses above, in the same way as the task types.
   */
  public static final String STATUS_CREATED_ENUM = "created";
  public static final String STATUS_ACTIVE_ENUM = "active";
  public static final String STATUS_CANCELLED_ENUM = "cancelled";
  public static final String STATUS_CLOSED_ENUM = "closed";
  public static final String STATUS_FINALIZED_ENUM = "finalized";

  // ------------------------------------------------------------------------
  /**
   * Get the enum for the string representation of the type of task
   * 
   * @param typeOfTaskString
   *          (is never null or empty)
   * @return the enum for the string representation of the type of task
   */
  public String getTypeOfTaskEnum (String typeOfTaskString)
  {
    // determine internal name for specified string representation
    String typeOfTaskEnum = null;
    // An unknown string returns null; a null argument throws NullPointerException.
    if (typeOfTaskString.equals(TYPE_ENHANCEMENT)) {
      typeOfTaskEnum = TYPE_ENHANCEMENT_ENUM;
    } else if (typeOfTaskString.equals(TYPE_CHANGE_REQUEST)) {
      typeOfTaskEnum = TYPE_CHANGE_REQUEST_ENUM;
    } else if (typeOfTaskString.equals(TYPE_DEFECT_INTERN)) {
      typeOfTaskEnum = TYPE_DEFECT_INTERN_ENUM;
    } else if (typeOfTaskString.equals(TYPE_DEFECT_EXTERN)) {
      typeOfTaskEnum = TYPE_DEFECT_EXTERN_ENUM;
    } else if (typeOfTaskString.equals(TYPE_MISCELLANEOUS)) {
      typeOfTaskEnum = TYPE_MISCELLANEOUS_ENUM;
    } else if (typeOfTaskString.equals(TYPE_DELIVERY)) {
      typeOfTaskEnum = TYPE_DELIVERY_ENUM;
    }
    return typeOfTaskEnum;
  }

  // ------------------------------------------------------------------------
  /**
   * Get the string representation for the type of task enum
   * 
   * @param typeOfTaskEnum
   *          (is never null or empty)
   * @return the string representation for the type of task enum
   */
  public String getTypeOfTaskString (String typeOfTaskEnum)
  {
    // determine string representation for specified enumerated type
    String typeOfTaskString = null;
    // An unknown enum value returns null.
    if (typeOfTaskEnum.equals(TYPE_ENHANCEMENT_ENUM)) {
      typeOfTaskString = TYPE_ENHANCEMENT;
    } else if (typeOfTaskEnum.equals(TYPE_CHANGE_REQUEST_ENUM)) {
      typeOfTaskString = TYPE_CHANGE_REQUEST;
    } else if (typeOfTaskEnum.equals(TYPE_DEFECT_INTERN_ENUM)) {
      typeOfTaskString = TYPE_DEFECT_INTERN;
    } else if (typeOfTaskEnum.equals(TYPE_DEFECT_EXTERN_ENUM)) {
      typeOfTaskString = TYPE_DEFECT_EXTERN;
    } else if (typeOfTaskEnum.equals(TYPE_MISCELLANEOUS_ENUM)) {
      typeOfTaskString = TYPE_MISCELLANEOUS;
    } else if (typeOfTaskEnum.equals(TYPE_DELIVERY_ENUM)) {
      typeOfTaskString = TYPE_DELIVERY;
    }
    return typeOfTaskString;
  }
  
  // ------------------------------------------------------------------------
  /**
   * Get the enum for the string representation of the status
   * 
   * @param statusString
   *          (is never null or empty)
   * @return the enum for the string representation of the status
   */
  public static String getStatusEnum (String statusString)
  {
    // determine internal name for specified string representation
    String statusEnum = null;
    // This is the only conversion that is static; the others need an instance.
    if (statusString.equals(STATUS_CREATED)) {
      statusEnum = STATUS_CREATED_ENUM;
    } else if (statusString.equals(STATUS_ACTIVE)) {
      statusEnum = STATUS_ACTIVE_ENUM;
    } else if (statusString.equals(STATUS_CANCELLED)) {
      statusEnum = STATUS_CANCELLED_ENUM;
    } else if (statusString.equals(STATUS_OPENED)) {
      statusEnum = STATUS_OPENED_ENUM;
    } else if (statusString.equals(STATUS_CLOSED)) {
      statusEnum = STATUS_CLOSED_ENUM;
    } else if (statusString.equals(STATUS_FINALIZED)) {
      statusEnum = STATUS_FINALIZED_ENUM;
    }
    return statusEnum;
  }
  /**
   * Get the string representation for the status enum
   * 
   * @param statusEnum
   *          (is never null or empty)
   * @return the string representation for the status enum
   */
  public String getStatusString (String statusEnum)
  {
    // determine string representation for specified enumerated type
    String statusString = null;
    // An unknown enum value returns null.
    if (statusEnum.equals(STATUS_CREATED_ENUM)) {
      statusString = STATUS_CREATED;
    } else if (statusEnum.equals(STATUS_ACTIVE_ENUM)) {
      statusString = STATUS_ACTIVE;
    } else if (statusEnum.equals(STATUS_CANCELLED_ENUM)) {
      statusString = STATUS_CANCELLED;
    } else if (statusEnum.equals(STATUS_OPENED_ENUM)) {
      statusString = STATUS_OPENED;
    } else if (statusEnum.equals(STATUS_CLOSED_ENUM)) {
      statusString = STATUS_CLOSED;
    } else if (statusEnum.equals(STATUS_FINALIZED_ENUM)) {
      statusString = STATUS_FINALIZED;
    }
    return statusString;
  }

  // ------------------------------------------------------------------------
  /**
   * Get the list of task type string representations.
   * 
   * @return the list of task type string representations.
   */
  public String[] getTypesOfTaskString (int RETURN_TYPE, boolean includeDelivery)
  {
    // includeDelivery only matters for RETURN_TYPE_ALL; DELIVERY always returns just Delivery, and
    // every other value never includes it.
    if (RETURN_TYPE == RETURN_TYPE_ALL)
    {
      if (includeDelivery)
        return new String[] { TYPE_ENHANCEMENT, TYPE_CHANGE_REQUEST, TYPE_MISCELLANEOUS, TYPE_DEFECT_INTERN, TYPE_DEFECT_EXTERN, TYPE_DELIVERY };
      else
        return new String[] { TYPE_ENHANCEMENT, TYPE_CHANGE_REQUEST, TYPE_MISCELLANEOUS, TYPE_DEFECT_INTERN, TYPE_DEFECT_EXTERN };
    }
    else if (RETURN_TYPE == RETURN_TYPE_DELIVERY)
    {
      return new String[] { TYPE_DELIVERY };
    }
    else
      return new String[] { TYPE_ENHANCEMENT, TYPE_CHANGE_REQUEST, TYPE_MISCELLANEOUS, TYPE_DEFECT_INTERN, TYPE_DEFECT_EXTERN };

    
  }

  
  // ------------------------------------------------------------------------
  /**
   * Get the list of project status string representations.
   * 
   * @return the list of project status string representations.
   */
  public String[] getProjectStatusString ()
  {
    // The project statuses leave out Opened, and each call returns a new array.
    return new String[] { STATUS_CREATED, STATUS_ACTIVE, STATUS_CANCELLED, STATUS_CLOSED, STATUS_FINALIZED };
  }

  // ------------------------------------------------------------------------
  /**
   * Get the list of task status string representations.
   * 
   * @return the list of task status string representations.
   */
  public String[] getTaskStatusString ()
  {
    // The task statuses leave out Active, and each call returns a new array.
    return new String[] { STATUS_CREATED, STATUS_OPENED, STATUS_CANCELLED, STATUS_CLOSED, STATUS_FINALIZED };
  }

}
