/*
 * Declares the operations a device driver exposes on top of LocalDevice: connection control, clock
 * and daylight saving time, Empresa and Funcionario records, Ponto records, optical, RFID and
 * fingerprint enrolment, and unlocking. Every method may throw DeviceException. The list readers
 * getMaisFuncionarios, getRegistros and getMaisRegistros also declare InterfaceException.
 */
package vcom.device.pontoall;

import java.util.Date;
import java.util.List;

import jrdi.domain.LocalDevice;
import jrdi.exception.DeviceException;
import jrdi.exception.InterfaceException;

public interface PontoAll extends LocalDevice {

	public PontoAllDescriptor getDescriptor() throws DeviceException;

	public void conectar() throws DeviceException;

	public void desconectar() throws DeviceException;

	public boolean isConectado() throws DeviceException;

	public int getStatusBloqueio() throws DeviceException;

	public PontoAllTotais getTotais() throws DeviceException;

	public PontoAllMemoria getMemoria() throws DeviceException;

	public void setData(Date data) throws DeviceException;

	public Date getData() throws DeviceException;

	public void setHorarioVerao(Date inicio, Date fim) throws DeviceException;

	public void disableHorarioVerao() throws DeviceException;

	public void setEmpresa(Empresa empresa) throws DeviceException;

	public void addFuncionario(Funcionario funcionario) throws DeviceException;

	public void upFuncionario(Funcionario funcionario) throws DeviceException;

	public void delFuncionario(String id) throws DeviceException;

	public List<Funcionario> getFuncionarios() throws DeviceException;

	/**
	 * Returns the same list type as getFuncionarios; the same pairing holds for getRegistros with
	 * getMaisRegistros and for getIDs with getMaisIDs.
	 */
	public List<Funcionario> getMaisFuncionarios() throws InterfaceException, DeviceException;

	/**
	 * The bounds are boxed Integers, so callers can pass null.
	 */
	public List<Ponto> getRegistros(Integer inicio, Integer fim) throws InterfaceException, DeviceException;

	public List<Ponto> getMaisRegistros() throws InterfaceException, DeviceException;

	public PontoAllIdentificacao identificaCartao() throws DeviceException;

	public String capturaOptico(String id) throws DeviceException;

	public void delOptico(String id) throws DeviceException;

	public String capturaRFID(String id) throws DeviceException;

	public void delRFID(String id) throws DeviceException;

	public String getBioModel() throws DeviceException;

	public Integer getQtdeDigitais() throws DeviceException;

	public List<PontoAllIdentificacao> getIDs(Character tipo) throws DeviceException;

	public List<PontoAllIdentificacao> getMaisIDs() throws DeviceException;

	/**
	 * The returned bytes have the type that setDigital and getDigital use for a finger's data,
	 * keyed by the same dedo number.
	 */
	public byte[] capturaDigital(int dedo, int tentativas, String id) throws DeviceException;

	public void delAllDigital() throws DeviceException;

	public void delDigital(int dedo) throws DeviceException;

	public byte[] getDigital(int dedo) throws DeviceException;

	public void setDigital(int dedo, String id, byte[] digital) throws DeviceException;

	public boolean desbloquear() throws DeviceException;
}
