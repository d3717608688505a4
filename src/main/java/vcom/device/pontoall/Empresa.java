package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class Empresa {

	/**
	 * Tipo do documento: '1' CNPJ, '2' CPF.
	 */
	@Parameter(arg = 1)
	private char tipoDocumento;

	@Parameter(arg = 2)
	private String documento;

	@Parameter(arg = 3)
	private String cei;

	@Parameter(arg = 4)
	private String razaoSocial;

	/**
	 * Local de prestação de serviço.
	 */
	@Parameter(arg = 5)
	private String local;

	public char getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(char tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getCei() {
		return cei;
	}

	public void setCei(String cei) {
		this.cei = cei;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Empresa [tipoDocumento=");
		builder.append(tipoDocumento);
		builder.append(", documento=");
		builder.append(documento);
		builder.append(", cei=");
		builder.append(cei);
		builder.append(", razaoSocial=");
		builder.append(razaoSocial);
		builder.append(", local=");
		builder.append(local);
		builder.append("]");
		return builder.toString();
	}
}
