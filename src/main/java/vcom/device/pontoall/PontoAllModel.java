/*
 * Lists the known device models, each pairing a numeric code string with a display name.
 */
package vcom.device.pontoall;

public enum PontoAllModel {
	PONTOALL_OPTICO  ("00059","PontoAll Óptico"),
	PONTOALL_BIO 	 ("00058","PontoAll Bio"),
	
	PONTOALL_OPTICO_373("99999","PontoAll Óptico 373"),
	PONTOALL_BIO_373   ("99998","PontoAll Bio 373"),
	PONTOALL_RFID_373  ("99997","PontoAll RFID 373"),
	
	;
	
	public String value;
	public String code;
	
	/**
	 * Takes the code first and the name second.
	 */
	private PontoAllModel(String code,String value) {
		this.value = value;
		this.code  = code;
	}

}
