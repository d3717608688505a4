/*
 * The device side of JRDI. startConnection starts a thread that connects to the server (from the
 * local address when one is given), reads its greeting line, sends HANDSHAKE with the device's
 * interface name, the protocol version, its model and serial, answers DONE with READY and then
 * serves the server's requests until the connection ends: DESCRIPTOR and STATUS with the local
 * device's descriptor and status, APP by calling the local device's public method of that name.
 * While the server can't be reached it tries again after the given pause, until close.
 */
package jrdi.api;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jrdi.domain.CMD;
import jrdi.domain.Constants;
import jrdi.domain.LocalDevice;
import jrdi.event.ClientListener;
import jrdi.exception.DeviceException;
import jrdi.util.JRDIUtil;

import rdi.core.Client;
import rdi.exception.ProtocolException;
import rdi.util.RDIUtil;

public class JRDIClient {

	private LocalDevice localDevice;
	private String host;
	private int port;
	/**
	 * Pause in ms between attempts to reach the server.
	 */
	private int delay;
	private InetAddress localAddress;
	private List<ClientListener> listeners;
	private volatile Client client;
	private volatile boolean connected;
	private volatile boolean closed;

	public JRDIClient(LocalDevice localDevice, String host, int port, int delay) {
		this(localDevice, host, port, delay, null);
	}

	public JRDIClient(LocalDevice localDevice, String host, int port, int delay, InetAddress localAddress) {
		this.localDevice = localDevice;
		this.host = host;
		this.port = port;
		this.delay = delay;
		this.localAddress = localAddress;
		this.listeners = new CopyOnWriteArrayList<ClientListener>();
	}

	public void addListener(ClientListener listener) {
		listeners.add(listener);
	}

	public LocalDevice getLocalDevice() {
		return localDevice;
	}

	public boolean isConnected() {
		return connected;
	}

	public void startConnection() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!closed) {
					try {
						Socket socket = (localAddress != null) ? new Socket(host, port, localAddress, 0) : new Socket(host, port);
						client = new Client(socket);
						if (closed) {
							client.close();
						}
						socket.setSoTimeout(Constants.HELLO_SRV_DELAY + Constants.HELLO_SRV_TIMEOUT);
						if (readLine(socket.getInputStream()).startsWith(Constants.PROTOCOL + " Server") && handshake()) {
							connected = true;
							for (ClientListener listener : listeners) {
								listener.onOpenServer(JRDIClient.this);
							}
							serve();
						}
					} catch (Exception e) {
						if (connected) {
							System.out.println("JRDIClient: " + e);
						}
					} finally {
						if (client != null) {
							client.close();
						}
					}
					if (connected) {
						// An open connection ended: the client is done.
						connected = false;
						for (ClientListener listener : listeners) {
							listener.onCloseServer(JRDIClient.this);
						}
						return;
					}
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "JRDIClient " + localDevice.getSerial()).start();
	}

	public void close() {
		closed = true;
		if (client != null) {
			client.close();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private boolean handshake() throws Exception {
		String interf = LocalDevice.class.getSimpleName();
		for (Class<?> c : localDevice.getClass().getInterfaces()) {
			if (LocalDevice.class.isAssignableFrom(c)) {
				interf = c.getSimpleName();
			}
		}
		List<byte[]> msg = JRDIUtil.composeMsg(new Object[] { CMD.HANDSHAKE.code, interf, Constants.PROTOCOL_VERSION,
				localDevice.getModelo(), localDevice.getSerial() });
		client.send(msg);
		List<byte[]> ret = client.receiv(Constants.HANDSHAKE_TIMEOUT);
		if (ret != null && (Integer) JRDIUtil.convertBytesToObj(Integer.class, ret.get(0)) == CMD.DONE.code) {
			client.send(RDIUtil.makeSimpleRequest(CMD.READY.code));
			return true;
		}
		return false;
	}

	/**
	 * Answers the server's requests until the connection ends or close is called.
	 */
	private void serve() throws Exception {
		List<byte[]> request;
		while (!closed && (request = client.receiv(0)) != null) {
			int cmd = (Integer) JRDIUtil.convertBytesToObj(Integer.class, request.remove(0));
			String name = "";
			try {
				Object result;
				if (cmd == CMD.DESCRIPTOR.code) {
					result = localDevice.getDescriptor();
				} else if (cmd == CMD.STATUS.code) {
					result = localDevice.getStatus();
				} else if (cmd == CMD.APP.code) {
					name = (String) JRDIUtil.convertBytesToObj(String.class, request.remove(0));
					result = invoke(name, request);
				} else {
					throw new ProtocolException("Comando inválido: " + cmd);
				}
				List<byte[]> answer = JRDIUtil.composeMsg(cmd == CMD.APP.code ? new Object[] { cmd, name, result } : new Object[] { cmd, result });
				client.send(answer);
			} catch (Exception e) {
				Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
				int code = (cause instanceof DeviceException) ? ((DeviceException) cause).getCode() : -1;
				String message = (cause.getMessage() != null) ? cause.getMessage() : cause.toString();
				client.send(JRDIUtil.composeMsg(new Object[] { CMD.EXCEPTION.code, name, code, message }));
			}
		}
	}

	private Object invoke(String name, List<byte[]> args) throws Exception {
		for (Method method : localDevice.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = JRDIUtil.convertBytesToObj(types[i], args.get(i));
				}
				return method.invoke(localDevice, values);
			}
		}
		throw new NoSuchMethodException("Método inexistente: " + name);
	}
}
