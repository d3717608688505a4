package vcom.device.pontoall;

import java.util.Date;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class Ponto {

	/**
	 * Número sequencial do registro (NSR).
	 */
	@Parameter(arg = 1)
	private int nsr;

	@Parameter(arg = 2)
	private String pis;

	@Parameter(arg = 3)
	private Date data;

	public int getNsr() {
		return nsr;
	}

	public void setNsr(int nsr) {
		this.nsr = nsr;
	}

	public String getPis() {
		return pis;
	}

	public void setPis(String pis) {
		this.pis = pis;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Ponto [nsr=");
		builder.append(nsr);
		builder.append(", pis=");
		builder.append(pis);
		builder.append(", data=");
		builder.append(data);
		builder.append("]");
		return builder.toString();
	}
}
