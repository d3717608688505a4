package jrdi.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jrdi.annotation.Label;

import rdi.util.RDIUtil;

/**
 * Decodifica as mensagens que as chamadas @AsyncRemoteMethod guardam na caixa de saída.
 */
public class OutBoxUtil {

	public static MsgDecoded decodeMsg(Class<?> interf, byte[] msg) throws Exception {
		List<byte[]> list = RDIUtil.unpack(msg);
		String name = (String) JRDIUtil.convertBytesToObj(String.class, list.remove(0));
		List<Object> args = new ArrayList<Object>();
		for (Method method : interf.getMethods()) {
			if (method.getName().equals(name)) {
				Type[] types = method.getGenericParameterTypes();
				Annotation[][] annotations = method.getParameterAnnotations();
				for (int i = 0, j = 0; i < types.length && j < list.size(); i++) {
					if (annotations[i].length != 1 || !(annotations[i][0] instanceof Label)) {
						args.add(JRDIUtil.decode(types[i], list.get(j++)));
					}
				}
				break;
			}
		}
		return new MsgDecoded(name, args.toArray());
	}
}
