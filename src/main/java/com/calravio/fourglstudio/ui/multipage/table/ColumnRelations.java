package com.calravio.fourglstudio.ui.multipage.table;

import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.TableRelationship;

/**
 * A table column together with the objects of the table that belong to it (reference
 * message, table relationship, technical documentation and release notes); the data of a
 * row of the fields grid, and what is copied and pasted for a column.
 */
public class ColumnRelations
{
	private Column m_column;
	private TableMessage m_tableMessage;
	private TableRelationship m_tableRelationship;
	private Attachment m_technicalDoc;
	private Attachment m_releaseNotes;

	public Column getColumn()
	{
		return m_column;
	}

	public void setColumn(Column p_column)
	{
		m_column = p_column;
	}

	public TableMessage getTableMessage()
	{
		return m_tableMessage;
	}

	public void setTableMessage(TableMessage p_tableMessage)
	{
		m_tableMessage = p_tableMessage;
	}

	public TableRelationship getTableRelationship()
	{
		return m_tableRelationship;
	}

	public void setTableRelationship(TableRelationship p_tableRelationship)
	{
		m_tableRelationship = p_tableRelationship;
	}

	public Attachment getTechnicalDoc()
	{
		return m_technicalDoc;
	}

	public void setTechnicalDoc(Attachment p_technicalDoc)
	{
		m_technicalDoc = p_technicalDoc;
	}

	public Attachment getReleaseNotes()
	{
		return m_releaseNotes;
	}

	public void setReleaseNotes(Attachment p_releaseNotes)
	{
		m_releaseNotes = p_releaseNotes;
	}
}
