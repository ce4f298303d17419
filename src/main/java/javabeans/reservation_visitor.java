/*
 * Holds a nested reservation record in plain mutable beans with no logic beyond get and set. A
 * top-level status string sits beside a DataBean, which carries two parallel lists: current
 * appointments and history entries. Each of those carries its own list of visitor records.
 * AppointmentBean and HistoryBean declare the same fields, and so do VisitorsBean and
 * VisitorsBeanX, but each pair are separate types. Every setter stores the given reference as is
 * and every getter returns it unchanged, so the object graph is shared with whoever built or reads
 * it, and no call order is required.
 */
package javabeans;

import java.util.List;

/**
 * Both members start out null; nothing is filled in by a constructor, so a reader must check
 * getData() before walking into the lists.
 */
public class reservation_visitor {

    /**
     * Free-form text stored as given; no value is checked or compared against anything here.
     */
    private String status;
    /**
     * Root of the nested payload; stays null until setData is called, so callers chaining
     * getData().getAppointment() fail with a NullPointerException on an unfilled instance.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the same DataBean instance that was stored, so changes made through the returned
     * object are seen by every other holder of this bean.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Accepts null and simply replaces the previous reference; the old DataBean is not cleared or
     * copied.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created on its own as new reservation_visitor.DataBean()
     * without an enclosing instance.
     */
    public static class DataBean {
        /**
         * Current entries; null when never set, which is distinct from an empty list, and callers
         * should treat both cases.
         */
        private List<AppointmentBean> appointment;
        /**
         * Past entries, held in a list of HistoryBean rather than AppointmentBean, so a list of
         * one type cannot be passed to the other setter even though the fields match.
         */
        private List<HistoryBean> history;

        /**
         * Hands back the stored list itself rather than a copy, so adding or removing elements
         * through it changes this bean's contents.
         */
        public List<AppointmentBean> getAppointment() {
            return appointment;
        }

