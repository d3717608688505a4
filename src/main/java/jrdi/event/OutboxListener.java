package jrdi.event;

import java.util.List;

import jrdi.domain.OutboxMsg;
import jrdi.domain.RemoteDevice;
import jrdi.exception.DeviceException;

/**
 * Caixa de saída das chamadas @AsyncRemoteMethod, mantida pela aplicação servidora.
 */
public interface OutboxListener {

	public void add(RemoteDevice remoteDevice, byte[] msg, int timeout, String label);

	/**
	 * @return a próxima mensagem do equipamento, ou null se não houver
	 */
	public OutboxMsg get(RemoteDevice remoteDevice);

	public List<OutboxMsg> getAll(RemoteDevice remoteDevice);

	/**
	 * A mensagem foi entregue ao equipamento.
	 */
	public void remove(RemoteDevice remoteDevice, long id);

	/**
	 * O equipamento recusou a mensagem.
	 */
	public void resultError(RemoteDevice remoteDevice, DeviceException e, long id);
}
