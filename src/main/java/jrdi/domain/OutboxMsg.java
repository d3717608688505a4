package jrdi.domain;

/**
 * Mensagem da caixa de saída: o método e os parâmetros empacotados (msg), o tempo de espera da
 * resposta e o rótulo.
 */
public class OutboxMsg {

	private long id;
	private byte[] msg;
	private int timeout;
	private String label;

	public OutboxMsg(long id, byte[] msg, int timeout, String label) {
		this.id = id;
		this.msg = msg;
		this.timeout = timeout;
		this.label = label;
	}

	public long getId() {
		return id;
	}

	public byte[] getMsg() {
		return msg;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getLabel() {
		return label;
	}
}
