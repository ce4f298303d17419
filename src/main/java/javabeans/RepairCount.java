/*
 * Carries two pairs of strings, each base field with a companion ending in t, all set by one
 * constructor and replaceable through setters.
 */
package javabeans;

public class RepairCount {

    private String xno21;
    private String xno22;
    private String xno21t;
    private String xno22t;

    /**
     * The order is xno21, xno22, then xno21t, xno22t, not pair by pair; since all four are
     * Strings, a misordered call compiles and fills the wrong fields.
     */
    public RepairCount(String xno21, String xno22, String xno21t, String xno22t) {
        this.xno21 = xno21;
        this.xno22 = xno22;
        this.xno21t = xno21t;
        this.xno22t = xno22t;
    }

    public String getXno21() {
        return xno21;
    }

    public void setXno21(String xno21) {
        this.xno21 = xno21;
    }

    public String getXno22() {
        return xno22;
    }

    public void setXno22(String xno22) {
        this.xno22 = xno22;
    }

    public String getXno21t() {
        return xno21t;
    }

    public void setXno21t(String xno21t) {
        this.xno21t = xno21t;
    }

    public String getXno22t() {
        return xno22t;
    }

    public void setXno22t(String xno22t) {
        this.xno22t = xno22t;
    }
}
