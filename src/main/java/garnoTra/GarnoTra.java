/*
 * Holds an unchangeable pair of sn and did strings, set in the constructor and read through
 * getters.
 */
package garnoTra;

public class GarnoTra {
    private String sn;
    private String did;


    public GarnoTra(String sn,String did) {
        this.sn=sn;
        this.did=did;
    }

    public String getSn() {
        return sn;
    }

    public String getDid() {
        return did;
    }
}
