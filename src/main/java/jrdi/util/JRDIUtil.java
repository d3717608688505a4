package jrdi.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteObject;
import jrdi.domain.NI;

import rdi.util.RDIUtil;

/**
 * Converte valores em elementos das mensagens RDI e de volta. Cada valor é um byte 0 (null) ou 1
 * seguido dos dados: String em UTF-8; Integer, Long, Float, Character e Date (ms) em big-endian;
 * Boolean num byte; byte[] e int[] em sequência; List e @RemoteObject (os campos @Parameter na
 * ordem de arg) como um pacote RDIUtil dos seus elementos.
 */
public class JRDIUtil {

	public static Object convertBytesToObj(Class<?> type, byte[] data) throws Exception {
		return decode(type, data);
	}

	public static byte[] converObjToBytes(Object obj) throws Exception {
		if (obj == null) {
			return new byte[] { 0 };
		}
		byte[] data;
		if (obj instanceof String) {
			data = ((String) obj).getBytes(StandardCharsets.UTF_8);
		} else if (obj instanceof Integer) {
			data = ByteBuffer.allocate(4).putInt((Integer) obj).array();
		} else if (obj instanceof Long) {
			data = ByteBuffer.allocate(8).putLong((Long) obj).array();
		} else if (obj instanceof Float) {
			data = ByteBuffer.allocate(4).putFloat((Float) obj).array();
		} else if (obj instanceof Boolean) {
			data = new byte[] { (byte) ((Boolean) obj ? 1 : 0) };
		} else if (obj instanceof Character) {
			data = ByteBuffer.allocate(2).putChar((Character) obj).array();
		} else if (obj instanceof Date) {
			data = ByteBuffer.allocate(8).putLong(((Date) obj).getTime()).array();
		} else if (obj instanceof byte[]) {
			data = (byte[]) obj;
		} else if (obj instanceof int[]) {
			int[] array = (int[]) obj;
			ByteBuffer buffer = ByteBuffer.allocate(4 * array.length);
			buffer.asIntBuffer().put(array);
			data = buffer.array();
		} else if (obj instanceof List) {
			List<byte[]> items = new ArrayList<byte[]>();
			for (Object item : (List<?>) obj) {
				items.add(converObjToBytes(item));
			}
			data = RDIUtil.pack(items);
		} else if (obj.getClass().isAnnotationPresent(RemoteObject.class)) {
			List<byte[]> items = new ArrayList<byte[]>();
			for (Field field : parameters(obj.getClass())) {
				items.add(converObjToBytes(field.get(obj)));
			}
			data = RDIUtil.pack(items);
		} else {
			throw new IllegalArgumentException("Tipo não suportado: " + obj.getClass().getName());
		}
		return ByteBuffer.allocate(1 + data.length).put((byte) 1).put(data).array();
	}

	static Object decode(Type type, byte[] data) throws Exception {
		Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (data.length == 0 || data[0] == 0) {
			// null; um primitivo recebe o seu valor padrão
			return c.isPrimitive() && c != void.class ? Array.get(Array.newInstance(c, 1), 0) : null;
		}
		ByteBuffer value = ByteBuffer.wrap(data, 1, data.length - 1);
		if (c == String.class) {
			return new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
		} else if (c == Integer.class || c == int.class) {
			return value.getInt();
		} else if (c == Long.class || c == long.class) {
			return value.getLong();
		} else if (c == Float.class || c == float.class) {
			return value.getFloat();
		} else if (c == Boolean.class || c == boolean.class) {
			return value.get() != 0;
		} else if (c == Character.class || c == char.class) {
			return value.getChar();
		} else if (c == Date.class) {
			return new Date(value.getLong());
		} else if (c == byte[].class) {
			return Arrays.copyOfRange(data, 1, data.length);
		} else if (c == int[].class) {
			int[] array = new int[(data.length - 1) / 4];
			value.slice().asIntBuffer().get(array);
			return array;
		}
		List<byte[]> items = RDIUtil.unpack(Arrays.copyOfRange(data, 1, data.length));
		if (List.class.isAssignableFrom(c)) {
			Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>(items.size());
			for (byte[] item : items) {
				list.add(decode(itemType, item));
			}
			return list;
		} else if (c.isAnnotationPresent(RemoteObject.class)) {
			Constructor<?> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object obj = constructor.newInstance();
			List<Field> fields = parameters(c);
			for (int i = 0; i < fields.size() && i < items.size(); i++) {
				fields.get(i).set(obj, decode(fields.get(i).getGenericType(), items.get(i)));
			}
			return obj;
		}
		throw new IllegalArgumentException("Tipo não suportado: " + c.getName());
	}

	/**
	 * Os campos @Parameter de um @RemoteObject na ordem de arg.
	 */
	private static List<Field> parameters(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : c.getDeclaredFields()) {
			if (field.isAnnotationPresent(Parameter.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		Collections.sort(fields, Comparator.comparingInt((Field f) -> f.getAnnotation(Parameter.class).arg()));
		return fields;
	}

	public static String[] convert(List<byte[]> list) throws Exception {
		String[] strings = new String[list.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) decode(String.class, list.get(i));
		}
		return strings;
	}

	public static List<byte[]> composeMsg(Object[] args) throws Exception {
		List<byte[]> msg = new ArrayList<byte[]>();
		for (Object arg : args) {
			msg.add(converObjToBytes(arg));
		}
		return msg;
	}

	/**
	 * @return o valor do tipo de retorno do método, null quando void ou sem elementos
	 */
	public static Object decomposeMsg(Method method, List<byte[]> msg) throws Exception {
		if (method.getReturnType() == void.class || msg.isEmpty()) {
			return null;
		}
		return decode(method.getGenericReturnType(), msg.get(0));
	}

	/**
	 * As interfaces de rede ativas com endereço IPv4, uma entrada por interface.
	 */
	public static List<NI> getNIIPv4() {
		List<NI> list = new ArrayList<NI>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp()) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (address instanceof Inet4Address) {
							list.add(new NI(address, ni.getName(), ni.getDisplayName() + " (" + address.getHostAddress() + ")"));
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
