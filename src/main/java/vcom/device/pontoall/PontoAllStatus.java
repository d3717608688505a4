/*
 * Carries two daylight-saving flags: whether automatic adjustment is on and whether daylight
 * saving is in effect now. The jrdi annotations number them 1 and 2, which fixes their argument
 * order.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class PontoAllStatus {

	@Parameter(arg = 1)
	private boolean ajusteAutomaticoHorarioVerao;
	
	@Parameter(arg = 2)
	private boolean emHorarioVerao;
	
	/**
	 * Both flags start as false.
	 */
	public PontoAllStatus() {
		super();
	}

	/**
	 * Takes the flags in the same order as their argument numbers, automatic adjustment first.
	 */
	public PontoAllStatus(boolean ajusteAutomaticoHorarioVerao,
			boolean emHorarioVerao) {
		super();
		this.ajusteAutomaticoHorarioVerao = ajusteAutomaticoHorarioVerao;
		this.emHorarioVerao = emHorarioVerao;
	}

	public boolean isAjusteAutomaticoHorarioVerao() {
		return ajusteAutomaticoHorarioVerao;
	}

	public void setAjusteAutomaticoHorarioVerao(boolean ajusteAutomaticoHorarioVerao) {
		this.ajusteAutomaticoHorarioVerao = ajusteAutomaticoHorarioVerao;
	}

	public boolean isEmHorarioVerao() {
		return emHorarioVerao;
	}

	public void setEmHorarioVerao(boolean emHorarioVerao) {
		this.emHorarioVerao = emHorarioVerao;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PontoAllStatus [ajusteAutomaticoHorarioVerao=");
		builder.append(ajusteAutomaticoHorarioVerao);
		builder.append(", emHorarioVerao=");
		builder.append(emHorarioVerao);
		builder.append("]");
		return builder.toString();
	}

}
