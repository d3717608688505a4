package jrdi.domain;

import java.util.Date;

/**
 * Estatísticas de conexão de um RemoteDevice.
 */
public class RemoteDeviceStatisticsImpl {

	private int connections;
	private Date lastConnected;
	private Date lastDisconnected;

	public synchronized void setConnected() {
		connections++;
		lastConnected = new Date();
	}

	public synchronized void setDisconnected() {
		lastDisconnected = new Date();
	}

	@Override
	public synchronized String toString() {
		return "RemoteDeviceStatistics [connections=" + connections + ", lastConnected=" + lastConnected
				+ ", lastDisconnected=" + lastDisconnected + "]";
	}
}
