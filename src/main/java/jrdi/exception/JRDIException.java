package jrdi.exception;

import jrdi.domain.Device;

/**
 * Erro do JRDI: a mensagem, onde ocorreu (detail) e o equipamento envolvido.
 */
public class JRDIException extends Exception {

	private static final long serialVersionUID = 1L;

	private String detail;
	private Device device;

	public JRDIException(String message, String detail, Device device) {
		super(message);
		this.detail = detail;
		this.device = device;
	}

	public String getDetail() {
		return detail;
	}

	public Device getDevice() {
		return device;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + getMessage() + " [" + detail + ", " + device + "]";
	}
}
