/*
 * Holds one identification record with a one-character type, a PIS string and an id string. The
 * jrdi annotations number the fields 1 to 3, which fixes the order in which they map as arguments.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class PontoAllIdentificacao {

	@Parameter(arg = 1)
	private char tipo;
	
	@Parameter(arg = 2)
	private String pis;
	
	@Parameter(arg = 3)
	private String id;
	
	public char getTipo() {
		return tipo;
	}

	public void setTipo(char tipo) {
		this.tipo = tipo;
	}

	public String getPis() {
		return pis;
	}

	public void setPis(String pis) {
		this.pis = pis;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The printed label is PontoAll_CartaoIdentificado, not the class name, so searches in
		// logs must use this label.
		builder.append("PontoAll_CartaoIdentificado [tipo=");
		builder.append(tipo);
		builder.append(", pis=");
		builder.append(pis);
		builder.append(", id=");
		builder.append(id);
		builder.append("]");
		return builder.toString();
	}

	
	
}
