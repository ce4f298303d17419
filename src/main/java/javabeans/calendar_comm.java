/*
 * Holds the calendar entries of one reply as a list of DataBean rows, each with read-only string
 * fields. There are no setters, so the fields are filled only by reflection; an instance that was
 * never filled returns null from every getter.
 */
package javabeans;

import java.util.List;

/**
 * Community calendar events; showDate is "yyyy-MM-dd".
 */
public class calendar_comm {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String webid;
        private String type;
        private String datetime;
        private String file;
        private String title;
        private String desc;
        private String showDate;
        private String f_type;

        public String getWebid() {
            return webid;
        }

        public String getType() {
            return type;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getFile() {
            return file;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getShowDate() {
            return showDate;
        }

        public String getF_type() {
            return f_type;
        }
    }
}
