/*
 * Holds one reply made of six plain strings and three lists: entries of the inner data class,
 * entries of the inner news class, and bare strings in msg_data. Every field starts null and
 * changes only through its setter. No getter supplies a default, so callers must check each value
 * for null before use. All values, last_time included, stay raw strings with no parsing or checks.
 */
package javabeans;

import java.util.List;

public class AnalysisGetCount {

    private String aff;
    private String auth;
    private String ccash;
    private String last_time;
    private String pay;
    private String func;
    /**
     * The field and its element type are both spelled data; Java keeps type names and variable
     * names apart, so in type positions data means the inner class and elsewhere it means this
     * field. Renaming one does not force renaming the other.
     */
    private List<data> data;
    private List<news> news;
    /**
     * Unlike data and news, msg_data holds plain strings rather than inner-class objects.
     */
    private List<String> msg_data;

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }


    public String getCcash() {
        return ccash;
    }

    public void setCcash(String ccash) {
        this.ccash = ccash;
    }




    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }


    public String getAff() {
        return aff;
    }

    public void setAff(String aff) {
        this.aff = aff;
    }

    /**
     * Returns the stored list itself, not a copy, so edits a caller makes to it show up in this
     * object; it stays null until setData runs.
     */
    public List<data> getData() {
        return data;
    }

    /**
     * Keeps the very reference passed in, null included, so later changes the caller makes to that
     * list are seen here too.
     */
    public void setData(List<data> data) {
        this.data = data;
    }

    public List<String> getMsg_data() {
        return msg_data;
    }

    public void setMsg_data(List<String> msg_data) {
        this.msg_data = msg_data;
    }

    /**
     * Same sharing rule as getData: the stored list comes back as is, and null until setNews runs.
     */
    public List<news> getNews() {
        return news;
    }

    public void setNews(List<news> news) {
        this.news = news;
    }

    /**
     * 公告
     */
    public class news {
        /**
         * news is a non-static inner class, so each instance is bound to an enclosing
         * AnalysisGetCount and outside code must create one as outer.new news(). All twelve fields
         * are strings that start null; the ones ending in date are kept as text and nothing here
         * parses or compares them.
         */
        private String ddesc;
        private String dfilename;
        private String ddatetime;
        private String dtype;
        private String edate;
        private String preview;
        private String remarks;
        private String sdate;
        private String disdate;
        private String id;
        private String comid;
        private String webid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWebid() {
            return webid;
        }

        public void setWebid(String webid) {
            this.webid = webid;
        }

        public String getComid() {
            return comid;
        }

        public void setComid(String comid) {
            this.comid = comid;
        }

        public String getDtype() {
            return dtype;
        }

        public void setDtype(String dtype) {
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

        public String getDisdate() {
            return disdate;
        }

        public void setDisdate(String disdate) {
            this.disdate = disdate;
        }

        public String getSdate() {
            return sdate;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public String getEdate() {
            return edate;
        }

        public void setEdate(String edate) {
            this.edate = edate;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }


    /**
     * 留言板内容
     */
    public class data {
        /**
         * data is also a non-static inner class, created through an enclosing instance as
         * outer.new data(). Its eight string fields start null. ctime and new_ctime are separate
         * fields, so setting one leaves the other unchanged.
         */
        private String tit;
        private String msg;
        private String msg1;
        private String msgtype;
        private String theid;
        private String ctime;
        private String mid;
        private String new_ctime;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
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
