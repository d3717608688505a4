/*
 * Serves a dynamic proxy of a device interface, choosing how to handle each call from the
 * annotation on the called method. RemoteInterface actions run against this handler's own state;
 * RemoteMethod calls send a frame through the attached Client and block for the reply;
 * AsyncRemoteMethod calls are packed and queued in the outbox listener; Attribute getters and
 * setters use a local map. Attaching a client moves state from DETACHED through PENDING to
 * ATTACHED after fetching the descriptor and status. __jrdiTaskStart then starts the keepalive and
 * synchronism timer tasks, and close returns to DETACHED, cancels the timers, closes the client
 * and fires unbind.
 */
package jrdi.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jrdi.annotation.AsyncRemoteMethod;
import jrdi.annotation.Attribute;
import jrdi.annotation.Label;
import jrdi.annotation.RemoteInterface;
import jrdi.annotation.RemoteMethod;
import jrdi.domain.CMD;
import jrdi.domain.Constants;
import jrdi.domain.Device;
import jrdi.domain.OutboxMsg;
import jrdi.domain.RemoteDevice;
import jrdi.domain.RemoteDeviceStatisticsImpl;
import jrdi.domain.RemoteInterfeceState;
import jrdi.event.BindRemoteListener;
import jrdi.event.OutboxListener;
import jrdi.event.StatusListener;
import jrdi.exception.DeviceException;
import jrdi.exception.InterfaceException;
import jrdi.exception.InterfaceExceptionCode;
import jrdi.util.JRDIUtil;
import jrdi.util.MsgDecoded;
import jrdi.util.OutBoxUtil;

import rdi.core.Client;
import rdi.exception.ProtocolException;
import rdi.util.RDIUtil;

/**
 * Implementa o tratamento das chamadas da interface do equipamento.
 * Repassa as chamadas para o client do equipamento e devolve as respostas.
 * Controla o estado do client e emite eventos de unbind.
 *
 */
class JRDIFactoryClosure implements InvocationHandler {

  /**
   * Interface type the proxy implements; used by toString, GET_INTERFACE and when decoding outbox
   * messages.
   */
  private Class<?> interf;
  /**
   * The proxy itself, set by __jrdiAutoRemoteDevice; it stays null until that call, yet it is what
   * the outbox listener and unbind receive.
   */
  RemoteDevice remoteDevice;
  RemoteInterfeceState state;
  private BindRemoteListener bindRemoteListener;
  OutboxListener outboxListener;
  Device device;
  /**
   * Held by a caller between LOCK and UNLOCK, and for the whole of each synchronous remote call.
   */
  Lock transactionLock;
  /**
   * Guards the send/receive exchange in remoteMethod so replies are not mixed between calls.
   */
  Lock atomicLock;
  private Lock attachLock;
  /**
   * Reentrant, so taskStart can call scheduleCancel and schedule while already holding it.
   */
  private Lock scheduleLock;
  /**
   * When true (set by SYNC_DIS), queuing an async call no longer restarts the synchronism
   * countdown; it also serves as the monitor for the sync actions.
   */
  AtomicBoolean asyncLock;
  /**
   * True only from a schedule() that found an outbox listener until the next scheduleCancel;
   * rescheduleSynchronism does nothing while it is false.
   */
  private boolean asyncLink;
  RemoteDeviceStatisticsImpl statistics;
  private Timer timer;
  private TimerTask keepalive;
  private TimerTask synchronism;
  Client client;
  /**
   * Descriptor and status payloads captured at attach time, with their leading command code
   * already removed.
   */
  private List<byte[]> descriptor;
  List<byte[]> status;
  private Map<String, Object> attributesMap;
  StatusListener statusListener;

