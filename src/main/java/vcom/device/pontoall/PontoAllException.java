/*
 * Turns a device error code from the E enum into a DeviceException. The message is either supplied
 * by the caller or a fixed Portuguese text chosen by defineMessage.
 */
package vcom.device.pontoall;

import jrdi.exception.DeviceException;

public class PontoAllException extends DeviceException {

	/**
	 * The caller's msg replaces the table text; e.code is still passed as the error code.
	 */
	public PontoAllException(E e, String msg) {
		super(e.code, msg, "", null);
	}

	public PontoAllException(E e) {
		super(e.code, defineMessage(e), "", null);
	}

	/**
	 * ERRO_AO_EXECUTAR has no case and gets the default text, as would any constant added without
	 * its own case.
	 */
	private static String defineMessage(E e) {
		switch (e) {
		case COMANDO_NAO_EXISTE:
			return "Comando n\u00e3o existe";
		case PARAMETRO_INVALIDO:
			return "Par\u00e2metros inv\u00e1lidos";
		case RESPOSTA_INVALIDA:
			return "Retorno inv\u00e1lido";
		case BLOQUEADO:
			return "REP Bloqueado";
		case DESCONECTADO:
			return "REP Desconectado";
		case TIMEOUT:
			return "(Timeout) REP n\u00e3o responde";

		case ERRO_AO_DESCRIPTOGRAFAR:
			return "Erro ao descriptografar";
		case AUTENTICACAO_INVALIDA:
			return "Autentica\u00e7\u00e3o inv\u00e1lida";
		case DATAHORA_INVALIDA:
			return "Data/hora inv\u00e1lida";
		case ERRO_DE_MT:
			return "Erro de MT";
		case ERRO_DE_MRP:
			return "Erro de MRP";

		case CADASTRO_EXISTE:
			return "Cadastro j\u00e1 existe";
		case CADASTRO_NAO_EXISTE:
			return "Cadastro n\u00e3o existe";
		case MT_CHEIA:
			return "Mem\u00f3ria MT cheia";
		case LEITOR_INVALIDO:
			return "Modelo n\u00e3o identifica o meio";
		case ERRO_DE_IDENTIFICACAO:
			return "Erro na leitura da identifica\u00e7\u00e3o";
		case TIMEOUT_CAPTURA:
			return "Tempo para captura excedido";
		case BIO_CHEIO:
			return "Leitor biom\u00e9trico cheio";
		default:
			return "Erro ao executar o comando";
		}
	}

	/**
	 * Codes run from 1 to 19 in declaration order with no gaps or repeats, and each becomes the
	 * code of the DeviceException.
	 */
	public enum E {

		COMANDO_NAO_EXISTE(1), PARAMETRO_INVALIDO(2), RESPOSTA_INVALIDA(3), BLOQUEADO(4), ERRO_AO_EXECUTAR(5),
		DESCONECTADO(6), TIMEOUT(7),

		ERRO_AO_DESCRIPTOGRAFAR(8), AUTENTICACAO_INVALIDA(9), DATAHORA_INVALIDA(10), ERRO_DE_MT(11), ERRO_DE_MRP(12),

		CADASTRO_EXISTE(13), CADASTRO_NAO_EXISTE(14), MT_CHEIA(15), LEITOR_INVALIDO(16), ERRO_DE_IDENTIFICACAO(17),
		TIMEOUT_CAPTURA(18), BIO_CHEIO(19);

		public int code;

		private E(int code) {
			this.code = code;
		}
	}
}
