/*
 * Holds one private id string set at construction; this class gives it no getter.
 */
package lbr.protocalCommom;

public class lbrWithId {
    private String id;

    public lbrWithId(String id) {
        this.id = id;
    }
}
