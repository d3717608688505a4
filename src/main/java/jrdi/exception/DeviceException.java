package jrdi.exception;

import jrdi.domain.Device;

/**
 * Erro informado pelo equipamento, com o seu código.
 */
public class DeviceException extends JRDIException {

	private static final long serialVersionUID = 1L;

	private int code;

	public DeviceException(int code, String message, String detail, Device device) {
		super(message, detail, device);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
