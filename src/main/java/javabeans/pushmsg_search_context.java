/*
 * Models rows of the in-chat search in two forms. The outer class is a row fixed at construction
 * by its nine-argument constructor, while search_context is a mutable bean filled field by field
 * through setters. Both carry the same nine string fields, and theid decides how a row is read:
 * the marker values stand for counts or a member, other values for a message.
 */
package javabeans;

/**
 * One row of the in-chat search: a member or a message (theid "-999", "-1000" and "-1001" mark
 * the member count, a member and the message count). search_context is a message row as the
 * database gives it.
 */
public class pushmsg_search_context {

    private String theid;
    private String username;
    private String custid;
    private String iintid;
    private String type;
    private String context;
    private String original_name;
    private String create_date;
    private String profile;

    /**
     * All nine parameters are Strings, so swapping two still compiles; keep the order theid,
     * username, custid, iintid, type, context, original_name, create_date, profile.
     */
    public pushmsg_search_context(String theid, String username, String custid, String iintid, String type, String context, String original_name, String create_date, String profile) {
        this.theid = theid;
        this.username = username;
        this.custid = custid;
        this.iintid = iintid;
        this.type = type;
        this.context = context;
        this.original_name = original_name;
        this.create_date = create_date;
        this.profile = profile;
    }

    /**
     * Compare with equals, not ==, when testing for marker values such as "-1000".
     */
    public String getTheid() {
        return theid;
    }

    public String getUsername() {
        return username;
    }

    public String getCustid() {
        return custid;
    }

    public String getIintid() {
        return iintid;
    }

    public String getContext() {
        return context;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Not related to the outer class by inheritance; turning one into the other means passing each
     * getter into the outer constructor in the same order.
     */
    public static class search_context {
        private String theid;
        private String username;
        private String custid;
        private String iintid;
        private String type;
        private String context;
        private String original_name;
        private String create_date;
        private String profile;

        public String getTheid() {
            return theid;
        }

        public void setTheid(String theid) {
            this.theid = theid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCustid() {
            return custid;
        }

        public void setCustid(String custid) {
            this.custid = custid;
        }

        public String getIintid() {
            return iintid;
        }

        public void setIintid(String iintid) {
            this.iintid = iintid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getOriginal_name() {
            return original_name;
        }

        public void setOriginal_name(String original_name) {
            this.original_name = original_name;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }
    }
}
