/*
 * Holds one user-info response as a tree of plain objects: the outer class keeps status and text
 * fields plus one DataBeanX, which holds account fields, one MyfareVersionBean and a list of
 * CustHidsBean entries, each with its own image, message, committee, news and notification-setting
 * objects. Nothing in the file builds or checks the tree; values enter through the setters or by
 * writing the fields directly, and leave through the getters. Some text getters turn null or empty
 * into "", while the rest hand back exactly what is stored, null included. List getters return the
 * stored list itself, so changes made through it change the bean.
 */
package javabeans;

import android.text.TextUtils;

import java.util.List;

/**
 * Root of the tree; it has no constructor logic, so every field starts as null until something
 * assigns it.
 */
public class userinfo {

    /**
     * Returned unchanged by getResult, so a caller may get null here, unlike error,
     * error_description, hint and message, whose getters substitute "".
     */
    private String result;
    /**
     * The only link to the account data; getData returns null when it was never set, so code
     * reaching into the nested beans must check it first.
     */
    private DataBeanX data;
    /**
     * This and the next three text fields are read through getters that map null and "" to "", so
     * callers see a missing value and an empty one the same way.
     */
    private String error;
    private String error_description;
    private String hint;
    private String message;
    /**
     * Has a getter but no setter in this class, so none of its methods can assign it; it stays
     * null unless written by other means.
     */
    private String mes_time;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so error == null and error
     * == "" both return "", while "x" returns "x"; a string of spaces is not empty and comes back
     * as it is.
     */
    public String getError() {
        if(TextUtils.isEmpty(error)){
            return "";
        }
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Same null-or-empty rule as getError, so the result is never null and can be compared or
     * shown without a null check.
     */
    public String getError_description() {
        if(TextUtils.isEmpty(error_description)){
            return "";
        }
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    /**
     * Same rule as getError: a null or empty hint becomes "", anything else is returned unchanged.
     */
    public String getHint() {
        if(TextUtils.isEmpty(hint)){
            return "";
        }
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Same rule as getError; setMessage(null) followed by getMessage() returns "".
     */
    public String getMessage() {
        if(TextUtils.isEmpty(message)){
            return "";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unlike the text getters above, it returns the stored value as it is, so null reaches the
     * caller when the field was never assigned.
     */
    public String getMes_time() {
        return mes_time;
    }

    /**
     * Account-level data, the one object under the root; its getters never substitute defaults, so
     * every String and object getter here may return null.
     */
    public static class DataBeanX {

        /**
         * A primitive int, so an instance whose id was never set reports 0 rather than null; 0
         * cannot be told apart from an explicit 0.
         */
        private int customer_id;
        private String logintype;
        private String usertype;
        private String account;
        private String username;
        private String nickname;
        private String email;
        /**
         * Primitive int as well, defaulting to 0 when unset.
         */
        private int sex;
        private String profile;
        private String last_time;
        private String provider;
        /**
         * Reached through getMyfareVersion and setMyfareVersion, whose names do not match this
         * field name, so searching for the field name alone misses the accessors.
         */
        private MyfareVersionBean myfare_version;
        /**
         * Holds the per-entry records; both null and an empty list are possible, and each element
         * carries its own nested beans.
         */
        private List<CustHidsBean> cust_hids;
        /**
         * This field and the seven after it have getters only, so no method of this class assigns
         * them; they remain null unless set without going through methods.
         */
        private String mail_item;
        private String mail_zeny;
        private String mail_special;
        private String news;
        private String news_version;
        private String visitor_title;
        private String visitor_msg;
        private String leave_id;

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getLogintype() {
            return logintype;
        }

        public void setLogintype(String logintype) {
            this.logintype = logintype;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getLast_time() {
            return last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        /**
         * Returns the stored object or null; setMyfareVersion replaces it wholesale rather than
         * merging values.
         */
        public MyfareVersionBean getMyfareVersion() {
            return myfare_version;
        }

        public void setMyfareVersion(MyfareVersionBean myfareVersion) {
            this.myfare_version = myfareVersion;
        }

        /**
         * Hands out the stored list reference, so adding or removing entries through it changes
         * this bean, and null comes back if no list was set.
         */
        public List<CustHidsBean> getCust_hids() {
            return cust_hids;
        }

        /**
         * Stores the given list as it is, null included; later changes to that list show through
         * getCust_hids.
         */
        public void setCust_hids(List<CustHidsBean> cust_hids) {
            this.cust_hids = cust_hids;
        }

        /**
         * Getter-only, like the seven after it; each returns the field unchanged, which may be
         * null.
         */
        public String getMail_item() {
            return mail_item;
        }

        public String getMail_zeny() {
            return mail_zeny;
        }

        public String getMail_special() {
            return mail_special;
        }

        public String getNews() {
            return news;
        }

        public String getNews_version() {
            return news_version;
        }

        public String getVisitor_title() {
            return visitor_title;
        }

        public String getVisitor_msg() {
            return visitor_msg;
        }

        public String getLeave_id() {
            return leave_id;
        }

        /**
         * One entry of the cust_hids list, grouping numbers and strings with five nested beans and
         * a news list; none of its getters replace null.
         */
        public static class CustHidsBean {
            private int id;
            private int company_id;
            private int comid;
            private String comname;
            private String hid;
            private String iintid;
            private String iextid;
            private String title;
            private String ipasswd;
            /**
             * This and the next three int fields default to 0 when never set, so an unset value
             * reads as 0.
             */
            private int ivalue;
            private int ivalue_bought;
            private int imoney;
            private int vip;
            /**
             * The nested objects from here to notify_setting are independent and each may be null,
             * so each needs its own check before use.
             */
            private CompanyImageBean company_image;
            private BuildingImageBean building_image;
            private MessagesBean messages;
            private CommitteeBean committee;
            private List<NewsBean> news;
            private NotifySettingBean notify_setting;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCompany_id() {
                return company_id;
            }

            public void setCompany_id(int company_id) {
                this.company_id = company_id;
            }

            public int getComid() {
                return comid;
            }

            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getComname() {
                return comname;
            }

            public void setComname(String comname) {
                this.comname = comname;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getIextid() {
                return iextid;
            }

            public void setIextid(String iextid) {
                this.iextid = iextid;
            }

            public String getIpasswd() {
                return ipasswd;
            }

            public void setIpasswd(String ipasswd) {
                this.ipasswd = ipasswd;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIvalue() {
                return ivalue;
            }

            public void setIvalue(int ivalue) {
                this.ivalue = ivalue;
            }

            public int getIvalue_bought() {
                return ivalue_bought;
            }

            public void setIvalue_bought(int ivalue_bought) {
                this.ivalue_bought = ivalue_bought;
            }

            public int getImoney() {
                return imoney;
            }

            public void setImoney(int imoney) {
                this.imoney = imoney;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public CompanyImageBean getCompany_image() {
                return company_image;
            }

            public void setCompany_image(CompanyImageBean company_image) {
                this.company_image = company_image;
            }

            public BuildingImageBean getBuilding_image() {
                return building_image;
            }

            public void setBuilding_image(BuildingImageBean building_image) {
                this.building_image = building_image;
            }

            public MessagesBean getMessages() {
                return messages;
            }

            public void setMessages(MessagesBean messages) {
                this.messages = messages;
            }

            public CommitteeBean getCommittee() {
                return committee;
            }

            public void setCommittee(CommitteeBean committee) {
                this.committee = committee;
            }

            /**
             * Returns the stored news list reference, which may be null or empty; edits through it
             * change this entry.
             */
            public List<NewsBean> getNews() {
                return news;
            }

            public void setNews(List<NewsBean> news) {
                this.news = news;
            }

            public NotifySettingBean getNotify_setting() {
                return notify_setting;
            }

            public void setNotify_setting(NotifySettingBean notify_setting) {
                this.notify_setting = notify_setting;
            }

            /**
             * Image strings for one entry; the getters for color, white and inner test
             * TextUtils.isEmpty, yet both branches return the stored field, so null and "" pass
             * through to the caller.
             */
            public static class CompanyImageBean {

                private String color;
                private String inner;
                private String platform;
                private String startup;
                private String white;

                /**
                 * Gives back color in every case, so a caller receives null when none was set,
                 * unlike the root getters that substitute "".
                 */
                public String getColor() {
                    if(TextUtils.isEmpty(color)){
                        return color;
                    }
                        return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                /**
                 * Behaves like getColor: whatever is stored, null included, is returned.
                 */
                public String getWhite() {
                    if(TextUtils.isEmpty(white)){
                        return white;
                    }
                    return white;
                }

                public void setWhite(String white) {
                    this.white = white;
                }

                /**
                 * Behaves like getColor, returning the stored inner value, which may be null or
                 * "".
                 */
                public String getInner() {
                    if(TextUtils.isEmpty(inner)){
                        return inner;
                    }
                    return inner;
                }

                public void setInner(String inner) {
                    this.inner = inner;
                }

                /**
                 * Plain getter with no empty check; platform and startup come back exactly as
                 * stored.
                 */
                public String getPlatform() {
                    return platform;
                }

                public void setPlatform(String platform) {
                    this.platform = platform;
                }

                public String getStartup() {
                    return startup;
                }

                public void setStartup(String startup) {
                    this.startup = startup;
                }
            }

            /**
             * Wraps a single list of strings; the bean and its list may each be null.
             */
            public static class BuildingImageBean {

                private List<String> inners;

                /**
                 * Returns the stored list reference, so changes to it change this bean.
                 */
                public List<String> getInners() {
                    return inners;
                }

                public void setInners(List<String> inners) {
                    this.inners = inners;
                }
            }

            /**
             * Message data for one entry: four int values, a text id, a list of DataBean records
             * and two parallel-looking lists whose relation the code does not enforce.
             */
            public static class MessagesBean {

                /**
                 * This and the next three ints default to 0 when never set.
                 */
                private int ccash;
                private int pay;
                private int auth;
                private int aff;
                private String msg_theid;
                /**
                 * A separate list from the root data field, holding DataBean records; it can be
                 * null or empty.
                 */
                private List<DataBean> data;
                /**
                 * Elements are boxed Integer values, so an element can be null and unboxing it
                 * into an int throws NullPointerException.
                 */
                private List<Integer> msg_data;
                private List<String> msg_theid_data;

                public int getCcash() {
                    return ccash;
                }

                public void setCcash(int ccash) {
                    this.ccash = ccash;
                }

                public int getPay() {
                    return pay;
                }

                public void setPay(int pay) {
                    this.pay = pay;
                }

                public int getAuth() {
                    return auth;
                }

                public void setAuth(int auth) {
                    this.auth = auth;
                }

                public int getAff() {
                    return aff;
                }

                public void setAff(int aff) {
                    this.aff = aff;
                }

                public List<DataBean> getData() {
                    return data;
                }

                public void setData(List<DataBean> data) {
                    this.data = data;
                }

                public List<Integer> getMsg_data() {
                    return msg_data;
                }

                public void setMsg_data(List<Integer> msg_data) {
                    this.msg_data = msg_data;
                }

                /**
                 * Only field in this bean with a substitute: null or "" becomes "", so callers can
                 * compare the result without a null check.
                 */
                public String getMsg_theid() {
                    if(TextUtils.isEmpty(msg_theid)){
                        return "";
                    }
                    return msg_theid;
                }

                public void setMsg_theid(String msg_theid) {
                    this.msg_theid = msg_theid;
                }

                /**
                 * Returned as stored, unlike getMsg_theid, so this list may be null even when
                 * getMsg_theid returns "".
                 */
                public List<String> getMsg_theid_data() {
                    return msg_theid_data;
                }

                public void setMsg_theid_data(List<String> msg_theid_data) {
                    this.msg_theid_data = msg_theid_data;
                }

                /**
                 * A single message record; mid is an int defaulting to 0, and every String field
                 * is returned as stored, possibly null.
                 */
                public static class DataBean {

                    private int mid;
                    private String tit;
                    private String msg;
                    private String msg1;
                    private String msgtype;
                    private String theid;
                    private String ctime;
                    private String new_ctime;

                    public int getMid() {
                        return mid;
                    }

                    public void setMid(int mid) {
                        this.mid = mid;
                    }

                    public String getTit() {
                        return tit;
                    }

                    public void setTit(String tit) {
                        this.tit = tit;
                    }

                    public String getMsg() {
                        return msg;
                    }

                    public void setMsg(String msg) {
                        this.msg = msg;
                    }

                    public String getMsg1() {
                        return msg1;
                    }

                    public void setMsg1(String msg1) {
                        this.msg1 = msg1;
                    }

                    public String getMsgtype() {
                        return msgtype;
                    }

                    public void setMsgtype(String msgtype) {
                        this.msgtype = msgtype;
                    }

                    public String getTheid() {
                        return theid;
                    }

                    public void setTheid(String theid) {
                        this.theid = theid;
                    }

                    public String getCtime() {
                        return ctime;
                    }

                    public void setCtime(String ctime) {
                        this.ctime = ctime;
                    }

                    public String getNew_ctime() {
                        return new_ctime;
                    }

                    public void setNew_ctime(String new_ctime) {
                        this.new_ctime = new_ctime;
                    }
                }
            }

            /**
             * Contact text for one entry; each getter maps null and "" to "", so name, title and
             * email are never null when read.
             */
            public static class CommitteeBean {
                private String email;
                private String name;
                private String title;

                /**
                 * With title unset, getTitle returns ""; with "A" it returns "A".
                 */
                public String getTitle() {
                    if(TextUtils.isEmpty(title)){
                        return "";
                    }
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * Same rule as getTitle: null or empty becomes "".
                 */
                public String getName() {
                    if(TextUtils.isEmpty(name)){
                        return "";
                    }
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Same rule as getTitle, so callers can pass the result on without guarding
                 * against null.
                 */
                public String getEmail() {
                    if(TextUtils.isEmpty(email)){
                        return "";
                    }
                    return email;
                }

                public void setEmail(String email) {
                    this.email = email;
                }
            }

            /**
             * One news item; dtype is an int that defaults to 0, and every String getter returns
             * the stored value, which may be null.
             */
            public static class NewsBean {
                private int dtype;
                private String ddatetime;
                private String dfilename;
                private String ddesc;
                private String remarks;
                private String preview;

                public int getDtype() {
                    return dtype;
                }

                public void setDtype(int dtype) {
                    this.dtype = dtype;
                }

                public String getDdatetime() {
                    return ddatetime;
                }

                public void setDdatetime(String ddatetime) {
                    this.ddatetime = ddatetime;
                }

                public String getDfilename() {
                    return dfilename;
                }

                public void setDfilename(String dfilename) {
                    this.dfilename = dfilename;
                }

                public String getDdesc() {
                    return ddesc;
                }

                public void setDdesc(String ddesc) {
                    this.ddesc = ddesc;
                }

                public String getRemarks() {
                    return remarks;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }

                public String getPreview() {
                    return preview;
                }

                public void setPreview(String preview) {
                    this.preview = preview;
                }
            }

            /**
             * Notification switches held as boxed Boolean, so each can be true, false or null,
             * where null means never set.
             */
            public static class NotifySettingBean {

                /**
                 * Boxed rather than primitive: assigning a null value to a boolean variable or
                 * testing it directly in an if unboxes it and throws NullPointerException.
                 */
                private Boolean set_comm_push;
                private Boolean set_pub_push;
                private Boolean set_mail_push;
                private Boolean set_repair_push;
                private Boolean set_pushmsg_push;
                private Boolean set_visitor_push;
                private Boolean set_housekeeper_push;

                /**
                 * Returns the stored Boolean, possibly null; compare with Boolean.TRUE.equals(...)
                 * or check for null before unboxing.
                 */
                public Boolean getSet_comm_push() {
                    return set_comm_push;
                }

                public void setSet_comm_push(Boolean set_comm_push) {
                    this.set_comm_push = set_comm_push;
                }

                public Boolean getSet_pub_push() {
                    return set_pub_push;
                }

                public void setSet_pub_push(Boolean set_pub_push) {
                    this.set_pub_push = set_pub_push;
                }

                public Boolean getSet_mail_push() {
                    return set_mail_push;
                }

                public void setSet_mail_push(Boolean set_mail_push) {
                    this.set_mail_push = set_mail_push;
                }

                public Boolean getSet_repair_push() {
                    return set_repair_push;
                }

                public void setSet_repair_push(Boolean set_repair_push) {
                    this.set_repair_push = set_repair_push;
                }

                public Boolean getSet_pushmsg_push() {
                    return set_pushmsg_push;
                }

                public void setSet_pushmsg_push(Boolean set_pushmsg_push) {
                    this.set_pushmsg_push = set_pushmsg_push;
                }

                public Boolean getSet_visitor_push() {
                    return set_visitor_push;
                }

                public void setSet_visitor_push(Boolean set_visitor_push) {
                    this.set_visitor_push = set_visitor_push;
                }

                public Boolean getSet_housekeeper_push() {
                    return set_housekeeper_push;
                }

                public void setSet_housekeeper_push(Boolean set_housekeeper_push) {
                    this.set_housekeeper_push = set_housekeeper_push;
                }
            }
        }

        /**
         * Version record under DataBeanX; its int fields default to 0 and its String fields to
         * null when never set.
         */
        public static class MyfareVersionBean {
            private int id;
            private String device;
            private String version;
            private String app_type;
            private String store_url;
            /**
             * Primitive int, so an unset status reads as 0, the same value as one explicitly set
             * to 0.
             */
            private int update_status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDevice() {
                return device;
            }

            public void setDevice(String device) {
                this.device = device;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getApp_type() {
                return app_type;
            }

            public void setApp_type(String app_type) {
                this.app_type = app_type;
            }

            /**
             * Returned as stored with no empty check, so a caller may get null or "".
             */
            public String getStore_url() {
                return store_url;
            }

            public void setStore_url(String store_url) {
                this.store_url = store_url;
            }

            public int getUpdate_status() {
                return update_status;
            }

            public void setUpdate_status(int update_status) {
                this.update_status = update_status;
            }
        }
    }
}
