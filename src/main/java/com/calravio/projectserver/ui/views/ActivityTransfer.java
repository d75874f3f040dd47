/*
 * Serializes arrays of activity signatures for SWT drag and drop and rebuilds them on drop. Each
 * ActivitySignature renders as six tab-separated fields ending in a newline. javaToNative joins
 * these records into one byte array, and nativeToJava splits the bytes back into records and then
 * into fields. The one shared instance comes from getInstance and is registered under a single
 * type name whose id is obtained when the class loads.
 */
package com.calravio.projectserver.ui.views;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ActivityTransfer extends ByteArrayTransfer {

  /**
   * Immutable record of six strings identifying one dragged activity; its text form is both the
   * transfer format and the basis of equality.
   */
  public static class ActivitySignature {
    private final String m_projectName;
    private final String m_activityName;
    private final String m_activityLabel;
    private final String m_activityType;
    private final String m_activityStatus;
    private final String m_activityOwner;

    public ActivitySignature(String a_projectName, String a_activityName, String a_activityType, String a_activityStatus,
                             String a_activityLabel, String a_activityOwner) {
      m_projectName = a_projectName;
      m_activityName = a_activityName;
      m_activityType = a_activityType;
      m_activityStatus = a_activityStatus;
      m_activityLabel = a_activityLabel;
      m_activityOwner = a_activityOwner;
    }

    /**
     * Field order here is project, name, type, status, label, owner, which follows the
     * constructor's parameter order rather than the field declaration order, so nativeToJava can
     * pass words[0] to words[5] straight back to the constructor.
     */
    public String toString() {
      StringBuffer bytesBuffer = new StringBuffer();

      bytesBuffer.append(m_projectName);
      bytesBuffer.append(SEPARATOR);
      bytesBuffer.append(m_activityName);
      bytesBuffer.append(SEPARATOR);
      bytesBuffer.append(m_activityType);
      bytesBuffer.append(SEPARATOR);
      bytesBuffer.append(m_activityStatus);
      bytesBuffer.append(SEPARATOR);
      bytesBuffer.append(m_activityLabel);
      bytesBuffer.append(SEPARATOR);
      bytesBuffer.append(m_activityOwner);
      bytesBuffer.append(BLOCKSEPARATOR);

      return bytesBuffer.toString();
    }

    final public String getActivityName() {
      return m_activityName;
    }
    final public String getActivityLabel() {
      return m_activityLabel;
    }
    final public String getActivityOwner() {
      return m_activityOwner;
    }
    final public String getActivityType() {
      return m_activityType;
    }
    final public String getActivityStatus() {
      return m_activityStatus;
    }
    final public String getProjectName() {
      return m_projectName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object a_object) {
      if (a_object == null) {
        return false;
      }

      if (!(a_object instanceof ActivitySignature)) {
        return false;
      }

      ActivitySignature someSignature = (ActivitySignature) a_object;
      // Two signatures are equal when their serialized text matches, so all six fields are
      // compared as they render in toString.
      return this.toString().equals(someSignature.toString());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
      // Hashes the same text that equals compares, which keeps hashCode consistent with equals.
      return this.toString().hashCode();
    }
  }

  /**
   * Word separator - tab
   */
  private static final String SEPARATOR = "\t";

  /**
   * Block separator - new line
   */
  private static final String BLOCKSEPARATOR = "\n";

    /**
     * Activity data type name
     */
    private static final String ACTIVITY_TYPENAME = "ActivityTypeName";

    /**
     * Activity data type id
     */
    private static final int ACTIVITY_TYPEID = registerType(ACTIVITY_TYPENAME);

    /**
     * Singleton Instance
     */
    private static ActivityTransfer m_instance = new ActivityTransfer();

    /**
     * The id and the name at matching positions in these two arrays tell SWT which native format
     * this transfer handles.
     */
    protected int[] getTypeIds() {
        return new int[]{ACTIVITY_TYPEID};
    }

    protected String[] getTypeNames() {
        return new String[]{ACTIVITY_TYPENAME};
    }

    /**
     * Returns the singleton
     */
    public static ActivityTransfer getInstance() {
        return m_instance;
    }

    /**
     * Adds custom serialization
     */
    protected void javaToNative(Object a_object, TransferData a_transferData) {
        if (isSupportedType(a_transferData)) {
            // The cast requires callers to pass an ActivitySignature array.
            ActivitySignature[] activitySignatureArray = (ActivitySignature[]) a_object;
            StringBuffer activitySignatures = new StringBuffer();

            for (int i = 0; i < activitySignatureArray.length; i++) {
                activitySignatures.append(activitySignatureArray[i]);
            }

            // An empty array produces no bytes, so nothing is handed to the superclass for this
            // transfer.
            if (activitySignatures.length() > 0) {
              byte[] bytesToConvert = activitySignatures.toString().getBytes();
              super.javaToNative(bytesToConvert, a_transferData);
            }
        }
    }

    /**
     * Adds deserialization
     * @return The deserialized object - in this case an array of activity
     * signatures if the data is supported; null otherwise.
     */
    public Object nativeToJava(TransferData a_transferData) {
        if (isSupportedType(a_transferData)) {
            byte[] actSignatureBytes = (byte[]) super.nativeToJava(a_transferData);
            if (actSignatureBytes != null) {
                List<ActivitySignature> signatureList = new ArrayList<ActivitySignature>();

                String activitySignatures = new String(actSignatureBytes);
                // Every record ends with a newline, and split without a limit drops the trailing
                // empty string, so "a\tb\tc\td\te\tf\n" yields one block, not two.
                Pattern blockPattern = Pattern.compile(BLOCKSEPARATOR);
                String[] blocks = blockPattern.split(activitySignatures);

                Pattern wordPattern = Pattern.compile(SEPARATOR);
                for (int i = 0; i < blocks.length; i++) {
                  String block = blocks[i];
                  // The limit of -1 keeps trailing empty fields: a record with an empty owner,
                  // "P\tA\tT\tS\tL\t", still splits into six words, with words[5] equal to "".
                  String[] words = wordPattern.split(block, -1);

                  signatureList.add(new ActivitySignature(words[0],words[1],words[2],words[3],words[4],words[5]));
                }
                // Returns null rather than an empty array when no records were found.
                if (!signatureList.isEmpty()) {
                    return signatureList.toArray(new ActivitySignature[signatureList.size()]);
                }
            }
        }
        return null;
    }
}
