/*
 * Declares seven private string fields, each null once the default constructor runs.
 */
package javabeans;

public class UnreadCount {

    private String str41;
    private String str42;
    private String xno43;
    private String xno43t;
    private String xno60;
    private String xno60t;
    private String xno6_group;//组别

}
