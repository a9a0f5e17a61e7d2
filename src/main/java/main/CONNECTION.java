/*
 * The three states a connection can be in.
 */
package main;

public enum CONNECTION {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