        public void setAppointment(List<AppointmentBean> appointment) {
            this.appointment = appointment;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        /**
         * Stores the caller's list reference; later edits the caller makes to that list show up
         * here too.
         */
        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        /**
         * Each int field defaults to 0 and each reference field to null until its setter runs;
         * nothing here validates or links fields to one another.
         */
        public static class AppointmentBean {

            /**
             * Primitive int, so an instance that was never given an id reads 0 and cannot be told
             * apart from one explicitly set to 0.
             */
            private int id;
            private int comid;
            private String iintid;
            private String hid;
            private String custid;
            private String i_name;
            private String i_remarks;
            private String v_type;
            /**
             * Stored as an int while v_type is a String; the two are independent and no allowed
             * range is enforced.
             */
            private int r_type;
            /**
             * Kept as raw text with no parsing, so format and whether it precedes r_e_datetime are
             * left entirely to whoever fills and reads the bean.
             */
            private String r_s_datetime;
            private String r_e_datetime;
            /**
             * Not tied to the visitors list: setting v_num to 3 while visitors holds 2 entries is
             * accepted, and neither value is updated from the other.
             */
            private int v_num;
            /**
             * Plain int with default 0; no meaning is attached to particular values in this code.
             */
            private int del;
            private String created_at;
            private String c_operator;
            /**
             * Typed as Object, so any value or null is accepted, and readers must check or cast
             * the result of getUpdated_at themselves; the same holds for the three Object fields
             * below.
             */
            private Object updated_at;
            private Object u_operator;
            private Object deleted_at;
            private Object d_operator;
            /**
             * List of strings with no check on content or duplicates; a list holding the same
             * entry twice is kept as is.
             */
            private List<String> r_weekdays;
            /**
             * Nested visitor records for this appointment; the list reference is shared with
             * whoever set it.
             */
            private List<VisitorsBean> visitors;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getComid() {
                return comid;
            }

            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getCustid() {
                return custid;
            }

            public void setCustid(String custid) {
                this.custid = custid;
            }

            public String getI_name() {
                return i_name;
            }

            public void setI_name(String i_name) {
                this.i_name = i_name;
            }

            public String getI_remarks() {
                return i_remarks;
            }

            public void setI_remarks(String i_remarks) {
                this.i_remarks = i_remarks;
            }

            public String getV_type() {
                return v_type;
            }

            public void setV_type(String v_type) {
                this.v_type = v_type;
            }

            public int getR_type() {
                return r_type;
            }

            public void setR_type(int r_type) {
                this.r_type = r_type;
            }

            public String getR_s_datetime() {
                return r_s_datetime;
            }

            public void setR_s_datetime(String r_s_datetime) {
                this.r_s_datetime = r_s_datetime;
            }

            public String getR_e_datetime() {
                return r_e_datetime;
            }

            public void setR_e_datetime(String r_e_datetime) {
                this.r_e_datetime = r_e_datetime;
            }

            public int getV_num() {
                return v_num;
            }

            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            public int getDel() {
                return del;
            }

            public void setDel(int del) {
                this.del = del;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getC_operator() {
                return c_operator;
            }

            public void setC_operator(String c_operator) {
                this.c_operator = c_operator;
            }

            /**
             * Returns the stored Object unchanged; a caller expecting text must test its runtime
             * type before casting to avoid a ClassCastException.
             */
            public Object getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }

            public Object getU_operator() {
                return u_operator;
            }

            public void setU_operator(Object u_operator) {
                this.u_operator = u_operator;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getD_operator() {
                return d_operator;
            }

            public void setD_operator(Object d_operator) {
                this.d_operator = d_operator;
            }

            public List<String> getR_weekdays() {
                return r_weekdays;
            }

            /**
             * Stores the reference without copying, so the caller and this bean share one list
             * afterwards.
             */
            public void setR_weekdays(List<String> r_weekdays) {
                this.r_weekdays = r_weekdays;
            }

            public List<VisitorsBean> getVisitors() {
                return visitors;
            }

            public void setVisitors(List<VisitorsBean> visitors) {
                this.visitors = visitors;
            }

            /**
             * Static nested type holding one visitor's details; every field is a String or a list
             * of strings and starts as null.
             */
            public static class VisitorsBean {

                private String name;
                private String cellphone;
                private String flr;
                /**
                 * Held as free text; nothing here checks its format or its relation to parkid or
                 * parkType.
                 */
                private String carId;
                private String parkid;
                private String carColor;
                private String carLabel;
                private String parkType;
                /**
                 * List of strings stored by reference; null until setImgs is called.
                 */
                private List<String> imgs;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCellphone() {
                    return cellphone;
                }

                public void setCellphone(String cellphone) {
                    this.cellphone = cellphone;
                }

                public String getFlr() {
                    return flr;
                }

                public void setFlr(String flr) {
                    this.flr = flr;
                }

                public String getCarId() {
                    return carId;
                }

                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public String getParkid() {
                    return parkid;
                }

                public void setParkid(String parkid) {
                    this.parkid = parkid;
                }

                public String getCarColor() {
                    return carColor;
                }

                public void setCarColor(String carColor) {
                    this.carColor = carColor;
                }

                public String getCarLabel() {
                    return carLabel;
                }

                public void setCarLabel(String carLabel) {
                    this.carLabel = carLabel;
                }

                public String getParkType() {
                    return parkType;
                }

                public void setParkType(String parkType) {
                    this.parkType = parkType;
                }

                public List<String> getImgs() {
                    return imgs;
                }

                /**
                 * Replaces the list reference outright; passing null clears it, and no copy is
                 * made of a non-null list.
                 */
                public void setImgs(List<String> imgs) {
                    this.imgs = imgs;
                }
            }
        }

        /**
         * Same field set and defaults as AppointmentBean, but a separate class, so moving an entry
         * between the two lists means copying each field across by hand.
         */
        public static class HistoryBean {

            private int id;
            private int comid;
            private String iintid;
            private String hid;
            private String custid;
            private String i_name;
            private String i_remarks;
            private String v_type;
            private int r_type;
            private String r_s_datetime;
            private String r_e_datetime;
            private int v_num;
            private int del;
            private String created_at;
            private String c_operator;
            private Object updated_at;
            private Object u_operator;
            private Object deleted_at;
            private Object d_operator;
            private List<String> r_weekdays;
            /**
             * Uses VisitorsBeanX rather than VisitorsBean, so visitor lists from an appointment
             * cannot be assigned here directly.
             */
            private List<VisitorsBeanX> visitors;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getComid() {
                return comid;
            }

            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getCustid() {
                return custid;
            }

            public void setCustid(String custid) {
                this.custid = custid;
            }

            public String getI_name() {
                return i_name;
            }

            public void setI_name(String i_name) {
                this.i_name = i_name;
            }

            public String getI_remarks() {
                return i_remarks;
            }

            public void setI_remarks(String i_remarks) {
                this.i_remarks = i_remarks;
            }

            public String getV_type() {
                return v_type;
            }

            public void setV_type(String v_type) {
                this.v_type = v_type;
            }

            public int getR_type() {
                return r_type;
            }

            public void setR_type(int r_type) {
                this.r_type = r_type;
            }

            public String getR_s_datetime() {
                return r_s_datetime;
            }

            public void setR_s_datetime(String r_s_datetime) {
                this.r_s_datetime = r_s_datetime;
            }

            public String getR_e_datetime() {
                return r_e_datetime;
            }

            public void setR_e_datetime(String r_e_datetime) {
                this.r_e_datetime = r_e_datetime;
            }

            public int getV_num() {
                return v_num;
            }

            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            /**
             * Returns the stored int, 0 when never set; no value is given special meaning in this
             * class.
             */
            public int getDel() {
                return del;
            }

            public void setDel(int del) {
                this.del = del;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getC_operator() {
                return c_operator;
            }

            public void setC_operator(String c_operator) {
                this.c_operator = c_operator;
            }

            /**
             * Returns whatever Object was stored, possibly null; its runtime type is not fixed by
             * this class.
             */
            public Object getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }

            public Object getU_operator() {
                return u_operator;
            }

            public void setU_operator(Object u_operator) {
                this.u_operator = u_operator;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getD_operator() {
                return d_operator;
            }

            public void setD_operator(Object d_operator) {
                this.d_operator = d_operator;
            }

            public List<String> getR_weekdays() {
                return r_weekdays;
            }

            public void setR_weekdays(List<String> r_weekdays) {
                this.r_weekdays = r_weekdays;
            }

            /**
             * Returns the stored list itself, so edits through it reach this HistoryBean.
             */
            public List<VisitorsBeanX> getVisitors() {
                return visitors;
            }

            public void setVisitors(List<VisitorsBeanX> visitors) {
                this.visitors = visitors;
            }

            /**
             * Field-for-field twin of VisitorsBean under a different name; converting between the
             * two needs each of the nine values copied individually.
             */
            public static class VisitorsBeanX {

                private String name;
                private String cellphone;
                private String flr;
                private String carId;
                private String parkid;
                private String carColor;
                private String carLabel;
                private String parkType;
                /**
                 * Same contract as in VisitorsBean: a shared, unchecked list of strings that is
                 * null until set.
                 */
                private List<String> imgs;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCellphone() {
                    return cellphone;
                }

                public void setCellphone(String cellphone) {
                    this.cellphone = cellphone;
                }

                public String getFlr() {
                    return flr;
                }

                public void setFlr(String flr) {
                    this.flr = flr;
                }

                public String getCarId() {
                    return carId;
                }

                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public String getParkid() {
                    return parkid;
                }

                public void setParkid(String parkid) {
                    this.parkid = parkid;
                }

                public String getCarColor() {
                    return carColor;
                }

                public void setCarColor(String carColor) {
                    this.carColor = carColor;
                }

                public String getCarLabel() {
                    return carLabel;
                }

                public void setCarLabel(String carLabel) {
                    this.carLabel = carLabel;
                }

                public String getParkType() {
                    return parkType;
                }

                public void setParkType(String parkType) {
                    this.parkType = parkType;
                }

                public List<String> getImgs() {
                    return imgs;
                }

                /**
                 * Stores the given list reference directly; later changes to that list are visible
                 * through getImgs.
                 */
                public void setImgs(List<String> imgs) {
                    this.imgs = imgs;
                }
            }
        }
    }
}
