/*
 * Holds the residents a user may chat with: each DataBean gives a person's identifying strings and
 * profile, plus one ItemsBean per chat mode. Fields are read-only and filled only by reflection.
 */
package javabeans;

import java.util.List;

/**
 * Residents one may chat with; items lists, per chat mode, whether it is open to them and its
 * group.
 */
public class push_msg_member_list {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String identity;
        private String iintid;
        private String username;
        private String title;
        private String hid;
        private String custid;
        private String profile;
        /**
         * One person may have several modes here; find a given mode by scanning the list, since it
         * is not keyed.
         */
        private List<ItemsBean> items;

        public String getIdentity() {
            return identity;
        }

        public String getIintid() {
            return iintid;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getHid() {
            return hid;
        }

        public String getCustid() {
            return custid;
        }

        public String getProfile() {
            return profile;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String mode;
            /**
             * A primitive boolean, so an item whose status was never set reads false,
             * indistinguishable from not open.
             */
            private boolean status;
            private String group_id;

            public String getMode() {
                return mode;
            }

            public boolean isStatus() {
                return status;
            }

            public String getGroup_id() {
                return group_id;
            }
        }
    }
}
