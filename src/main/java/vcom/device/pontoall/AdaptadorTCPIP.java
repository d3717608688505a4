/*
 * Holds the identity and network data of a device's TCP/IP adapter: product name, model, serial,
 * software version, build date, host name and a PontoAllNetwork. PontoAllDescriptor nests it as
 * its seventh @Parameter field. Its own fields carry arg numbers 1 to 7 in declaration order.
 * Apart from toString it has only plain getters and setters with no checks, so any field may be
 * null.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class AdaptadorTCPIP {

	/**
	 * Nome do produto.
	 */
	@Parameter(arg = 1)
	private String nomeProduto;

	/**
	 * Modelo do produto.
	 */
	@Parameter(arg = 2)
	private String modelo;

	/**
	 * Número serial do produto.
	 */
	@Parameter(arg = 3)
	private String serial;

	/**
	 * Versão do software.
	 */
	@Parameter(arg = 4)
	private String versao;

	/**
	 * Data de compilação do software.
	 */
	@Parameter(arg = 5)
	private String compilacao;

	/**
	 * Nome de host.
	 */
	@Parameter(arg = 6)
	private String hostName;

	/**
	 * Configurações da rede.
	 */
	@Parameter(arg = 7)
	private PontoAllNetwork network;

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getCompilacao() {
		return compilacao;
	}

	public void setCompilacao(String compilacao) {
		this.compilacao = compilacao;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public PontoAllNetwork getNetwork() {
		return network;
	}

	public void setNetwork(PontoAllNetwork network) {
		this.network = network;
	}

	/**
	 * Renders the network through its own toString; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "AdaptadorTCPIP [nomeProduto=" + nomeProduto + ", modelo=" + modelo + ", serial=" + serial + ", versao="
				+ versao + ", compilacao=" + compilacao + ", hostName=" + hostName + ", network=" + network + "]";
	}
}
