/*
 * Holds the identity data of one device: product name, model, manufacturing number, software
 * version, manufacturing date, biometric model, and a nested AdaptadorTCPIP with its network
 * settings. PontoAll.getDescriptor returns it, and VComListener passes it on connect and
 * disconnect. Each field carries a @Parameter arg number from 1 to 7 in declaration order. The
 * class has only plain accessors plus toString.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class PontoAllDescriptor {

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
	 * Número de fabricação do produto.
	 */
	@Parameter(arg = 3)
	private String numeroFabricacao;

	/**
	 * Versão do software.
	 */
	@Parameter(arg = 4)
	private String versao;

	/**
	 * Data de fabricação.
	 */
	@Parameter(arg = 5)
	private String dataFabricacao;

	/**
	 * Biometria instalada no REP.
	 */
	@Parameter(arg = 6)
	private String modeloBio;

	/**
	 * Configurações do componente de rede.
	 */
	@Parameter(arg = 7)
	private AdaptadorTCPIP adaptador;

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

	public String getNumeroFabricacao() {
		return numeroFabricacao;
	}

	public void setNumeroFabricacao(String numeroFabricacao) {
		this.numeroFabricacao = numeroFabricacao;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getDataFabricacao() {
		return dataFabricacao;
	}

	public void setDataFabricacao(String dataFabricacao) {
		this.dataFabricacao = dataFabricacao;
	}

	public String getModeloBio() {
		return modeloBio;
	}

	public void setModeloBio(String modeloBio) {
		this.modeloBio = modeloBio;
	}

	public AdaptadorTCPIP getAdaptador() {
		return adaptador;
	}

	public void setAdaptador(AdaptadorTCPIP adaptador) {
		this.adaptador = adaptador;
	}

	/**
	 * Prints the adaptador through AdaptadorTCPIP.toString, which in turn prints its network, so
	 * one call dumps the whole nested tree; null fields appear as "null".
	 */
	@Override
	public String toString() {
		return "PontoAll_Descriptor [nomeProduto=" + nomeProduto + ", modelo=" + modelo + ", numeroFabricacao="
				+ numeroFabricacao + ", versao=" + versao + ", dataFabricacao=" + dataFabricacao + ", modeloBio="
				+ modeloBio + ", adaptador=" + adaptador + "]";
	}
}
