/*
 * Callbacks reporting that a device on a serial port connected or disconnected, with its
 * descriptor.
 */
package vcom;

import vcom.device.pontoall.PontoAllDescriptor;

public interface VComListener {

	public void onConnected(String serialPort, PontoAllDescriptor modelo);

	public void onDisconneted(String serialPort, PontoAllDescriptor descriptor);

}
