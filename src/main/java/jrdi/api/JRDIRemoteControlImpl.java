package jrdi.api;

/**
 * Named only by JRDIFactory's unused field; it has no members.
 */
class JRDIRemoteControlImpl {
}
