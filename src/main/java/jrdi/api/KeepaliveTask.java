package jrdi.api;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.TimerTask;

import jrdi.domain.CMD;
import jrdi.domain.Constants;
import jrdi.domain.RemoteInterfeceState;
import jrdi.exception.InterfaceException;
import jrdi.exception.InterfaceExceptionCode;
import jrdi.exception.JRDIException;
import jrdi.util.JRDIUtil;

import rdi.core.Client;
import rdi.exception.ProtocolException;
import rdi.util.RDIUtil;

/**
 * Keepalive: pede o STATUS ao equipamento, renova o status do closure e avisa o StatusListener.
 * Uma falha fecha a conexão; com a interface em uso a rodada é pulada.
 */
class KeepaliveTask extends TimerTask{
	private Client cli;
	final private JRDIFactoryClosure owner;
	KeepaliveTask(JRDIFactoryClosure o){
		owner = o;
		cli = o.client;
	}
	@Override
	public void run() {
		if(cli==null){
			this.cancel();
			return;
		}
		if(owner.transactionLock.tryLock()){
			if(owner.atomicLock.tryLock()){
				try{
					if(owner.state == RemoteInterfeceState.ATTACHED){
						cli.send(RDIUtil.makeSimpleRequest(CMD.STATUS.code));
						List<byte[]> ret = cli.receiv(Constants.DEFAULT_TIMEOUT);
						if(ret==null) throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Fim da comunicação" , "keepalive", owner.device);
						int cmd = (Integer)JRDIUtil.convertBytesToObj(Integer.class, ret.remove(0));
						if(cmd!=CMD.STATUS.code) throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Status inválido, recebido ("+cmd+")", "keepalive", owner.device);
						owner.status = ret;
						if(owner.statusListener!=null){
							owner.statusListener.statusUpdated(owner.remoteDevice);
						}
					} else {
						cancel();
					}
				}catch (ProtocolException e) {
					owner.close(cli, new InterfaceException(e,"keepalive", owner.device));
				} catch (SocketTimeoutException e) {
					owner.close(cli, new InterfaceException(InterfaceExceptionCode.TIMEOUT, "Equipamento parou de responder", "keepalive", owner.device));
				} catch (JRDIException jrdie) {
					owner.close(cli, jrdie);
				} catch (Exception e) {
					owner.close(cli, new Exception(owner.device+", [keepalive]",e));
				}finally {
					try{
						owner.atomicLock.unlock();
					} finally {
						owner.transactionLock.unlock();
					}
				}
			} else {
				owner.transactionLock.unlock();
			}
		}
	}
}
