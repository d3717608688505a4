package jrdi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Método da interface remota atendido pela própria biblioteca JRDI.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoteInterface {

	Action action();

	public enum Action {
		CLOSE, STATISTICS, GET_DESCRIPTOR, GET_STATUS, GET_DEVICE, LOCK, UNLOCK, ISLOCK, SYNC_EN, SYNC_DIS, ISSYNC,
		CONNECTION, PRINT_OUTBOX, GET_INTERFACE, SET_UPDATESTATUS
	}
}
