package jrdi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import examples.ServidorJRDI.PontoAllRemoto;
import rdi.core.SecurityLayer;
import rdi.exception.ProtocolException;
import rdi.util.RDIUtil;
import vcom.device.pontoall.AdaptadorTCPIP;
import vcom.device.pontoall.Funcionario;
import vcom.device.pontoall.Meios;
import vcom.device.pontoall.PontoAllDescriptor;

public class JRDIUtilTest {

	@Test
	public void remoteObjectAninhadoEListaIdaEVolta() throws Exception {
		AdaptadorTCPIP adaptador = new AdaptadorTCPIP();
		adaptador.setHostName("rep-1");
		PontoAllDescriptor descriptor = new PontoAllDescriptor();
		descriptor.setModelo("00058");
		descriptor.setAdaptador(adaptador);
		Meios meios = new Meios();
		meios.setOptico(true);
		meios.setDigital(new int[] { 1, 6 });
		Funcionario funcionario = new Funcionario();
		funcionario.setPis("012345678901");
		funcionario.setMeios(meios);

		List<byte[]> msg = JRDIUtil.composeMsg(new Object[] { descriptor, Arrays.asList(funcionario, null) });
		PontoAllDescriptor d = (PontoAllDescriptor) JRDIUtil.decomposeMsg(PontoAllRemoto.class.getMethod("getDescriptor"), msg.subList(0, 1));
		assertEquals("00058", d.getModelo());
		assertNull(d.getNomeProduto());
		assertEquals("rep-1", d.getAdaptador().getHostName());
		assertNull(d.getAdaptador().getNetwork());

		@SuppressWarnings("unchecked")
		List<Funcionario> lista = (List<Funcionario>) JRDIUtil.decomposeMsg(PontoAllRemoto.class.getMethod("getFuncionarios"), msg.subList(1, 2));
		assertEquals(2, lista.size());
		assertEquals("012345678901", lista.get(0).getPis());
		assertEquals(true, lista.get(0).getMeios().isOptico());
		assertArrayEquals(new int[] { 1, 6 }, lista.get(0).getMeios().getDigital());
		assertNull(lista.get(1));
		assertNull(JRDIUtil.decomposeMsg(PontoAllRemoto.class.getMethod("conectar"), msg));
	}

	@Test
	public void frameCorrompidoGeraProtocolException() throws Exception {
		byte[] frame = SecurityLayer.encode(RDIUtil.pack(RDIUtil.makeSimpleRequest(6)));
		assertEquals(6, JRDIUtil.convertBytesToObj(Integer.class, RDIUtil.unpack(SecurityLayer.decode(frame.length, frame, null)).get(0)));
		assertNull(SecurityLayer.decode(-1, frame, null));
		// um pedaço curto (cabeçalho ou dados incompletos) não é erro; o resto completa o frame
		assertNull(SecurityLayer.decode(4, frame, null));
		assertNull(SecurityLayer.decode(frame.length - 1, frame, null));
		byte[] resto = Arrays.copyOfRange(frame, 4, frame.length);
		assertEquals(6, JRDIUtil.convertBytesToObj(Integer.class, RDIUtil.unpack(SecurityLayer.decode(resto.length, resto, Arrays.copyOf(frame, 4))).get(0)));
		for (int[] defeito : new int[][] { { 8, frame.length }, { 0, frame.length }, { 1, 3 } }) {
			byte[] corrompido = frame.clone();
			corrompido[defeito[0]] ^= 0x10;
			try {
				SecurityLayer.decode(defeito[1], corrompido, null);
				fail("frame aceito: " + Arrays.toString(defeito));
			} catch (ProtocolException e) {
			}
		}
	}
}
