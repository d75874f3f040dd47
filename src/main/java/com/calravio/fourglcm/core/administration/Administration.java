/*
 * Keeps one administration per project in a static table, built on first request by loading the
 * project's ".admin" properties file, where each entry maps a project-relative path to a
 * five-character flag string. Every change edits the in-memory table and then rewrites the whole
 * file through save(). Read and write failures are logged, not thrown. Instance methods lock the
 * instance, while the table is guarded by the class lock in getAdministration and destroy.
 */
package com.calravio.fourglcm.core.administration;

import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The administration of an activity project, kept in the file ".admin" in the project folder: one entry per
 * component file (project relative path) with its flags, in the order checked out, dirty, created or checked
 * in, expired, VSC happy ('1' or '0'); a script file answers for its component file. The file is written directly, not as a workspace resource, so that it
 * can be updated inside resource operations (e.g. the delete hook).
 */
public class Administration implements IAdministration
{
	private static final String ADMIN_FILE = ".admin"; //$NON-NLS-1$
	/**
	 * Character positions in the flag string. NEW_ENTRY sets only position 4 (VSC_HAPPY), so a
	 * fresh entry is VSC happy and nothing else.
	 */
	private static final int CHECKED_OUT = 0;
	private static final int DIRTY = 1;
	private static final int CREATED_OR_CHECKED_IN = 2;
	private static final int EXPIRED = 3;
	private static final int VSC_HAPPY = 4;
	private static final String NEW_ENTRY = "00001"; //$NON-NLS-1$

	private static final Hashtable<IProject, Administration> m_administrations = new Hashtable<IProject, Administration>();

	private IProject m_project;
	private Properties m_entries = new Properties();

	/**
	 * Returns the administration of the project, read from its ".admin" file the first time.
	 */
	public static synchronized IAdministration getAdministration(IProject p_project)
	{
		// The constructor reads the file while the class lock is held, so two threads cannot build
		// two instances for one project.
		Administration l_administration = m_administrations.get(p_project);
		if (l_administration == null)
		{
			l_administration = new Administration(p_project);
			m_administrations.put(p_project, l_administration);
		}
		return l_administration;
	}

