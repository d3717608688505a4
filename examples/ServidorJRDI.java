/*
 * Exemplo de aplicação servidora da biblioteca JRDI: publica um JRDIServer, vincula os REPs que o
 * VCom conecta através da interface remota PontoAllRemoto, guarda as chamadas assíncronas numa
 * caixa de saída em memória e chama, pela entrada padrão, os métodos do REP vinculado:
 *
 *   mvn -q test-compile && java -cp target/classes:target/test-classes examples.ServidorJRDI [porta]
 *
 * Cada linha é um método e os seus argumentos separados por ';' (ex.: "getRegistros 1;20").
 * Um objeto (Empresa, Funcionario) é dado pelos seus campos @Parameter em ordem; uma data é
 * dd/MM/yyyy HH:mm:ss; um byte[] em hexadecimal.
 */
package examples;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jrdi.annotation.AsyncRemoteMethod;
import jrdi.annotation.Parameter;
import jrdi.annotation.RemoteInterface;
import jrdi.annotation.RemoteInterface.Action;
import jrdi.annotation.RemoteMethod;
import jrdi.annotation.RemoteObject;
import jrdi.api.JRDIServer;
import jrdi.domain.Device;
import jrdi.domain.OutboxMsg;
import jrdi.domain.RemoteDevice;
import jrdi.event.BindRemoteListener;
import jrdi.event.OutboxListener;
import jrdi.exception.DeviceException;

import vcom.device.pontoall.Empresa;
import vcom.device.pontoall.Funcionario;
import vcom.device.pontoall.PontoAllDescriptor;
import vcom.device.pontoall.PontoAllIdentificacao;
import vcom.device.pontoall.PontoAllMemoria;
import vcom.device.pontoall.PontoAllStatus;
import vcom.device.pontoall.PontoAllTotais;
import vcom.device.pontoall.Ponto;

public class ServidorJRDI {

	/**
	 * A interface remota do PontoAll; as escritas que podem esperar pelo REP vão para a caixa de saída.
	 */
	public interface PontoAllRemoto extends RemoteDevice {
		@RemoteInterface(action = Action.GET_DESCRIPTOR) PontoAllDescriptor getDescriptor() throws Exception;
		@RemoteInterface(action = Action.GET_STATUS) PontoAllStatus getStatus() throws Exception;
		@RemoteMethod void conectar() throws Exception;
		@RemoteMethod void desconectar() throws Exception;
		@RemoteMethod boolean isConectado() throws Exception;
		@RemoteMethod int getStatusBloqueio() throws Exception;
		@RemoteMethod boolean desbloquear() throws Exception;
		@RemoteMethod PontoAllTotais getTotais() throws Exception;
		@RemoteMethod PontoAllMemoria getMemoria() throws Exception;
		@RemoteMethod Date getData() throws Exception;
		@AsyncRemoteMethod(label = "setData") void setData(Date data) throws Exception;
		@AsyncRemoteMethod(label = "setHorarioVerao") void setHorarioVerao(Date inicio, Date fim) throws Exception;
		@AsyncRemoteMethod(label = "disableHorarioVerao") void disableHorarioVerao() throws Exception;
		@AsyncRemoteMethod(label = "setEmpresa") void setEmpresa(Empresa empresa) throws Exception;
		@AsyncRemoteMethod(label = "addFuncionario") void addFuncionario(Funcionario funcionario) throws Exception;
		@AsyncRemoteMethod(label = "upFuncionario") void upFuncionario(Funcionario funcionario) throws Exception;
		@AsyncRemoteMethod(label = "delFuncionario") void delFuncionario(String id) throws Exception;
		@RemoteMethod List<Funcionario> getFuncionarios() throws Exception;
		@RemoteMethod List<Funcionario> getMaisFuncionarios() throws Exception;
		@RemoteMethod List<Ponto> getRegistros(Integer inicio, Integer fim) throws Exception;
		@RemoteMethod List<Ponto> getMaisRegistros() throws Exception;
		@RemoteMethod(timeout = 25000) PontoAllIdentificacao identificaCartao() throws Exception;
		@RemoteMethod(timeout = 25000) String capturaOptico(String id) throws Exception;
		@AsyncRemoteMethod(label = "delOptico") void delOptico(String id) throws Exception;
		@RemoteMethod(timeout = 25000) String capturaRFID(String id) throws Exception;
		@AsyncRemoteMethod(label = "delRFID") void delRFID(String id) throws Exception;
		@RemoteMethod String getBioModel() throws Exception;
		@RemoteMethod Integer getQtdeDigitais() throws Exception;
		@RemoteMethod List<PontoAllIdentificacao> getIDs(Character tipo) throws Exception;
		@RemoteMethod List<PontoAllIdentificacao> getMaisIDs() throws Exception;
		@RemoteMethod(timeout = 25000) byte[] capturaDigital(int dedo, int tentativas, String id) throws Exception;
		@AsyncRemoteMethod(label = "delAllDigital") void delAllDigital() throws Exception;
		@AsyncRemoteMethod(label = "delDigital") void delDigital(int dedo) throws Exception;
		@RemoteMethod byte[] getDigital(int dedo) throws Exception;
		@AsyncRemoteMethod(label = "setDigital") void setDigital(int dedo, String id, byte[] digital) throws Exception;
	}

	/**
	 * Caixa de saída em memória, uma fila por equipamento.
	 */
	public static class CaixaDeSaida implements OutboxListener {
		private final Map<Device, List<OutboxMsg>> filas = new HashMap<Device, List<OutboxMsg>>();
		private long ids;

