/*
 * Carries five strings fixed by one constructor, with a setter for each to replace it later.
 * Nothing here checks, trims or parses any value, and there is no no-argument constructor.
 */
package javabeans;

public class MailCount {
    private String xno3;
    private String xno3t;
    private String alreadyreadMail;
    private String unreaditem;
    private String unreadzeny;

    /**
     * All five parameters are Strings, so passing two in swapped order still compiles and silently
     * stores each value in the wrong field; keep call sites in the order shown.
     */
    public MailCount(String xno3, String xno3t, String alreadyreadMail, String unreaditem, String unreadzeny) {
        this.xno3 = xno3;
        this.xno3t = xno3t;
        this.alreadyreadMail = alreadyreadMail;
        this.unreaditem = unreaditem;
        this.unreadzeny = unreadzeny;
    }

    public String getXno3() {
        return xno3;
    }

    public void setXno3(String xno3) {
        this.xno3 = xno3;
    }

    public String getXno3t() {
        return xno3t;
    }

    public void setXno3t(String xno3t) {
        this.xno3t = xno3t;
    }

    public String getAlreadyreadMail() {
        return alreadyreadMail;
    }

    public void setAlreadyreadMail(String alreadyreadMail) {
        this.alreadyreadMail = alreadyreadMail;
    }

    public String getUnreaditem() {
        return unreaditem;
    }

    public void setUnreaditem(String unreaditem) {
        this.unreaditem = unreaditem;
    }

    public String getUnreadzeny() {
        return unreadzeny;
    }

    public void setUnreadzeny(String unreadzeny) {
        this.unreadzeny = unreadzeny;
    }
}
