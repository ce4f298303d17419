/*
 * Holds the reply to a chat creation: a result string and a list of DataBean groups, each carrying
 * its members in a nested GroupMembersBean list. Every field is read-only and set only by
 * reflection, so unfilled fields read null.
 */
package javabeans;

import java.util.List;

/**
 * Reply of a chat creation: the group that was made or found, its mode, icon and members.
 */
public class push_member_add_talk {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String group_id;
        private String mode;
        private String icon;
        /**
         * Members sit one level deeper, under group_members.data, not directly in this object.
         */
        private GroupMembersBean group_members;

        public String getGroup_id() {
            return group_id;
        }

        public String getMode() {
            return mode;
        }

        public String getIcon() {
            return icon;
        }

        public GroupMembersBean getGroup_members() {
            return group_members;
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