	private Administration(IProject p_project)
	{
		m_project = p_project;
		File l_file = getAdminFile();
		// With no file, or no local location, the administration starts empty.
		if (l_file != null && l_file.exists())
		{
			try (InputStream l_in = new FileInputStream(l_file))
			{
				m_entries.load(l_in);
			}
			catch (Exception e)
			{
				FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, //$NON-NLS-1$
					"Cannot read the administration of " + p_project.getName(), e)); //$NON-NLS-1$
			}
		}
	}

	private File getAdminFile()
	{
		IPath l_location = m_project.getLocation();
		// A project without a local location gives null, and then save writes nothing.
		return l_location == null ? null : l_location.append(ADMIN_FILE).toFile();
	}

	private void save()
	{
		File l_file = getAdminFile();
		if (l_file == null)
		{
			return;
		}
		// FileOutputStream truncates the file, so every save stores all entries again.
		try (OutputStream l_out = new FileOutputStream(l_file))
		{
			m_entries.store(l_out, "CM administration of " + m_project.getName()); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, //$NON-NLS-1$
				"Cannot write the administration of " + m_project.getName(), e)); //$NON-NLS-1$
		}
	}

	private static String key(IFile p_file)
	{
		// The key is the path of the file's properties file, so a script file and its component
		// file share one entry. A null file maps to the "" key.
		return p_file == null ? "" : FourglStudioFileExtensions.getPropertiesFile(p_file).getProjectRelativePath().toString(); //$NON-NLS-1$
	}

	private boolean getFlag(IFile p_file, int p_flag)
	{
		String l_entry = m_entries.getProperty(key(p_file));
		// A file that has no entry reads as false for every flag.
		return l_entry != null && l_entry.charAt(p_flag) == '1';
	}

	private void setFlag(IFile p_file, int p_flag, boolean p_value)
	{
		// An unknown file starts from NEW_ENTRY, so any setter registers it. For example,
		// setExpired(f, true) on a new file stores "00011".
		String l_entry = m_entries.getProperty(key(p_file), NEW_ENTRY);
		char[] l_flags = l_entry.toCharArray();
		l_flags[p_flag] = p_value ? '1' : '0';
		m_entries.setProperty(key(p_file), new String(l_flags));
	}

	public synchronized void add(IFile p_file, boolean p_isDirty)
	{
		// Any old flags are reset first. For example, add(f, true) stores "01001" whatever was
		// there before.
		m_entries.setProperty(key(p_file), NEW_ENTRY);
		setFlag(p_file, DIRTY, p_isDirty);
		save();
	}

	public synchronized void remove(IFile p_file)
	{
		// The file is rewritten only when an entry was actually removed.
		if (m_entries.remove(key(p_file)) != null)
		{
			save();
		}
	}

	public synchronized void removeAllComponents()
	{
		m_entries.clear();
		save();
	}

	public synchronized boolean isInAdministration(IFile p_file)
	{
		return m_entries.containsKey(key(p_file));
	}

	public synchronized IFile[] getComponents()
	{
		IFile[] l_files = new IFile[m_entries.size()];
		int i = 0;
		for (Object l_key : m_entries.keySet())
		{
			// The keys are path strings, so handles are rebuilt from them. The order follows the
			// Properties table, not insertion.
			l_files[i++] = m_project.getFile((String) l_key);
		}
		return l_files;
	}

	public synchronized boolean isCheckedout(IFile p_file)
	{
		return getFlag(p_file, CHECKED_OUT);
	}

	public synchronized boolean isDirty(IFile p_file)
	{
		return getFlag(p_file, DIRTY);
	}

	public synchronized boolean isExpired(IFile p_file)
	{
		return getFlag(p_file, EXPIRED);
	}

	/**
	 * @return the VSC state of the file; true for a file that is not in the administration
	 */
	public synchronized boolean isVSCHappy(IFile p_file)
	{
		// The membership test is needed because a missing entry would otherwise read false.
		return !isInAdministration(p_file) || getFlag(p_file, VSC_HAPPY);
	}

	public synchronized boolean isChangedInProject(IFile p_file)
	{
		return getFlag(p_file, CHECKED_OUT) || getFlag(p_file, DIRTY) || getFlag(p_file, CREATED_OR_CHECKED_IN);
	}

	public synchronized boolean containsCheckOutComponent()
	{
		return m_entries.values().stream().anyMatch(e -> ((String) e).charAt(CHECKED_OUT) == '1');
	}

	public synchronized boolean containsDirtyComponents()
	{
		return m_entries.values().stream().anyMatch(e -> ((String) e).charAt(DIRTY) == '1');
	}

	public synchronized void updateComponent(IFile p_file, boolean p_isCheckedOut, boolean p_isDirty, boolean p_isCreatedOrCheckedIn)
	{
		// All three flags are set before the single save, so the file is written once.
		setFlag(p_file, CHECKED_OUT, p_isCheckedOut);
		setFlag(p_file, DIRTY, p_isDirty);
		setFlag(p_file, CREATED_OR_CHECKED_IN, p_isCreatedOrCheckedIn);
		save();
	}

	public synchronized void setDirtyOnlyIfCheckedOut(IFile p_file, boolean p_isDirty)
	{
		// For a file with no entry, the checked-out flag reads false, so no entry is created.
		if (getFlag(p_file, CHECKED_OUT))
		{
			setFlag(p_file, DIRTY, p_isDirty);
			save();
		}
	}

	public synchronized void setExpired(IFile p_file, boolean p_isExpired)
	{
		setFlag(p_file, EXPIRED, p_isExpired);
		save();
	}

	public synchronized void setVSCHappy(IFile p_file, boolean p_isVSCHappy)
	{
		setFlag(p_file, VSC_HAPPY, p_isVSCHappy);
		save();
	}

	/**
	 * Only the table entry is dropped; the file stays, so a later getAdministration reads it again
	 * into a new instance.
	 */
	public void destroy()
	{
		synchronized (Administration.class)
		{
			m_administrations.remove(m_project);
		}
	}
}
