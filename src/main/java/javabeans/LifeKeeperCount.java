/*
 * Pairs two strings, xno60 and xno60t, set together by the only constructor and replaceable one at
 * a time through setters.
 */
package javabeans;

public class LifeKeeperCount {

    private String xno60;
    private String xno60t;


    public LifeKeeperCount(String xno60, String xno60t) {
        this.xno60 = xno60;
        this.xno60t = xno60t;
    }

    public String getXno60() {
        return xno60;
    }

    public void setXno60(String xno60) {
        this.xno60 = xno60;
    }

    public String getXno60t() {
        return xno60t;
    }

    public void setXno60t(String xno60t) {
        this.xno60t = xno60t;
    }
}
