/*
 * Holds one work-plan reply: a result string and a list of ListBean plans. Each plan carries year,
 * month, week and day strings and a second set in next_year through next_day. Each plan also has
 * one file and five pictures as plain fields and as Url fields, plus nested ResidentBean and
 * OriginNameBean objects. All fields are read-only and filled only by reflection.
 */
package javabeans;

import java.util.List;

/**
 * Work plans of one kind (general, management unit or committee) for a community.
 */
public class work_plain {

    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String comid;
        private String no;
        private String wp_id;
        private String year;
        private String month;
        private String week;
        private String day;
        private String bName;
        private String author;
        private String work_type;
        private String info;
        /**
         * This per-plan result is separate from work_plain.result; getResult on a ListBean returns
         * this one, not the reply's.
         */
        private String result;
        private String plan_cost;
        private String file;
        /**
         * Pictures are five fixed slots, each mirrored in picNUrl and originName.picN; code that
         * walks them calls the five getters in turn, as there is no indexed access.
         */
        private String pic1;
        private String pic2;
        private String pic3;
        private String pic4;
        private String pic5;
        /**
         * The only int among the plan's scalars, so an unset state reads 0 and cannot be told
         * apart from a state of 0.
         */
        private int state;
        private String next_year;
        private String next_month;
        private String next_week;
        private String next_day;
        private String date;
        private String type;
        private String del;
        /**
         * fileUrl and the pic Url fields sit beside file and pic1 to pic5; nothing here derives
         * one from the other, so each must arrive filled.
         */
        private String fileUrl;
        private String pic1Url;
        private String pic2Url;
        private String pic3Url;
        private String pic4Url;
        private String pic5Url;
        /**
         * resident and originName are nested objects that may each be null; check them before
         * calling their getters.
         */
        private ResidentBean resident;
        private OriginNameBean originName;

        public String getId() {
            return id;
        }

        public String getComid() {
            return comid;
        }

        public String getNo() {
            return no;
        }

        public String getWp_id() {
            return wp_id;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getWeek() {
            return week;
        }

        public String getDay() {
            return day;
        }

        public String getBName() {
            return bName;
        }

        public String getAuthor() {
            return author;
        }

        public String getWork_type() {
            return work_type;
        }

        public String getInfo() {
            return info;
        }

        public String getResult() {
            return result;
        }

        public String getPlan_cost() {
            return plan_cost;
        }

        public String getFile() {
            return file;
        }

        public String getPic1() {
            return pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public String getPic3() {
            return pic3;
        }

        public String getPic4() {
            return pic4;
        }

        public String getPic5() {
            return pic5;
        }

        public int getState() {
            return state;
        }

        public String getNext_year() {
            return next_year;
        }

        public String getNext_month() {
            return next_month;
        }

        public String getNext_week() {
            return next_week;
        }

        public String getNext_day() {
            return next_day;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public String getDel() {
            return del;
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

        public ResidentBean getResident() {
            return resident;
        }

        public OriginNameBean getOriginName() {
            return originName;
        }

        /**
         * Six slots matching file and pic1 to pic5 of ListBean one for one by name, so pic3 here
         * goes with pic3 and pic3Url above.
         */
        public static class OriginNameBean {
            private String file;
            private String pic1;
            private String pic2;
            private String pic3;
            private String pic4;
            private String pic5;

            public String getFile() {
                return file;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPic2() {
                return pic2;
            }

            public String getPic3() {
                return pic3;
            }

            public String getPic4() {
                return pic4;
            }

            public String getPic5() {
                return pic5;
            }
        }

        /**
         * One nested object per plan holding four strings, not a list.
         */
        public static class ResidentBean {
            private String member;
            private String name;
            private String house;
            private String season;

            public String getMember() {
                return member;
            }

            public String getName() {
                return name;
            }

            public String getHouse() {
                return house;
            }

            public String getSeason() {
                return season;
            }
        }
    }
}
