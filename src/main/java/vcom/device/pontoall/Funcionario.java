package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class Funcionario {

	@Parameter(arg = 1)
	private String pis;

	@Parameter(arg = 2)
	private String nome;

	@Parameter(arg = 3)
	private String senha;

	/**
	 * Meios de identificação que o REP possui para o funcionário (lidos da lista do REP).
	 */
	@Parameter(arg = 4)
	private Meios meios;

	public String getPis() {
		return pis;
	}

	public void setPis(String pis) {
		this.pis = pis;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public Meios getMeios() {
		return meios;
	}

	public void setMeios(Meios meios) {
		this.meios = meios;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Funcionario [pis=");
		builder.append(pis);
		builder.append(", nome=");
		builder.append(nome);
		builder.append(", meios=");
		builder.append(meios);
		builder.append("]");
		return builder.toString();
	}
}
