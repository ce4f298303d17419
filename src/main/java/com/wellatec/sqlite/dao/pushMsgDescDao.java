/*
 * Declares the Room queries for stored group push messages: batch insert with replace, paging
 * through a conversation, listing the days that have messages, keyword search, per-sender listing,
 * updates and deletes. Every read is limited to one group_id, iintid and custid. The two search
 * queries also attach sender name and profile from push_msg_mem_list.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.wellatec.sqlite.entity.pushMsgDescEntity;

import java.util.List;

import javabeans.pushmsg_search_context;

@Dao
public interface pushMsgDescDao {
    /**
     * With REPLACE, an incoming row that clashes with an existing key deletes the old row before
     * the insert, so sending the same batch again overwrites rows rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(List<pushMsgDescEntity> mDescEntity);

    /**
     * Returns newest first, 50 rows at a time, and index is a row offset, not a page number: index
     * 0 returns rows 1-50 and index 50 returns rows 51-100.
     */
    @Query("SELECT * FROM push_msg_desc WHERE group_id = :group_id AND iintid = :iintid AND custid = :custid order by create_date desc limit 50 offset:index")
    List<pushMsgDescEntity> getData(String group_id,String iintid,String custid,int index);

    /**
     * Returns one create_date for each calendar day that has messages, newest day first.
     */
    @Query("SELECT create_date FROM push_msg_desc WHERE group_id = :group_id AND iintid = :iintid AND custid = :custid group by Date(create_date) order by create_date desc")
    List<String> date(String group_id,String iintid,String custid);

    /**
     * The LEFT JOIN keeps messages whose sender has no live member row, and username and profile
     * are then null. A null keyword makes the LIKE pattern null, so no rows match.
     */
    @Query(" SELECT description.theid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile " +
            "FROM push_msg_desc as description " +
            "LEFT JOIN push_msg_mem_list as member " +
            "ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = :group_id AND member.deleted_at IS NULL) " +
            "where (description.group_id = :group_id AND description.iintid = :iintid AND description.custid = :custid AND ( description.context LIKE '%' || :keyword || '%')) " +
            "order by create_date desc")
    List<pushmsg_search_context.search_context> search_desc(String group_id, String iintid,String custid, String keyword);

    /**
     * Filters on the sender pair from_iintid and from_custid. member.custid and member.iintid come
     * from the joined row, so they are null when no live member matches.
     */
    @Query(" SELECT description.theid,member.custid,member.iintid,member.username,description.type,description.context,description.original_name,description.create_date,member.profile " +
            "FROM push_msg_desc as description " +
            "LEFT JOIN push_msg_mem_list as member " +
            "ON(description.from_custid = member.custid AND description.from_iintid = member.iintid AND member.group_id = :group_id AND member.deleted_at IS NULL) " +
            "where (description.group_id = :group_id AND description.from_iintid = :from_iintid AND description.from_custid = :from_custid AND description.custid = :custid AND description.iintid = :iintid) " +
            "order by create_date desc")
    List<pushmsg_search_context.search_context> search_member_desc(String group_id, String from_iintid,String from_custid,String custid,String iintid);


    @Update
    void updateUsers(pushMsgDescEntity... personalMsgDescEntities);

    @Delete
    void delete(pushMsgDescEntity personalMsgDescEntity);

    @Query("DELETE FROM push_msg_desc")
    void deleteAll();
}
