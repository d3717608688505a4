package rdi.exception;

/**
 * Frame ou pacote RDI malformado.
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String message) {
		super(message);
	}
}
