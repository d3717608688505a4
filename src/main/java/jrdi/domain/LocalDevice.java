package jrdi.domain;

import jrdi.exception.DeviceException;

/**
 * Equipamento publicado pelo JRDIClient. O nome da interface que estende LocalDevice, o modelo
 * e o serial vão no handshake; o descriptor e o status respondem aos frames DESCRIPTOR e STATUS;
 * os frames APP chamam o método público de mesmo nome.
 */
public interface LocalDevice {

	public String getModelo();

	public String getSerial();

	public Object getDescriptor() throws DeviceException;

	public Object getStatus() throws DeviceException;
}
