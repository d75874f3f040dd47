/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity.event;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Receives events over TCP on a port of this machine and hands them to a listener.
 * <p>
 * Framing: <b>one XML document per connection</b>. A sender connects to the port on the
 * loopback address ({@code InetAddress.getLoopbackAddress()}; the host part of an event
 * address {@code tcp://<host>:<port>} names this machine), writes one XML document (UTF-8
 * unless its declaration says otherwise) and closes the connection. The root element of the
 * document is passed to {@link IEventListener#onEvent}, in the order the connections are
 * accepted. A document that cannot be parsed is dropped.
 */
public class EventReceiver
{
	private final int m_port;
	private final IEventListener m_listener;
	private ServerSocket m_server;

	public EventReceiver(int p_port, IEventListener p_listener)
	{
		m_port = p_port;
		m_listener = p_listener;
	}

	/**
	 * Starts listening; the events are received on a thread of their own.
	 */
	public void start() throws IOException
	{
		final ServerSocket server = new ServerSocket(m_port, 50, InetAddress.getLoopbackAddress());
		m_server = server;
		Thread thread = new Thread("EventReceiver " + m_port) {
			public void run()
			{
				while (!server.isClosed()) {
					try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						m_listener.onEvent(factory.newDocumentBuilder().parse(in).getDocumentElement());
					} catch (Exception e) {
						// a closed server ends the loop; a broken document is dropped
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops listening.
	 */
	public void stop() throws IOException
	{
		if (m_server != null)
			m_server.close();
	}
}
