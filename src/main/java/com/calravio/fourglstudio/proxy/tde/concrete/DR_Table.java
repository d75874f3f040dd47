package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A table: its columns, indices, lock groups, references and DAL script
 */
public class DR_Table extends TDEProperties
{
	public String descriptionReference;
	public String lockGroupType;
	public DR_Module DR_Module;
	public List<Column> Column = new ArrayList<Column>();
	public List<Index> Index = new ArrayList<Index>();
	public List<LockGroup> LockGroup = new ArrayList<LockGroup>();
	public List<TableMessage> TableMessage = new ArrayList<TableMessage>();
	public List<TableRelationship> TableRelationship = new ArrayList<TableRelationship>();
	public List<Attachment> Attachment = new ArrayList<Attachment>();

	protected String getDefaultType()
	{
		return "table";
	}

	public boolean supportsSource()
	{
		return true;
	}

	public Source getSource()
	{
		return DR_Module == null ? null : DR_Module.Source;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDescriptionReference()
	{
		return descriptionReference;
	}

	public void setDescriptionReference(String p_descriptionReference)
	{
		descriptionReference = p_descriptionReference;
	}

	public DR_Module getDR_Module()
	{
		return DR_Module;
	}

	public List<Column> getColumn()
	{
		return Column;
	}

	/**
	 * @param p_name
	 * @return the column of that name, null if none
	 */
	public Column getColumn(String p_name)
	{
		for (Column c : Column)
			if (c.name != null && c.name.trim().equalsIgnoreCase(p_name.trim()))
				return c;
		return null;
	}

	public void setColumn(List<Column> p_columns)
	{
		Column = p_columns;
	}

	/**
	 * @param p_combined a combined column
	 * @param p_child
	 * @return the relationship of the combined column to the child column, null if none
	 */
	public ColumnRelationship getColumnRelation(Column p_combined, Column p_child)
	{
		if (p_combined != null && p_child != null && p_combined.ColumnRelationship != null)
			for (ColumnRelationship r : p_combined.ColumnRelationship)
				if (r.column != null && r.column.trim().equalsIgnoreCase(p_child.name))
					return r;
		return null;
	}

	/**
	 * @return whether the column is part of a combined column
	 */
	public boolean isChildField(Column p_column)
	{
		for (Column c : Column)
			if (c != p_column && getColumnRelation(c, p_column) != null)
				return true;
		return false;
	}

	/**
	 * @return whether the column is part of an index
	 */
	public boolean isIndexField(Column p_column)
	{
		for (Index i : Index)
			for (IndexColumn ic : i.IndexColumn)
				if (ic.column != null && ic.column.trim().equalsIgnoreCase(p_column.name))
					return true;
		return false;
	}

	public List<Index> getIndex()
	{
		return Index;
	}

	/**
	 * @param p_index the name or the position (from 1) of an index
	 * @return the index, null if none
	 */
	public Index getIndex(String p_index)
	{
		for (Index i : Index)
			if (p_index.equalsIgnoreCase(i.name))
				return i;
		int position = p_index.matches("[0-9]+") ? Integer.parseInt(p_index) : 0;
		return position > 0 && position <= Index.size() ? Index.get(position - 1) : null;
	}

	public List<LockGroup> getLockGroup()
	{
		return LockGroup;
	}

	/**
	 * @param p_name
	 * @return the lock group of that name; it is added when the table has none
	 */
	public LockGroup getLockGroup(String p_name)
	{
		for (LockGroup g : LockGroup)
			if (p_name.equals(g.name))
				return g;
		LockGroup group = new LockGroup();
		group.name = p_name;
		LockGroup.add(group);
		return group;
	}

	public String getLockGroupType()
	{
		return lockGroupType == null ? "" : lockGroupType;
	}

	public void setLockGroupType(String p_type)
	{
		lockGroupType = p_type;
	}

	public List<TableMessage> getTableMessage()
	{
		return TableMessage;
	}

	/**
	 * @param p_type "update" or "delete"
	 * @return the reference message of the table of that type, null if none
	 */
	public TableMessage getTableMessage(String p_type)
	{
		for (TableMessage m : TableMessage)
			if (p_type.equals(m.type) && (m.column == null || m.column.length() == 0))
				return m;
		return null;
	}

	/**
	 * @return the reference message of the column, null if none
	 */
	public TableMessage getTableColumnMessage(Column p_column)
	{
		for (TableMessage m : TableMessage)
			if (m.column != null && m.column.equalsIgnoreCase(p_column.name))
				return m;
		return null;
	}

	public void setTableMessage(List<TableMessage> p_messages)
	{
		TableMessage = p_messages;
	}

	public void createTableMessage(TableMessage p_message, String p_type)
	{
		p_message.type = p_type;
		TableMessage.add(p_message);
	}

	public void createColumnMessage(TableMessage p_message, String p_column)
	{
		p_message.column = p_column;
		TableMessage.add(p_message);
	}

	public List<TableRelationship> getTableRelationship()
	{
		return TableRelationship;
	}

	/**
	 * @return the reference from the column to another table, null if none
	 */
	public TableRelationship getTableRelationship(Column p_column)
	{
		for (TableRelationship r : TableRelationship)
			if (r.TableRelationshipColumn != null && p_column.name != null && p_column.name.equalsIgnoreCase(r.TableRelationshipColumn.from))
				return r;
		return null;
	}

	public void createTableRelationship(TableRelationship p_relationship, Column p_column)
	{
		p_relationship.getTableRelationshipColumn().from = p_column.name;
		TableRelationship.add(p_relationship);
	}

	/**
	 * @return the description of the reference mode of the column's reference
	 */
	public String getReferenceMode(Column p_column)
	{
		TableRelationship r = getTableRelationship(p_column);
		for (FourglstudioEnums.ColumnReferenceMode m : FourglstudioEnums.ColumnReferenceMode.values())
			if (r != null && m.getItemIndex().equalsIgnoreCase(r.referentialIntegrityCheck))
				return m.getItemDescription();
		return FourglstudioEnums.ColumnReferenceMode.NotApplicable.getItemDescription();
	}

	/**
	 * Set the reference mode of the column's reference, by its description
	 */
	public void setReferenceMode(Column p_column, String p_description)
	{
		TableRelationship r = getTableRelationship(p_column);
		for (FourglstudioEnums.ColumnReferenceMode m : FourglstudioEnums.ColumnReferenceMode.values())
			if (r != null && m.getItemDescription().equalsIgnoreCase(p_description))
				r.referentialIntegrityCheck = m.getItemIndex();
	}

	public List<Attachment> getAttachment()
	{
		return Attachment;
	}

	public void createAttachment(Attachment p_attachment)
	{
		Attachment.add(p_attachment);
	}

	/**
	 * @return the technical documentation of the column, null if none
	 */
	public Attachment getTechnicalDoc(Column p_column)
	{
		return getAttachment(p_column, "techdoc");
	}

	/**
	 * @return the release notes of the column, null if none
	 */
	public Attachment getReleaseNotes(Column p_column)
	{
		return getAttachment(p_column, "relnotes");
	}

	private Attachment getAttachment(Column p_column, String p_type)
	{
		for (Attachment a : Attachment)
			if (p_type.equals(a.type) && (name + "." + p_column.name).equalsIgnoreCase(a.name))
				return a;
		return null;
	}
}
