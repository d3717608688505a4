package jrdi.api;

import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import jrdi.domain.CMD;
import jrdi.domain.Constants;
import jrdi.domain.Device;
import jrdi.domain.RemoteDevice;
import jrdi.event.BindRemoteListener;
import jrdi.event.OutboxListener;
import jrdi.exception.InterfaceException;
import jrdi.exception.InterfaceExceptionCode;
import jrdi.util.JRDIUtil;

import rdi.core.Client;
import rdi.util.RDIUtil;

public class JRDIFactory {
	
	private static JRDIRemoteControlImpl rc;
	
	/**
	 * Realiza o handshake com o equipamento conectado no socket e vincula o RemoteDevice criado.
	 * @param socket
	 * @param bindRemoteListener
	 * @param server
	 * @return o RemoteDevice vinculado, ou null caso o handshake falhe
	 * @throws Exception 
	 */
	protected static RemoteDevice createRemoteDevice(Socket socket, BindRemoteListener bindRemoteListener, JRDIServer server) throws Exception{
		Client client = new Client(socket);
		try{
			List<byte[]> params = client.receiv(Constants.HANDSHAKE_TIMEOUT);
			if(params!=null && (Integer)JRDIUtil.convertBytesToObj(Integer.class, params.get(0)) == CMD.HANDSHAKE.code){
				params.remove(0);
				String[] args = JRDIUtil.convert(params);
				Class<?> interf = bindRemoteListener.lookup(args);
				if(interf!=null){
					//sucesso no handshake, encaminha o pre binding
					client.send(RDIUtil.makeSimpleRequest(CMD.DONE.code));
					params = client.receiv(Constants.DEFAULT_TIMEOUT);
					// sucesso no pre binding, encaminha ready para concluir binding
					if(params != null && (Integer)JRDIUtil.convertBytesToObj(Integer.class, params.get(0)) == CMD.READY.code){
						Device device = new Device(args[2], args[3]);
						RemoteDevice remoteDevice = JRDIFactory.createRemoteInterface(server, interf, device);
						if (!server.isClosed()) {
							((RemoteInterfaceHandle)remoteDevice).__jrdiAttachClient(client);
							bindRemoteListener.bind(remoteDevice);
							((RemoteInterfaceHandle)remoteDevice).__jrdiTaskStart();
							return remoteDevice;
						
						} else {
							server.remove(device);
						return null;
						}
					}
				}
			}
		} catch (SocketTimeoutException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.close();
		return null;
	}

	public static RemoteDevice upLevel(RemoteDevice remoteDevice) throws Exception {
		Class<?> interf = remoteDevice.getInterface();

		return (RemoteDevice) Proxy.newProxyInstance(interf.getClassLoader(),
				new Class[] {
						interf,
						RemoteInterfaceHandle.class,
						RemoteInterfaceUpLevelHandle.class
						},
				Proxy.getInvocationHandler(remoteDevice));
	}

	public static RemoteDevice createRemoteInterface(JRDIServer server, Class<?> interf, String model, String serial)
			throws Exception {
		Device device = new Device(model, serial);
		return JRDIFactory.createRemoteInterface(server, interf, device);
	}

	public static RemoteDevice createRemoteInterface(JRDIServer server, Class<?> interf, Device device) throws Exception {
		if(server==null)
			throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "JRDI Server não pode ser null", "method=createRemoteInterface", device);

		Map<Device, RemoteDevice> remoteDevices = server.getRemoteDevices();
		OutboxListener outboxListener = server.getOutbox();
		BindRemoteListener bindRemoteListener = server.getBindRemoteListener();
		if (isRemoteDevice(interf)) {
			if (remoteDevices.containsKey(device))
				return remoteDevices.get(device);

			RemoteDevice remoteDevice = (RemoteDevice) createInstance(interf, device, outboxListener, bindRemoteListener);

			((RemoteInterfaceHandle)remoteDevice).__jrdiAutoRemoteDevice();

			remoteDevices.put(device, remoteDevice);

			return remoteDevice;
		} else
			throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Interface inválida. A interface deve obrigatoriamente extender jrdi.domain.RemoteDevice",
					"method=createRemoteInterface", device);
	}

	/**
	 * @param interf
	 *            Interface que implementa jrdi.domain.RemoteDevice
	 * @return Caso a interface extende a jrdi.domain.RemoteDevice
	 */
	private static boolean isRemoteDevice(Class<?> interf) {

		Class<?>[] cs = interf.getInterfaces();

		if (cs.length != 0) {

			Class<?> superInterface = cs[0];

			if (superInterface == RemoteDevice.class)
				return true;

			return isRemoteDevice(superInterface);
		}

		return false;
	}

	private static Object createInstance(final Class<?> _interf, final Device _device,
			final OutboxListener _outboxListener, final BindRemoteListener _bindRemoteListener) throws Exception {

		return Proxy.newProxyInstance(_interf.getClassLoader(), new Class[] { _interf, RemoteInterfaceHandle.class },
				new JRDIFactoryClosure(_interf, _bindRemoteListener, _outboxListener, _device));
	}

	interface RemoteInterfaceHandle {
		void __jrdiAutoRemoteDevice();
		void __jrdiAttachClient(Client _client) throws Exception;
		void __jrdiTaskStart() throws Exception;
	}
	
	interface RemoteInterfaceUpLevelHandle {
	}
}
