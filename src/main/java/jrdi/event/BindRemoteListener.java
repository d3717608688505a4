package jrdi.event;

import jrdi.domain.RemoteDevice;

/**
 * Implementado pela aplicação servidora: escolhe a interface remota de cada equipamento que se
 * conecta e recebe os eventos de vínculo.
 */
public interface BindRemoteListener {

	/**
	 * @param args os argumentos do handshake: interface, versão do protocolo, modelo e serial
	 * @return a interface remota (que estende RemoteDevice) ou null para recusar o equipamento
	 */
	public Class<?> lookup(String[] args);

	public void bind(RemoteDevice remoteDevice);

	public void unbind(RemoteDevice remoteDevice, Exception e);
}
