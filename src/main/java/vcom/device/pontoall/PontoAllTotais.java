/*
 * Holds four counts: collaborators, optical cards, RFID cards and fingerprints. The jrdi
 * annotations number the fields 1 to 4 in declaration order. The four-argument constructor takes
 * them in the same order, so reordering parameters or annotations changes which count lands where.
 */
package vcom.device.pontoall;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class PontoAllTotais {

	@Parameter(arg = 1)
	private int colaboradores;
	
	@Parameter(arg = 2)
	private int cartaoOptico;
	
	@Parameter(arg = 3)
	private int cartaoRFID;
	
	@Parameter(arg = 4)
	private int digitais;
	
	/**
	 * Leaves all four counts at zero until they are set.
	 */
	public PontoAllTotais() {
		super();
	}

	public PontoAllTotais(int colaboradores, int cartaoOptico, int cartaoRFID,
			int digitais) {
		super();
		this.colaboradores = colaboradores;
		this.cartaoOptico = cartaoOptico;
		this.cartaoRFID = cartaoRFID;
		this.digitais = digitais;
	}

	public int getColaboradores() {
		return colaboradores;
	}

	public void setColaboradores(int colaboradores) {
		this.colaboradores = colaboradores;
	}

	public int getCartaoOptico() {
		return cartaoOptico;
	}

	public void setCartaoOptico(int cartaoOptico) {
		this.cartaoOptico = cartaoOptico;
	}

	public int getCartaoRFID() {
		return cartaoRFID;
	}

	public void setCartaoRFID(int cartaoRFID) {
		this.cartaoRFID = cartaoRFID;
	}

	public int getDigitais() {
		return digitais;
	}

	public void setDigitais(int digitais) {
		this.digitais = digitais;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The printed label is PontoAll_Totais, not the class name.
		builder.append("PontoAll_Totais [colaboradores=");
		builder.append(colaboradores);
		builder.append(", cartaoOptico=");
		builder.append(cartaoOptico);
		builder.append(", cartaoRFID=");
		builder.append(cartaoRFID);
		builder.append(", digitais=");
		builder.append(digitais);
		builder.append("]");
		return builder.toString();
	}
	
	
}
