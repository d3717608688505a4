package jrdi.util;

import java.util.Arrays;

/**
 * Uma mensagem da caixa de saída decodificada: o método e os seus argumentos.
 */
public class MsgDecoded {

	private String method;
	private Object[] args;

	public MsgDecoded(String method, Object[] args) {
		this.method = method;
		this.args = args;
	}

	@Override
	public String toString() {
		return "msg=" + method + Arrays.deepToString(args);
	}
}
