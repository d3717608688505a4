package jrdi.exception;

import jrdi.domain.Device;

import rdi.exception.ProtocolException;

/**
 * Erro da interface remota: conexão, protocolo ou uso da interface.
 */
public class InterfaceException extends JRDIException {

	private static final long serialVersionUID = 1L;

	private InterfaceExceptionCode code;

	public InterfaceException(InterfaceExceptionCode code, String message, String detail, Device device) {
		super(message, detail, device);
		this.code = code;
	}

	public InterfaceException(ProtocolException e, String detail, Device device) {
		this(InterfaceExceptionCode.PROTOCOL, e.getMessage(), detail, device);
		initCause(e);
	}

	public InterfaceExceptionCode getCode() {
		return code;
	}
}
