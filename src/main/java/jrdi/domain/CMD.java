package jrdi.domain;

/**
 * Comandos do protocolo RDI, o primeiro elemento de cada mensagem.
 */
public enum CMD {
	HANDSHAKE(1), DONE(2), READY(3), DESCRIPTOR(4), STATUS(5), APP(6), EXCEPTION(7);

	public final int code;

	private CMD(int code) {
		this.code = code;
	}
}