  /**
   * Cria uma nova instancia do Handler relacionado a interface declarada do Equipamento
   *
   * @param interfaceType       A interface do Equipamento
   * @param bindRemoteListener  O Listener
   * @param outboxListener      O Outbox Listener
   * @param device              O Equipamento
   */
  JRDIFactoryClosure(Class<?> interfaceType, BindRemoteListener bindRemoteListener, OutboxListener outboxListener,
      Device device) {
    super();
    this.interf = interfaceType;
    state = RemoteInterfeceState.DETACHED;
    this.bindRemoteListener = bindRemoteListener;
    this.outboxListener = outboxListener;
    this.device = device;
    transactionLock = new ReentrantLock(true);
    atomicLock = new ReentrantLock(true);
    attachLock = new ReentrantLock(true);
    scheduleLock = new ReentrantLock(true);
    asyncLock = new AtomicBoolean(false);
    asyncLink = false;
    statistics = new RemoteDeviceStatisticsImpl();
    // Created up front so the scheduleCancel inside taskStart always has a timer to purge and
    // cancel.
    timer = new Timer();
  }

  /**
   * Checks run in a fixed order: RemoteInterface, AsyncRemoteMethod, RemoteMethod, Attribute, then
   * Object methods, then the internal handle hooks. Anything left over throws INTERFACE.
   */
  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
    // Executa a critica para o método chamado
    RemoteInterface ri = method.getAnnotation(RemoteInterface.class);
    if (ri != null) {
      return  remoteInterface(ri, proxy, method, args);
    }
    AsyncRemoteMethod arm = method.getAnnotation(AsyncRemoteMethod.class);
    if (arm != null) {
      // On the up-level handle an async method is run synchronously, by wrapping its annotation as
      // a RemoteMethod.
      if (proxy instanceof JRDIFactory.RemoteInterfaceUpLevelHandle) {
        RemoteMethod rm = new UpLevelRemoteMethod(arm);
        return  remoteMethod(rm, proxy, method, args);
      }
      asyncRemoteMethod(arm, proxy, method, args);
      return null;
    }
    RemoteMethod rm = method.getAnnotation(RemoteMethod.class);
    if (rm != null) {
      return remoteMethod(rm, proxy, method, args);
    }
    Attribute at = method.getAnnotation(Attribute.class);
    if (at != null) {
      return attributeInterfaceDevice(at, proxy, method, args);
    }
    // Two proxies are equal when the argument's device equals this handler's device; a
    // non-RemoteDevice argument gives false.
    if (method.getName().equals("equals")) {
      if ((args.length == 1) && (args[0] instanceof RemoteDevice)) {
        RemoteDevice remote = (RemoteDevice) args[0];
        return remote.getDevice().equals(device);
      }
      return false;
    }
    else if (method.getName().equals("hashCode")) {
      return device.hashCode();
    }
    else if (method.getName().equals("compareTo") && (args.length == 1) && (args[0] instanceof RemoteDevice)) {
      RemoteDevice remote = (RemoteDevice) args[0];
      return remote.getDevice().compareTo(device);
    }
    else if (method.getName().equals("toString")) {
      return interf.getSimpleName() + " [" + device + "]";
    }
    // Internal hooks are honoured only when declared on RemoteInterfaceHandle; an attach with a
    // missing or non-Client argument falls through to the exception.
    if (method.getDeclaringClass().equals(JRDIFactory.RemoteInterfaceHandle.class)) {
      if (method.getName().equals("__jrdiAttachClient") && (args.length == 1) && (args[0] != null) &&
          (args[0] instanceof Client)) {
        attachClient((Client) args[0]);
        return null;
      }
      else if (method.getName().equals("__jrdiAutoRemoteDevice")) {
        remoteDevice = (RemoteDevice) proxy;
        return null;
      }
      else if (method.getName().equals("__jrdiTaskStart")) {
        taskStart();
        return null;
      }
    }
    throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Método sem anotação conhecida",
        "invoke=" + method.getName(), device);
  }

  /**
   * Executa os métodos JRDI da Interface do Equipamento
   */
  private Object remoteInterface(RemoteInterface ri, Object proxy, Method method, Object[] args)
      throws Exception{

    switch (ri.action()) {
      case CLOSE:
        // Passes the current client, so close acts only if that client is still attached or
        // pending.
        close(client, new InterfaceException(InterfaceExceptionCode.INTERFACE,
            "Finalizada a conexão a partir da aplicação", "remoteInterface=close", device));
        break;
      case STATISTICS:
        return statistics;
      case GET_DESCRIPTOR:
        // decomposeMsg gets a new list holding the same byte arrays, so the cached descriptor list
        // is not changed through it. With no descriptor, the call returns null.
        if (descriptor != null) {
          List<byte[]> descriptorTemp = new ArrayList<>(descriptor.size());
          for (byte[] b : descriptor) {
            descriptorTemp.add(b);
          }
          return JRDIUtil.decomposeMsg(method, descriptorTemp);
        }
        break;
      case GET_STATUS:
        if (state != RemoteInterfeceState.ATTACHED) {
          throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Equipamento desconectado",
              "remoteInterface=" + method.getName(), device);
        }
        List<byte[]> statusTemp = new ArrayList<>(status.size());
        for (byte[] b : status) {
          statusTemp.add(b);
        }
        return JRDIUtil.decomposeMsg(method, statusTemp);
      case GET_DEVICE:
        return device;
      case LOCK:
        if (state != RemoteInterfeceState.ATTACHED) {
          throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Equipamento desconectado",
              "remoteInterface=" + method.getName(), device);
        }
        // Does not wait; another thread holding the lock gives UNAVAILABLE at once. The lock stays
        // held until UNLOCK from the same thread, and meanwhile that thread's own remote calls
        // still pass because the lock is reentrant.
        if (!transactionLock.tryLock()) {
          throw new InterfaceException(InterfaceExceptionCode.UNAVAILABLE, "Equipamento em uso",
              "remoteInterface=" + method.getName(), device);
        }
        break;
      case UNLOCK:
        // ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold
        // the lock.
        transactionLock.unlock();
        break;
      case ISLOCK:
        // tryLock also succeeds for the thread that already owns the lock, so ISLOCK reports false
        // to the owner and true only to other threads.
        if (transactionLock.tryLock()) {
          transactionLock.unlock();
          return false;
        }
        return true;
      case SYNC_EN:
        synchronized (asyncLock) {
          // The flag is cleared before the listener check, so sync is marked enabled even when
          // this then throws.
          asyncLock.set(false);
          if (outboxListener == null) {
            throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Caixa de saída não implementada",
                "remoteInterface=" + method.getName(), device);
          }
          // The countdown is restarted only while attached; otherwise the next schedule() starts
          // it fresh.
          if (state == RemoteInterfeceState.ATTACHED) {
            rescheduleSynchronism();
          }
        }
        break;
      case SYNC_DIS:
        synchronized (asyncLock) {
          if (!asyncLock.get()) {
            asyncLock.set(true);
          }
        }
        break;
      case ISSYNC:
        synchronized (asyncLock) {
          return !asyncLock.get();
        }
      case CONNECTION:
        // Only ATTACHED counts as connected; PENDING reports false.
        if (state == RemoteInterfeceState.ATTACHED) {
          return true;
        }
        else {
          return false;
        }
      case PRINT_OUTBOX:
        printOutputBox();
        break;
      case GET_INTERFACE:
        return interf;
      case SET_UPDATESTATUS:
        // The listener is replaced, not added to; a single StatusListener argument is required.
        if ((args.length == 0) || !(args[0] instanceof StatusListener)) {
          throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Parâmetros inválidos",
              "remoteInterface=" + method.getName(), device);
        }
        statusListener = (StatusListener) args[0];
        break;
      default:
        break;
    }
    return null;
  }

  /**
   * Chamada remota assíncrona
   */
  private void asyncRemoteMethod(AsyncRemoteMethod arm, Object proxy, Method method, Object[] args)
      throws Exception{
    // Nome do método
    String methodName = method.getName();
    // Parâmetros a enviar ao equipamento
    List<Object> pars = new ArrayList<>();
    // Label
    String label = arm.label();
    // Isolar os parametros
    Annotation[][] annotations = method.getParameterAnnotations();
    // A parameter whose only annotation is Label is appended to the label through toString; all
    // others become the payload. Example: label "cfg" with a Label argument 7 gives "cfg7".
    if (annotations != null) {
      for (int i = 0; i < annotations.length; i++) {
        if (annotations[i].length == 1 && annotations[i][0] instanceof Label) {
          label += args[i].toString();
        }
        else {
          pars.add(args[i]);
        }
      }
    }
    // With no label text from the annotation or Label parameters, the method name is used.
    if (label.equals("")) {
      label = method.getName();
    }
    // Criar a mensagem a enviar
    List<byte[]> msg = JRDIUtil.composeMsg(pars.toArray());
    // The async frame starts with the method name and has no command code, unlike the synchronous
    // frame.
    msg.add(0, JRDIUtil.converObjToBytes(methodName));
    byte[] data = RDIUtil.pack(msg);
    // Enviar a mensagem para o outbox
    if (outboxListener != null) {
      // Queuing and the countdown restart happen under the same monitor as SYNC_EN and SYNC_DIS,
      // so a toggle cannot land between them.
      synchronized (asyncLock) {
        outboxListener.add(remoteDevice, data, arm.timeout(), label);
        // Each queued message restarts the synchronism countdown while sync is enabled and the
        // device is attached.
        if (!asyncLock.get() && (state == RemoteInterfeceState.ATTACHED)) {
          rescheduleSynchronism();
        }
      }
    }
    else {
      throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Caixa de saída não implementada",
          "asyncRemoteMethod=" + method.getName(), device);
    }
  }

  /**
   * Chamada remota síncrona
   */
  private Object remoteMethod(RemoteMethod rm, Object proxy, Method method, Object[] args)
      throws Exception{
    // Nome do método
    String methodName = method.getName();
    // Parâmetros a enviar ao equipamento
    List<Object> pars = new ArrayList<>();
    // Isolar os parametros
    Annotation[][] annotations = method.getParameterAnnotations();
    if (annotations != null) {
      for (int i = 0; i < annotations.length; i++) {
        // Label-annotated parameters are left out of the synchronous payload altogether.
        if ((annotations[i].length != 1) || !(annotations[i][0] instanceof Label)) {
          pars.add(args[i]);
        }
      }
    }
    // Travar a interface
    if (!transactionLock.tryLock()) {
      throw new InterfaceException(InterfaceExceptionCode.UNAVAILABLE, "Equipamento em uso",
          "remoteMethod=" + method.getName(), device);
    }
    // Waits up to 5 s for the exchange lock, and releases the transaction lock before failing so
    // it is not left held.
    if (!atomicLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
      transactionLock.unlock();
      throw new InterfaceException(InterfaceExceptionCode.UNAVAILABLE, "Equipamento indisponível",
          "remoteMethod=" + method.getName(), device);
    }
    try {
      // The state is checked only after both locks are held, so a close that ran while this call
      // waited is seen here.
      if (state != RemoteInterfeceState.ATTACHED) {
        throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Equipamento desconectado",
            "remoteMethod=" + method.getName(), device);
      }
      // Criar a mensagem a enviar
      List<byte[]> msg = JRDIUtil.composeMsg(pars.toArray());
      // Frame layout: [APP code, method name, parameters...].
      msg.add(0, JRDIUtil.converObjToBytes(CMD.APP.code));
      msg.add(1, JRDIUtil.converObjToBytes(methodName));
      // Envia o frame para o cliente
      client.send(msg);
      // Espera (bloqueia) a resposta pelo tempo de rm.timeout()
      List<byte[]> ret = client.receiv(rm.timeout());
      // Verifica e devolve a resposta
      if (ret == null) {
        throw new InterfaceException(InterfaceExceptionCode.DEVICE_DISCONNECTED, "Fim da comunicação",
            "remoteMethod=" + method.getName(), device);
      }
      if (ret.size() <= 0) {
        throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Parâmetros inválidos",
            "remoteMethod=" + method.getName(), device);
      }
      // The first element of the reply is the command code; it is removed so the rest can be
      // decoded.
      int cmd = (Integer) JRDIUtil.convertBytesToObj(Integer.class, ret.remove(0));
      if (cmd == CMD.APP.code) {
        String name = (String) JRDIUtil.convertBytesToObj(String.class, ret.remove(0));
        if (!methodName.equals(name)) {
          throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE,
              "Método de retorno inválido: " +
              "enviado=" + methodName + ", " +
                  "recebido=" + name,
              "remoteMethod=" + method.getName(), device);
        }
        return JRDIUtil.decomposeMsg(method, ret);
      }
      else if (cmd == CMD.EXCEPTION.code) {
        // For EXCEPTION the next element is skipped; the error code and message then sit at
        // indexes 0 and 1.
        ret.remove(0);
        throw new DeviceException((Integer) JRDIUtil.convertBytesToObj(Integer.class, ret.get(0)),
            (String) JRDIUtil.convertBytesToObj(String.class, ret.get(1)), "remoteMethod=" + methodName, device);
      }
      throw new InterfaceException(InterfaceExceptionCode.INVALID_RESPONSE, "Comando inválido: ret=" + cmd,
          "remoteMethod=" + method.getName(), device);
    } catch (ProtocolException e) {
      // Fecha o channel do client
      InterfaceException ie = new InterfaceException(e, method.getName(), device);
      close(client, ie);
      throw ie;
    } catch (DeviceException e) {
      throw e;
    } catch (InterfaceException e) {
      close(client, e);
      throw e;
    } catch (SocketTimeoutException e) {
      // Fecha o channel do client
      InterfaceException tout = new InterfaceException(InterfaceExceptionCode.TIMEOUT,
          "Equipamento parou de responder", "remoteMethod=" + method.getName(), device);
      close(client, tout);
      throw tout;
    } catch (Exception e) {
      // Fecha o channel do client
      Exception exception = new Exception(device + ", [remoteMethod [" + methodName + "]]", e);
      close(client, exception);
      throw exception;
    } finally {
      // The nested finally releases the transaction lock even if releasing the exchange lock
      // throws.
      try {
        atomicLock.unlock();
      }
      finally {
        transactionLock.unlock();
      }
    }
  }

  /**
   * Executa a chamada de atributo local
   */
  private synchronized Object attributeInterfaceDevice(Attribute at, Object proxy, Method method,
      Object[] args) throws Exception{
    // Nome do método
    String name = method.getName();
    // A getter returns null when the map is absent or the key is missing. Example: setSpeed(5)
    // stores "Speed"→5, and both getSpeed and isSpeed then return 5.
    if (name.startsWith("get") || name.startsWith("is")) {
      if (attributesMap != null) {
        String attName = name.startsWith("get") ? name.substring(3) : name.substring(2);
        if (attributesMap.containsKey(attName)) {
          return attributesMap.get(attName);
        }
      }
    }
    else if (name.startsWith("set")) {
      if ((args == null) || (args.length != 1)) {
        throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Quantidade inválida de parâmetros",
            "attribute=" + name, device);
      }
      // The map is created on the first set.
      if (attributesMap == null) {
        attributesMap = new HashMap<>(1);
      }
      String attName = name.substring(3);
      attributesMap.put(attName, args[0]);
    }
    else {
      throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Acesso ao método inválido (set/get/is)",
          "attribute=" + name, device);
    }
    return null;
  }

  /**
   * Atachar o client
   */
  private void attachClient(Client _client) throws Exception{
    // Waits up to 10 s for any other attach to finish before failing with UNAVAILABLE.
    if (attachLock.tryLock(10000, TimeUnit.MILLISECONDS)) {
      try {
        // An existing attachment is closed first with a "reconnected" cause, which fires unbind
        // for it.
        if (state != RemoteInterfeceState.DETACHED) {
          close(client, new InterfaceException(InterfaceExceptionCode.INTERFACE, "Equipamento reconectado",
              "jrdiMethod=attach", device));
        }
        // The new client is installed before the handshake because the descriptor and status
        // requests go through the field. If either request throws, the exception propagates and
        // state stays PENDING.
        state = RemoteInterfeceState.PENDING;
        client = _client;
        descriptor = getClientDescriptor();
        status = getClientStatus();
        // Marked connected only after both handshake replies were accepted.
        statistics.setConnected();
        state = RemoteInterfeceState.ATTACHED;
      } finally {
        attachLock.unlock();
      }
      return;
    }
    throw new InterfaceException(InterfaceExceptionCode.UNAVAILABLE,
        "Equipamento indisponível (em uso)", "jrdiMethod=attach", device);
  }

  /**
   * Liga o Timer
   */
  private void taskStart() {
    scheduleLock.lock();
    try {
      // Cancels any earlier tasks first, so repeated starts never leave duplicate keepalive or
      // synchronism tasks running.
      scheduleCancel();
      if (state == RemoteInterfeceState.ATTACHED) {
        schedule();
      }
    } finally {
      scheduleLock.unlock();
    }
  }

  /**
   * Agenda o Timer
   */
  private void schedule() {
    scheduleLock.lock();
    try {
      // A fresh Timer is needed because a cancelled Timer rejects schedule with
      // IllegalStateException.
      timer = new Timer();
      keepalive = keepaliveTask();
      // The first run comes one period after scheduling, then once every period.
      timer.schedule(keepalive, Constants.KEEPALIVE_TIMEOUT, Constants.KEEPALIVE_TIMEOUT);
      if (outboxListener != null) {
        // Synchronism runs only when an outbox listener exists; asyncLink records that so later
        // reschedules know a synchronism task is expected.
        asyncLink = true;
        synchronism = synchronismTask();
        timer.schedule(synchronism, Constants.SYNCHRONISM_TIMEOUT, Constants.SYNCHRONISM_TIMEOUT);
      }
    }
    finally {
      scheduleLock.unlock();
    }
  }

  /**
   * Cancela o Timer
   */
  private void scheduleCancel() {
    scheduleLock.lock();
    try {
      // Cleared first so rescheduleSynchronism does not try to schedule on the timer cancelled
      // below.
      asyncLink = false;
      if (keepalive != null) {
        keepalive.cancel();
      }
      if (synchronism != null) {
        synchronism.cancel();
      }
      // The timer field keeps the cancelled timer until the next schedule() replaces it.
      timer.purge();
      timer.cancel();
    } finally {
      scheduleLock.unlock();
    }
  }

  /**
   * Reiniciar a contagem do Timer da Sincronização
   */
  private void rescheduleSynchronism() {
    scheduleLock.lock();
    try {
      // Without an active link the call is a no-op; scheduling on the cancelled timer would throw.
      if (asyncLink) {
        if (synchronism != null) {
          synchronism.cancel();
        }
        // purge drops the cancelled task from the timer queue before the replacement is added, so
        // the countdown starts again from a full period.
        timer.purge();
        synchronism = synchronismTask();
        timer.schedule(synchronism, Constants.SYNCHRONISM_TIMEOUT, Constants.SYNCHRONISM_TIMEOUT);
      }
    } finally {
      scheduleLock.unlock();
    }
  }

  /**
   * Envia o frame Status
   */
  private List<byte[]> getClientStatus() throws Exception{
    // Returns null when no client is set; otherwise sends a STATUS request and waits
    // DEFAULT_TIMEOUT for the reply.
    try {
      if (client == null) {
        return null;
      }
      client.send(RDIUtil.makeSimpleRequest(CMD.STATUS.code));
      List<byte[]> status = client.receiv(Constants.DEFAULT_TIMEOUT);
      if ((status == null) || (status.size() < 1)) {
        throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Status inválido",
            "jrdiMethod=getClientStatus", device);
      }
      // The reply must echo the STATUS code as its first element; it is stripped, so the list
      // returned holds only the payload.
      final int code = (Integer) JRDIUtil.convertBytesToObj(Integer.class, status.remove(0));
      if (code != CMD.STATUS.code) {
        throw new InterfaceException(InterfaceExceptionCode.INTERFACE,
            "Status inválido, recebido (" + code + ")",
            "jrdiMethod=getClientStatus", device);
      }
      return status;
    } catch (ProtocolException e) {
      // Protocol errors are rethrown as InterfaceException, which attachClient passes on to the
      // caller.
      throw new InterfaceException(e, "jrdiMethod=getClientStatus", device);
    }
  }

  /**
   * Envia o frame Descriptor
   */
  private List<byte[]> getClientDescriptor() throws Exception{
    try {
      if (client == null) {
        return null;
      }
      // Same exchange as getClientStatus, but with the DESCRIPTOR code.
      client.send(RDIUtil.makeSimpleRequest(CMD.DESCRIPTOR.code));
      List<byte[]> descriptor = client.receiv(Constants.DEFAULT_TIMEOUT);
      if ((descriptor == null) || (descriptor.size() < 1)) {
        throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Descriptor inválido",
            "jrdiMethod=getClientDescriptor", device);
      }
      final int code = (Integer) JRDIUtil.convertBytesToObj(Integer.class, descriptor.remove(0));
      if (code != CMD.DESCRIPTOR.code) {
        throw new InterfaceException(InterfaceExceptionCode.INTERFACE,
            "Descriptor inválido, recebido (" + code + ")",
            "jrdiMethod=getClientDescriptor", device);
      }
      return descriptor;
    } catch (ProtocolException e) {
      throw new InterfaceException(e, "jrdiMethod=getClientDescriptor", device);
    }
  }

  /**
   * Imprime o conteúdo do Outbox
   *
   * @throws Exception
   */
  public void printOutputBox() throws Exception{
    if (outboxListener == null) {
      throw new InterfaceException(InterfaceExceptionCode.INTERFACE, "Caixa de saída não implementada",
          "jrdiMethod=printOutputBox", device);
    }
    // Lists only the entries queued for this proxy and prints each one, decoded against the
    // interface, to standard output.
    final List<OutboxMsg> itens = outboxListener.getAll(remoteDevice);
    for (final OutboxMsg itemOutbox : itens) {
      final String id = "id=" + itemOutbox.getId();
      final String timeout = "timeout=" + itemOutbox.getTimeout();
      final MsgDecoded msgDecoded = OutBoxUtil.decodeMsg(interf, itemOutbox.getMsg());
      System.out.println(String.format("OutBox %s, %s, %s", id, timeout, msgDecoded));
    }
  }

  /**
   * Implementação do método Close
   *
   * @param cli O client a fechar
   * @param e   A causa do fechamento
   */
  final synchronized void close(Client cli, Exception e) {
    // Temos que controlar o client ativo ao realizar o close
    if ((cli != null) && (cli.equals(client)) && (state != RemoteInterfeceState.DETACHED)) {
      try {
        // DETACHED is set before anything else, so calls that reach the state check afterwards
        // fail as disconnected.
        state = RemoteInterfeceState.DETACHED;
        scheduleCancel();
        client.close();
      }
      finally {
        // Runs even if client.close throws, so statistics and the unbind event are not skipped.
        statistics.setDisconnected();
        if (bindRemoteListener != null) {
          bindRemoteListener.unbind(remoteDevice, e);
        }
      }
    }
  }


  /**
   * Tarefa periódica de keepalive da conexão
   */
  private TimerTask keepaliveTask() {
    // The task receives this handler and so shares its package-visible fields and locks.
    return new KeepaliveTask(this);
  }

  /**
   * Tarefa periódica de sincronismo do outbox
   */
  private TimerTask synchronismTask() {
    return new SynchronismTask(this);
  }
}
