/*
 * Holds xno1 and its companion xno1t, both set by the only constructor and replaceable through
 * setters without any checks.
 */
package javabeans;

public class PublicReservation {

    private String xno1;

    private String xno1t;

    public PublicReservation(String xno1, String xno1t) {
        this.xno1 = xno1;
        this.xno1t = xno1t;
    }

    public String getXno1() {
        return xno1;
    }

    public void setXno1(String xno1) {
        this.xno1 = xno1;
    }

    public String getXno1t() {
        return xno1t;
    }

    public void setXno1t(String xno1t) {
        this.xno1t = xno1t;
    }
}
