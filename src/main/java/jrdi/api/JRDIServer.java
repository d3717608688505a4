/*
 * Runs a TCP listener thread that accepts connections and binds each one as a remote device. Each
 * accepted socket gets a worker thread that waits, writes a protocol greeting line, then passes
 * the socket, the bind listener and this server to JRDIFactory. The map of bound devices and the
 * two listeners are handed to that code through the protected getters. publish opens the
 * ServerSocket and starts this thread; close shuts the socket, stops the loop and closes every
 * bound device. Because publish calls Thread.start, one instance can be published only once.
 */
package jrdi.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jrdi.domain.Constants;
import jrdi.domain.Device;
import jrdi.domain.NI;
import jrdi.domain.RemoteDevice;
import jrdi.event.BindRemoteListener;
import jrdi.event.OutboxListener;
import jrdi.exception.InterfaceException;
import jrdi.exception.InterfaceExceptionCode;
import jrdi.exception.JRDIException;

public class JRDIServer extends Thread {

	private ServerSocket serverSocket;
	/**
	 * Wrapped as a synchronized map so that single calls are safe from the worker threads; entries
	 * are closed by purge and remove and emptied by close.
	 */
	private Map <Device, RemoteDevice> remoteDevices;
	private BindRemoteListener bindRemoteListener;
	private OutboxListener outboxListener;
	/**
	 * Set to true only when close actually shuts an open socket, and never reset.
	 */
	private boolean closed;

	public JRDIServer(BindRemoteListener bindRemoteListener, OutboxListener outboxListener) throws IOException, JRDIException{
		if(bindRemoteListener == null){
			throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "BindRemoteListener is null", "JRDIServer", null);
		}
		this.bindRemoteListener = bindRemoteListener;
		this.outboxListener = outboxListener;
		this.remoteDevices = Collections.synchronizedMap(new HashMap<Device, RemoteDevice>());
		this.closed = false;
		
		System.out.println("JRDI Server version: "+Constants.VERSION);
		System.out.println("JRDI Server protocol: "+Constants.PROTOCOL+"/"+Constants.PROTOCOL_VERSION);
	}
	
	/**
	 * A backlog of zero or less selects the port-only constructor, so bindAddr is ignored:
	 * publish(8000, 0, addr) listens on every local address.
	 */
	public synchronized void publish(int port, final int backlog, InetAddress bindAddr) throws Exception{
		if(serverSocket != null && !serverSocket.isClosed()){
			throw new Exception("JRDI Server is open");
		}
		if(backlog <= 0){
			serverSocket = new ServerSocket(port); 
		}else if(bindAddr == null){
			serverSocket = new ServerSocket(port, backlog);
		}else{
			serverSocket = new ServerSocket(port, backlog, bindAddr); 
		}
		start();
		System.out.println("JRDI Server started port: "+port);
	}
	
	public synchronized void publish(int port) throws Exception{
		publish(port, 0, null);
	}
	
	public synchronized void publish(int port, final int backlog) throws Exception{
		publish(port, backlog, null);
	}
	
	public synchronized void publish(int port, NI netInterf) throws Exception{
		// netInterf must not be null; the backlog is fixed at 50.
		publish(port, 50, netInterf.getInetAddress());
	}
	
	/**
	 * Closes each bound device but leaves it in the map; close clears the map afterwards.
	 */
	public synchronized void purge() throws Exception{
		if(serverSocket != null){
			Iterator<Device> it = remoteDevices.keySet().iterator();
			while(it.hasNext()){
				remoteDevices.get(it.next()).close();
			}
		}
	}
	
	public synchronized void close() throws Exception{
		if(serverSocket != null && !serverSocket.isClosed()){
			serverSocket.close();
			// Sets the flag that run's loop checks; accept is unblocked by the socket close above,
			// not by the interrupt.
			this.interrupt();
			closed = true;
			System.out.println("JRDI Server closed");
		}
		purge();
		remoteDevices.clear();
	}
	
	public boolean isClosed(){
		return closed;
	}
	
	public synchronized void remove(Device device) throws Exception{
		if(remoteDevices.containsKey(device)){
			remoteDevices.remove(device).close();
		}
	}
	
	@Override
	public void run(){
		while(!interrupted()){
			try {
				final Socket socket = serverSocket.accept();
				// Greet the client, then bind it as a remote device on its own thread
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							// The sleep runs on the worker thread, so the accept loop can take the
							// next connection meanwhile.
							Thread.sleep(Constants.HELLO_SRV_DELAY);
							// With PROTOCOL_VERSION "1.1" the client receives "RDI Server 1.1"
							// followed by CRLF, encoded with the platform default charset.
							socket.getOutputStream().write(("RDI Server "+Constants.PROTOCOL_VERSION+"\r\n").getBytes());
							socket.getOutputStream().flush();
							JRDIFactory.createRemoteDevice(socket, bindRemoteListener, JRDIServer.this);
						} catch (Exception e) {
							e.printStackTrace();
							// The greeting or the bind failed before a device took the socket.
							try {
								socket.close();
							} catch (IOException e1) {
							}
						}
					}
				}).start();
			} catch (IOException e) {
				// Also reached when close shuts the socket; the loop then sees the interrupt flag
				// and exits.
				e.printStackTrace();
			}
		}
		try {
			// When close started the shutdown, this second call skips the socket block and only
			// purges and clears the map again.
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected Map<Device, RemoteDevice> getRemoteDevices() {
		return remoteDevices;
	}
	
	protected BindRemoteListener getBindRemoteListener(){
		return bindRemoteListener;
	}
	
	protected OutboxListener getOutbox(){
		return outboxListener;
	}
	
	public RemoteDevice createRemoteInterface(Class<?> interf, Device device) throws Exception{
		return JRDIFactory.createRemoteInterface(this, interf, device);
	}
	
	public RemoteDevice createRemoteInterface(Class<?> interf, String model, String serial) throws Exception{
		return JRDIFactory.createRemoteInterface(this, interf, new Device(model, serial));
	}

	@Override
	public String toString() {
		return String.format("JRDIServer [version=%s, protocol=%s]", Constants.VERSION, Constants.PROTOCOL);
	}
}
