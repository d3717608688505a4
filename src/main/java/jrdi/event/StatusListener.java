package jrdi.event;

import jrdi.domain.RemoteDevice;

/**
 * Avisado quando o keepalive renova o status do equipamento.
 */
public interface StatusListener {

	public void statusUpdated(RemoteDevice remoteDevice);
}
