/*
 * Polled by a Timer; each run matches the serial ports that jssc reports against a map from port
 * name to JRDIClient. Clients whose port has vanished are closed and removed. Each new port gets a
 * PontoAllImpl device and a JRDIClient to host and port. Setup for a new port runs on its own
 * thread: connect to the device, read its data and lock status, disconnect, then start the server
 * connection and report onConnected. The manager also listens to client and device close events
 * and forwards connect and disconnect events to a single VComListener. The map is concurrent
 * because the timer thread, the setup threads and the callbacks all use it.
 */
package vcom;

import java.net.InetAddress;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jrdi.api.JRDIClient;
import jrdi.event.ClientListener;
import jrdi.exception.DeviceException;

import jssc.SerialPortList;

import vcom.device.pontoall.PontoAll;
import vcom.device.pontoall.PontoAllImpl;
import vcom.device.pontoall.PontoAllListener;

public class ComManager extends TimerTask implements ClientListener, PontoAllListener {

	private Map<String, JRDIClient> devices;
	private String host;
	private int port;
	private VComListener listener;
	private InetAddress inetAddress;
	
	public ComManager(String host, int port){
		this.host = host;
		this.port = port;
		this.inetAddress = null;
		this.devices = new ConcurrentHashMap<String, JRDIClient>();
		this.listener = null;
	}
	
	public ComManager(String host, int port, InetAddress inetAddress){
		this.host = host;
		this.port = port;
		this.inetAddress = inetAddress;
		this.devices = new ConcurrentHashMap<String, JRDIClient>();
		this.listener = null;
	}
	
	/**
	 * A port counts as present only on an exact name match in the current port list, which is
	 * fetched again on every call.
	 */
	private boolean isDisconnected(String serialPort){
		for(String serial : SerialPortList.getPortNames()){
			if(serialPort.equals(serial)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * If the descriptor can't be read, the listener is still told, with a null descriptor.
	 */
	private void evtOnDisconnected(String serialPortName, PontoAll pontoAll){
		if(listener != null){
			try {
				listener.onDisconneted(serialPortName, pontoAll.getDescriptor());
			} catch (DeviceException e) {
				e.printStackTrace();
				listener.onDisconneted(serialPortName, null);
			}
		}
	}
	
	private void evtOnConnected(String serialPortName, PontoAll pontoAll){
		if(listener != null){
			try {
				listener.onConnected(serialPortName, pontoAll.getDescriptor());
			} catch (DeviceException e) {
				listener.onConnected(serialPortName, null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The event fires only when the map held the port, so removing the same port twice reports one
	 * disconnect.
	 */
	private void remove(String serialPortName){
		JRDIClient dev = devices.remove(serialPortName);
		if(dev != null){
			evtOnDisconnected(serialPortName, (PontoAll) dev.getLocalDevice());
		}
	}
	
	private void put(String serialPortName, JRDIClient jrdiClient){
		devices.put(serialPortName, jrdiClient);
	}

	@Override
	public void run() {
		try{
			// Drop clients whose serial port is gone
			for(String serialPortName : devices.keySet()){
				if(isDisconnected(serialPortName)){
					System.out.println(PontoAllVCom.VCOM_TAG+"Desconectado serial: "+serialPortName);
					JRDIClient jrdiClient = devices.get(serialPortName);
					// onClosePontoAll may have removed the entry meanwhile
					if(jrdiClient != null){
						jrdiClient.close();
					}
					remove(serialPortName);
				}
			}

			// Attach a client to every newly found serial port
			for(String serialPortName : SerialPortList.getPortNames()){
				// The entry is put before the setup thread starts, so the next tick, a second
				// later, does not create a second client for a port that is still being set up.
				if(!devices.containsKey(serialPortName)){
					System.out.println(PontoAllVCom.VCOM_TAG+"Conectado serial: "+serialPortName);

					final PontoAllImpl pontoAllImpl = new PontoAllImpl(serialPortName);

					JRDIClient jrdiClient;
					if(inetAddress != null) {
						jrdiClient = new JRDIClient(pontoAllImpl, host, port, 100, inetAddress);
					}else{
						jrdiClient = new JRDIClient(pontoAllImpl, host, port, 100);
					}
					pontoAllImpl.addListener(this);
					jrdiClient.addListener(this);

					final JRDIClient fjrdiClient = jrdiClient;
					put(serialPortName, jrdiClient);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Failures in getData or getStatusBloqueio are only logged. Any
								// other failure disconnects the device, but the map entry stays,
								// so that port is not set up again until it disappears from the
								// port list.
								Thread.sleep(500);
								pontoAllImpl.conectar();
								Thread.sleep(100);
								try{
									pontoAllImpl.getData();
								}catch(Exception e){
									e.printStackTrace();
								}
								Thread.sleep(100);
								try{
									pontoAllImpl.getStatusBloqueio();
								}catch(Exception e){
									e.printStackTrace();
								}
								Thread.sleep(400);
								pontoAllImpl.desconectar();
								fjrdiClient.startConnection();
								evtOnConnected(pontoAllImpl.getSerialPortName(), pontoAllImpl);
							}catch(Exception e){
								e.printStackTrace();
								pontoAllImpl.desconectar();
							}
						}
					}).start();
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public Map<String, JRDIClient> getDevices() {
		return devices;
	}

	public void addListener(VComListener listener) {
		this.listener = listener;
	}

	public void close() {
		// Stops future timer runs; the map is left filled.
		cancel();
		for(JRDIClient jrdiClient : devices.values()){
			PontoAllImpl pontoAllImpl = (PontoAllImpl)jrdiClient.getLocalDevice();
			System.out.println(PontoAllVCom.VCOM_TAG+"Close ("+pontoAllImpl.getSerialPortName()+")");
			jrdiClient.close();
			evtOnDisconnected(pontoAllImpl.getSerialPortName(), pontoAllImpl);
		}
	}

	@Override
	public void onCloseServer(JRDIClient jrdiClient) {
		PontoAllImpl pontoAllImpl = (PontoAllImpl)jrdiClient.getLocalDevice();
		System.out.println(PontoAllVCom.VCOM_TAG+"Desconectado do servidor: " +pontoAllImpl.getModelo()+" (" +pontoAllImpl.getSerial()+")");
		pontoAllImpl.close();
	}

	@Override
	public void onOpenServer(JRDIClient jrdiClient) {
		PontoAllImpl pontoAllImpl = (PontoAllImpl)jrdiClient.getLocalDevice();
		System.out.println(PontoAllVCom.VCOM_TAG+"Conectado ao servidor: " +pontoAllImpl.getModelo()+" (" +pontoAllImpl.getSerial()+")");
	}

	@Override
	public void onClosePontoAll(PontoAllImpl pontoAllImpl) {
		// Only identified devices are dropped here; an unidentified one keeps its entry.
		if(pontoAllImpl.isIdentificado()) {
			System.out.println(
					PontoAllVCom.VCOM_TAG + "REP desconectado ("+pontoAllImpl.getSerialPortName() +"): " 
							+ pontoAllImpl.getModelo() + " (" 
							+ pontoAllImpl.getSerial()+ ")");
			// Fetched before remove, because remove deletes the entry and returns nothing.
			JRDIClient jc = devices.get(pontoAllImpl.getSerialPortName());
			remove(pontoAllImpl.getSerialPortName());
			if(jc != null && jc.isConnected()) {
				jc.close();
			}
		}
	}
}
