/*
 * Holds the chat-group list reply: result, the reply's datetime and one DataBean per group with
 * its mode, members, flags, badge and other strings. Fields are read-only and filled only by
 * reflection.
 */
package javabeans;

import java.util.List;

/**
 * The user's chat groups; datetime is the server time of the reply, sent back as updated_at.
 */
public class push_msg_list {

    private String result;
    private String datetime;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id and badge are int and is_show and is_join are boolean, so when left unset they read 0
         * and false rather than null, unlike the string fields.
         */
        private int id;
        private String group_id;
        private String mode;
        private GroupMembersBean group_members;
        private boolean is_show;
        private boolean is_join;
        private String icon;
        private String pofile;
        private int badge;
        private String context;
        private String create_date;

        public int getId() {
            return id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Members are nested under group_members.data, the same shape push_member_add_talk uses
         * but a separate class, so the two types are not interchangeable.
         */
        public GroupMembersBean getGroup_members() {
            return group_members;
        }

        public boolean isIs_show() {
            return is_show;
        }

        public boolean isIs_join() {
            return is_join;
        }

        public String getIcon() {
            return icon;
        }

        public String getPofile() {
            return pofile;
        }

        public int getBadge() {
            return badge;
        }

        public String getContext() {
            return context;
        }

        public String getCreate_date() {
            return create_date;
        }

        public static class GroupMembersBean {
            private List<MemberBean> data;

            public List<MemberBean> getData() {
                return data;
            }

            public static class MemberBean {
                private String name;
                private String total;

                public String getName() {
                    return name;
                }

                public String getTotal() {
                    return total;
                }
            }
        }
    }
}
