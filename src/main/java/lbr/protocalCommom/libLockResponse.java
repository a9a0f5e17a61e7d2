/*
 * Declares no fields or methods, so an instance holds no state.
 */
package lbr.protocalCommom;

public class libLockResponse {
}
