package jrdi.domain;

import jrdi.annotation.RemoteInterface;
import jrdi.annotation.RemoteInterface.Action;
import jrdi.event.StatusListener;

/**
 * Base de toda interface remota de equipamento. Cada interface declara ainda os seus métodos
 * GET_DESCRIPTOR e GET_STATUS, com os tipos do seu equipamento.
 */
public interface RemoteDevice extends Comparable<RemoteDevice> {

	@RemoteInterface(action = Action.CLOSE)
	public void close() throws Exception;

	@RemoteInterface(action = Action.STATISTICS)
	public RemoteDeviceStatisticsImpl getStatistics();

	@RemoteInterface(action = Action.GET_DEVICE)
	public Device getDevice();

	@RemoteInterface(action = Action.LOCK)
	public void lock() throws Exception;

	@RemoteInterface(action = Action.UNLOCK)
	public void unlock();

	@RemoteInterface(action = Action.ISLOCK)
	public boolean isLock();

	@RemoteInterface(action = Action.SYNC_EN)
	public void enableSync() throws Exception;

	@RemoteInterface(action = Action.SYNC_DIS)
	public void disableSync();

	@RemoteInterface(action = Action.ISSYNC)
	public boolean isSync();

	@RemoteInterface(action = Action.CONNECTION)
	public boolean isConnected();

	@RemoteInterface(action = Action.PRINT_OUTBOX)
	public void printOutbox() throws Exception;

	@RemoteInterface(action = Action.GET_INTERFACE)
	public Class<?> getInterface();

	@RemoteInterface(action = Action.SET_UPDATESTATUS)
	public void setStatusListener(StatusListener statusListener) throws Exception;
}
