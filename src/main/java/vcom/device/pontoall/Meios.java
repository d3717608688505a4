/*
 * Describes which identification means a person holds: password, RFID and optical flags, plus an
 * array of finger numbers, with slots for the matching values and for up to ten finger templates.
 * The four flags carry @Parameter arg numbers 1 to 4; the value and template fields carry none.
 * possuiMeio and delMeio share one coding: the letters 'S', 'O' and 'R' select a flag, and any
 * other character is compared as a digit against the digital array.
 */
package vcom.device.pontoall;

import java.util.Arrays;
import java.util.Vector;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;

@RemoteObject
public class Meios {

	@Parameter(arg = 1)
	private boolean senha;

	@Parameter(arg = 2)
	private boolean rfid;

	@Parameter(arg = 3)
	private boolean optico;

	@Parameter(arg = 4)
	private int[] digital;

	/**
	 * Valor da senha.
	 */
	private String senhaValor;

	/**
	 * Valor do cartão RFID.
	 */
	private byte[] rfidValor;

	private Integer opticoValor;

	private byte[] dedo0;

	private byte[] dedo1;

	private byte[] dedo2;

	private byte[] dedo3;

	private byte[] dedo4;

	private byte[] dedo5;

	private byte[] dedo6;

	private byte[] dedo7;

	private byte[] dedo8;

	private byte[] dedo9;

	/**
	 * Starts empty with room for ten entries; the setter stores the given Vector itself in its
	 * place.
	 */
	private Vector<byte[]> vetDigitais;

	public Meios() {
		this.vetDigitais = new Vector<>(10);
	}

	public boolean isSenha() {
		return senha;
	}

	public void setSenha(boolean senha) {
		this.senha = senha;
	}

	public boolean isRfid() {
		return rfid;
	}

	public void setRfid(boolean rfid) {
		this.rfid = rfid;
	}

	public boolean isOptico() {
		return optico;
	}

	public void setOptico(boolean optico) {
		this.optico = optico;
	}

	public int[] getDigital() {
		return digital;
	}

	public void setDigital(int[] digital) {
		this.digital = digital;
	}

	public String getSenhaValor() {
		return senhaValor;
	}

	public void setSenhaValor(String senhaValor) {
		this.senhaValor = senhaValor;
	}

	public byte[] getRfidValor() {
		return rfidValor;
	}

	public void setRfidValor(byte[] rfidValor) {
		this.rfidValor = rfidValor;
	}

	public Integer getOpticoValor() {
		return opticoValor;
	}

	public void setOpticoValor(Integer opticoValor) {
		this.opticoValor = opticoValor;
	}

	public byte[] getDedo0() {
		return dedo0;
	}

	public void setDedo0(byte[] dedo0) {
		this.dedo0 = dedo0;
	}

	public byte[] getDedo1() {
		return dedo1;
	}

	public void setDedo1(byte[] dedo1) {
		this.dedo1 = dedo1;
	}

	public byte[] getDedo2() {
		return dedo2;
	}

	public void setDedo2(byte[] dedo2) {
		this.dedo2 = dedo2;
	}

	public byte[] getDedo3() {
		return dedo3;
	}

	public void setDedo3(byte[] dedo3) {
		this.dedo3 = dedo3;
	}

	public byte[] getDedo4() {
		return dedo4;
	}

	public void setDedo4(byte[] dedo4) {
		this.dedo4 = dedo4;
	}

	public byte[] getDedo5() {
		return dedo5;
	}

	public void setDedo5(byte[] dedo5) {
		this.dedo5 = dedo5;
	}

	public byte[] getDedo6() {
		return dedo6;
	}

	public void setDedo6(byte[] dedo6) {
		this.dedo6 = dedo6;
	}

	public byte[] getDedo7() {
		return dedo7;
	}

	public void setDedo7(byte[] dedo7) {
		this.dedo7 = dedo7;
	}

	public byte[] getDedo8() {
		return dedo8;
	}

	public void setDedo8(byte[] dedo8) {
		this.dedo8 = dedo8;
	}

	public byte[] getDedo9() {
		return dedo9;
	}

	public void setDedo9(byte[] dedo9) {
		this.dedo9 = dedo9;
	}

	public Vector<byte[]> getVetDigitais() {
		return vetDigitais;
	}

	public void setVetDigitais(Vector<byte[]> vetDigitais) {
		this.vetDigitais = vetDigitais;
	}
	
	/**
	 * Letters return before the loop. For a digit, car minus '0' is compared, so '7' matches an
	 * entry equal to 7, and digital must be non-null.
	 */
	public boolean possuiMeio(int car) {
		switch (car) {
		case 'S':
			return isSenha();
		case 'O':
			return isOptico();
		case 'R':
			return isRfid();
		}

		for (int i : getDigital()) {
			if (car - '0' == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Letters clear their flag but still fall through to the finger loop, so digital must be
	 * non-null on every call. A matching entry is overwritten in place with the character code of
	 * '-', and the array given to setDigital shares that change. 'S' - '0' is 35, so a letter only
	 * touches an entry holding 35.
	 */
	public void delMeio(int car) {
		switch (car) {
		case 'S':
			setSenha(false);
			break;
		case 'O':
			setOptico(false);
			break;
		case 'R':
			setRfid(false);
			break;
		}

		for (int i = 0; i < getDigital().length; i++) {
			if (car - '0' == getDigital()[i]) {
				getDigital()[i] = '-';
			}
		}
	}

	/**
	 * senhaValor, rfidValor, opticoValor and the finger templates are left out of the text.
	 */
	@Override
	public String toString() {
		return "Meios [senha=" + senha + ", rfid=" + rfid + ", optico=" + optico + ", digital="
				+ Arrays.toString(digital) + "]";
	}
}