		private List<OutboxMsg> fila(RemoteDevice remoteDevice) {
			return filas.computeIfAbsent(remoteDevice.getDevice(), d -> new ArrayList<OutboxMsg>());
		}

		public synchronized void add(RemoteDevice remoteDevice, byte[] msg, int timeout, String label) {
			fila(remoteDevice).add(new OutboxMsg(++ids, msg, timeout, label));
			System.out.println("Outbox: " + label + " (id=" + ids + ")");
		}

		public synchronized OutboxMsg get(RemoteDevice remoteDevice) {
			List<OutboxMsg> fila = fila(remoteDevice);
			return fila.isEmpty() ? null : fila.get(0);
		}

		public synchronized List<OutboxMsg> getAll(RemoteDevice remoteDevice) {
			return new ArrayList<OutboxMsg>(fila(remoteDevice));
		}

		public synchronized void remove(RemoteDevice remoteDevice, long id) {
			fila(remoteDevice).removeIf(m -> m.getId() == id);
			System.out.println("Outbox: entregue id=" + id);
		}

		public synchronized void resultError(RemoteDevice remoteDevice, DeviceException e, long id) {
			fila(remoteDevice).removeIf(m -> m.getId() == id);
			System.out.println("Outbox: erro id=" + id + ": " + e.getCode() + " " + e.getMessage());
		}
	}

	private static volatile PontoAllRemoto rep;

	public static void main(String[] args) throws Exception {
		JRDIServer server = new JRDIServer(new BindRemoteListener() {
			public Class<?> lookup(String[] handshake) {
				return "PontoAll".equals(handshake[0]) ? PontoAllRemoto.class : null;
			}

			public void bind(RemoteDevice remoteDevice) {
				rep = (PontoAllRemoto) remoteDevice;
				System.out.println("Bind: " + remoteDevice.getDevice());
			}

			public void unbind(RemoteDevice remoteDevice, Exception e) {
				System.out.println("Unbind: " + remoteDevice.getDevice() + " (" + e.getMessage() + ")");
			}
		}, new CaixaDeSaida());
		server.publish(args.length > 0 ? Integer.parseInt(args[0]) : 12000);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String linha;
		while ((linha = in.readLine()) != null) {
			if (!linha.isBlank()) {
				System.out.println(executa(rep, linha.trim()));
			}
		}
		server.close();
	}

	/**
	 * Chama o método da linha no REP e devolve o resultado, ou a exceção, como texto.
	 */
	static String executa(PontoAllRemoto rep, String linha) {
		if (rep == null) {
			return "Nenhum REP vinculado";
		}
		String[] partes = linha.split(" ", 2);
		Iterator<String> valores = Arrays.asList(partes.length > 1 ? partes[1].split(";", -1) : new String[0]).iterator();
		for (Method method : PontoAllRemoto.class.getMethods()) {
			if (method.getName().equals(partes[0])) {
				try {
					Type[] tipos = method.getGenericParameterTypes();
					Object[] argumentos = new Object[tipos.length];
					for (int i = 0; i < tipos.length; i++) {
						argumentos[i] = valor((Class<?>) tipos[i], valores);
					}
					return texto(method.invoke(rep, argumentos));
				} catch (InvocationTargetException e) {
					return "Erro: " + e.getCause();
				} catch (Exception e) {
					return "Argumentos inválidos: " + e;
				}
			}
		}
		return "Método inexistente: " + partes[0];
	}

	private static Object valor(Class<?> tipo, Iterator<String> valores) throws Exception {
		if (tipo.isAnnotationPresent(RemoteObject.class)) {
			Constructor<?> construtor = tipo.getDeclaredConstructor();
			Object objeto = construtor.newInstance();
			List<Field> campos = new ArrayList<Field>();
			for (Field campo : tipo.getDeclaredFields()) {
				if (campo.isAnnotationPresent(Parameter.class)) {
					campos.add(campo);
				}
			}
			campos.sort((a, b) -> a.getAnnotation(Parameter.class).arg() - b.getAnnotation(Parameter.class).arg());
			for (Field campo : campos) {
				campo.setAccessible(true);
				Object v = valor(campo.getType(), valores);
				if (v != null) {
					campo.set(objeto, v);
				}
			}
			return objeto;
		}
		String v = valores.hasNext() ? valores.next() : "";
		if (v.isEmpty() && tipo != String.class) {
			return null;
		} else if (tipo == Integer.class || tipo == int.class) {
			return Integer.valueOf(v);
		} else if (tipo == Character.class || tipo == char.class) {
			return v.charAt(0);
		} else if (tipo == boolean.class) {
			return Boolean.valueOf(v);
		} else if (tipo == Date.class) {
			return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(v);
		} else if (tipo == byte[].class) {
			byte[] bytes = new byte[v.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(v.substring(2 * i, 2 * i + 2), 16);
			}
			return bytes;
		}
		return v;
	}

	private static String texto(Object resultado) {
		if (resultado instanceof byte[]) {
			StringBuilder hex = new StringBuilder();
			for (byte b : (byte[]) resultado) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} else if (resultado instanceof List) {
			StringBuilder itens = new StringBuilder(((List<?>) resultado).size() + " itens");
			for (Object item : (List<?>) resultado) {
				itens.append("\n\t").append(item);
			}
			return itens.toString();
		}
		return String.valueOf(resultado);
	}
}
