package jrdi.exception;

public enum InterfaceExceptionCode {
	INTERFACE, DEVICE_DISCONNECTED, UNAVAILABLE, INVALID_RESPONSE, TIMEOUT, PROTOCOL
}
