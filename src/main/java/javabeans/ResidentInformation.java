/*
 * Carries four base strings and four companions ending in t, all set by one constructor and then
 * readable and replaceable one at a time. No value is checked or converted.
 */
package javabeans;

public class ResidentInformation {

    private String xno6;
    private String xno7;
    private String xno8;
    private String xno59;
    private String xno6t;
    private String xno7t;
    private String xno8t;
    private String xno59t;

    /**
     * Eight String parameters: the four base values first, then their t companions in the same
     * sequence (6, 7, 8, 59). Because every type matches, an argument in the wrong slot still
     * compiles, so call sites must follow this exact order.
     */
    public ResidentInformation(String xno6, String xno7, String xno8, String xno59, String xno6t, String xno7t, String xno8t, String xno59t) {
        this.xno6 = xno6;
        this.xno7 = xno7;
        this.xno8 = xno8;
        this.xno59 = xno59;
        this.xno6t = xno6t;
        this.xno7t = xno7t;
        this.xno8t = xno8t;
        this.xno59t = xno59t;
    }

    public String getXno6() {
        return xno6;
    }

    public void setXno6(String xno6) {
        this.xno6 = xno6;
    }

    public String getXno7() {
        return xno7;
    }

    public void setXno7(String xno7) {
        this.xno7 = xno7;
    }

    public String getXno8() {
        return xno8;
    }

    public void setXno8(String xno8) {
        this.xno8 = xno8;
    }

    public String getXno59() {
        return xno59;
    }

    public void setXno59(String xno59) {
        this.xno59 = xno59;
    }

    public String getXno6t() {
        return xno6t;
    }

    public void setXno6t(String xno6t) {
        this.xno6t = xno6t;
    }

    public String getXno7t() {
        return xno7t;
    }

    public void setXno7t(String xno7t) {
        this.xno7t = xno7t;
    }

    public String getXno8t() {
        return xno8t;
    }

    public void setXno8t(String xno8t) {
        this.xno8t = xno8t;
    }

    public String getXno59t() {
        return xno59t;
    }

    public void setXno59t(String xno59t) {
        this.xno59t = xno59t;
    }
}
