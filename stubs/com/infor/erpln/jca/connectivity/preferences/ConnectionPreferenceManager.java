/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The connection points, kept in the file connections.properties in the stand-in's root
 * folder (system property {@value #ROOT_PROPERTY}). A point {@code <id>} has the keys
 * {@code <id>.description}, {@code .state} ("valid" once configured), {@code .store} (the
 * folder of its records under the root; several points may share one), {@code .localPort}
 * (a TCP port on this machine, for events), {@code .company} and {@code .login} (the login
 * code the point connects with; the operating system user when absent).
 */
public class ConnectionPreferenceManager
{
	/** The system property naming the stand-in's root folder. */
	public static final String ROOT_PROPERTY = "fourglstudio.stub.root";

	/** The store a new connection point starts on: the one the seed data is in. */
	public static final String DEFAULT_STORE = "erpln";

	private final Properties m_properties = new Properties();

	public ConnectionPreferenceManager()
	{
		File file = getFile();
		if (file != null && file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				m_properties.load(in);
			} catch (IOException e) {
				// an unreadable file holds no connection points
			}
		}
	}

	/**
	 * @return the stand-in's root folder, or null when the system property is not set
	 */
	public static File getRootFolder()
	{
		String root = System.getProperty(ROOT_PROPERTY);
		return root == null ? null : new File(root);
	}

	private static File getFile()
	{
		File root = getRootFolder();
		return root == null ? null : new File(root, "connections.properties");
	}

	/**
	 * @return the properties of the connection point, or null when it does not exist
	 */
	public ConnectionPointProperties getConnectionPointProperties(String p_id)
	{
		if (p_id == null || m_properties.getProperty(p_id + ".state") == null)
			return null;
		return new ConnectionPointProperties(p_id, m_properties);
	}

	/**
	 * Creates a connection point on the default store; it is valid once it has been
	 * configured (ConfigureConnectionWizard).
	 *
	 * @param p_activationTypes the ways a real server would be started; the stand-in runs in process
	 */
	public void create(String p_id, String p_description, String[] p_activationTypes, String p_fixedCompany) throws IOException
	{
		m_properties.setProperty(p_id + ".description", p_description);
		m_properties.setProperty(p_id + ".state", "new");
		m_properties.setProperty(p_id + ".store", DEFAULT_STORE);
		m_properties.setProperty(p_id + ".company", p_fixedCompany);
		save();
	}

	/**
	 * Sets the store, local port and company of a connection point and makes it valid.
	 */
	void configure(String p_id, String p_store, String p_localPort, String p_company) throws IOException
	{
		m_properties.setProperty(p_id + ".store", p_store);
		m_properties.setProperty(p_id + ".localPort", p_localPort);
		m_properties.setProperty(p_id + ".company", p_company);
		m_properties.setProperty(p_id + ".state", "valid");
		save();
	}

	private void save() throws IOException
	{
		File file = getFile();
		if (file == null)
			throw new IOException("System property " + ROOT_PROPERTY + " is not set");
		try (OutputStream out = new FileOutputStream(file)) {
			m_properties.store(out, "ERP stand-in connection points");
		}
	}
}
