/*
 * Holds the missions of one work plan: a result string and a list of ListBean missions, each with
 * author and date strings, text, one file and five picture Url fields. Fields are read-only and
 * filled only by reflection.
 */
package javabeans;

import java.util.List;

/**
 * The missions written under one work plan.
 */
public class work_plain_second {

    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String author_url;
        private String userName;
        private String mission_date;
        private String info;
        /**
         * file and fileUrl are separate fields; nothing here builds one from the other.
         */
        private String file;
        private String fileUrl;
        private String pic1Url;
        private String pic2Url;
        private String pic3Url;
        private String pic4Url;
        private String pic5Url;
        /**
         * Unlike work_plain, this OriginNameBean has only file, so there is no original-name slot
         * for the pictures; the two nested classes are distinct types.
         */
        private OriginNameBean originName;

        public String getAuthor_url() {
            return author_url;
        }

        public String getUserName() {
            return userName;
        }

        public String getMission_date() {
            return mission_date;
        }

        public String getInfo() {
            return info;
        }

        public String getFile() {
            return file;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getPic1Url() {
            return pic1Url;
        }

        public String getPic2Url() {
            return pic2Url;
        }

        public String getPic3Url() {
            return pic3Url;
        }

        public String getPic4Url() {
            return pic4Url;
        }

        public String getPic5Url() {
            return pic5Url;
        }

        public OriginNameBean getOriginName() {
            return originName;
        }

        public static class OriginNameBean {
            private String file;

            public String getFile() {
                return file;
            }
        }
    }
}
