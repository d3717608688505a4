/*
 * Holds a memory report in five values: three long counts and two float percentages. The jrdi
 * annotations number them 1 to 5 in declaration order. The full constructor takes its arguments in
 * that same order, so reordering either one changes which value lands in which field.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class PontoAllMemoria {

	@Parameter(arg = 1)
	private long total;
	
	@Parameter(arg = 2)
	private long tamanho;
	
	@Parameter(arg = 3)
	private long ocupado;
	
	@Parameter(arg = 4)
	private float percLivre;
	
	@Parameter(arg = 5)
	private float percOcupado;
	
	/**
	 * Leaves every field at zero until the setters run.
	 */
	public PontoAllMemoria() {
		super();
	}

	/**
	 * Stores the five values exactly as given. Nothing here derives the percentages from total,
	 * tamanho or ocupado, or checks that percLivre and percOcupado add up to anything.
	 */
	public PontoAllMemoria(long total, long tamanho, long ocupado,
			float percLivre, float percOcupado) {
		super();
		this.total = total;
		this.tamanho = tamanho;
		this.ocupado = ocupado;
		this.percLivre = percLivre;
		this.percOcupado = percOcupado;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getTamanho() {
		return tamanho;
	}

	public void setTamanho(long tamanho) {
		this.tamanho = tamanho;
	}

	public long getOcupado() {
		return ocupado;
	}

	public void setOcupado(long ocupado) {
		this.ocupado = ocupado;
	}

	public float getPercLivre() {
		return percLivre;
	}

	public void setPercLivre(float percLivre) {
		this.percLivre = percLivre;
	}

	public float getPercOcupado() {
		return percOcupado;
	}

	public void setPercOcupado(float percOcupado) {
		this.percOcupado = percOcupado;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PontoAllMemoria [total=");
		builder.append(total);
		builder.append(", tamanho=");
		builder.append(tamanho);
		builder.append(", ocupado=");
		builder.append(ocupado);
		builder.append(", percLivre=");
		builder.append(percLivre);
		builder.append(", percOcupado=");
		builder.append(percOcupado);
		builder.append("]");
		return builder.toString();
	}

	
	
}
