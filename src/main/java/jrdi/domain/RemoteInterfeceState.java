package jrdi.domain;

public enum RemoteInterfeceState {
	DETACHED, PENDING, ATTACHED
}
