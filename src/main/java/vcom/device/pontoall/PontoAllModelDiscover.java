/*
 * Looks up a PontoAllModel by its code with a linear scan of values().
 */
package vcom.device.pontoall;

public class PontoAllModelDiscover {

	public static PontoAllModel getModel(String modelNumber){
		// A null or unmatched code gives null. For example, "00059" returns PONTOALL_OPTICO.
		if (modelNumber != null) {
			for (PontoAllModel model : PontoAllModel.values()) {
				if (model.code.equals(modelNumber)) {
					return model;
				}
			}
			return null;
		}else{
			return null;
		}
	}
}
