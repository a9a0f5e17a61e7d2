/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package lbr.protocalCommom;

public class lbrClientKeepAlive {
}
