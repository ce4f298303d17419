/*
 * Declares Room access to push_msg_mem_list, the member table that the message searches join
 * against. Every read skips rows whose deleted_at is set, so deleted members stay stored but
 * hidden, while deleteAll removes every row.
 */
package com.wellatec.sqlite.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import java.util.List;

@Dao
public interface pushMsgMemberListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMember(List<pushMsgMemberListEntity> mMemberEntity);

    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = :group_id order by title desc")
    List<pushMsgMemberListEntity> getData(int group_id);

    /**
     * Leaves out only a row where both iintid and custid equal the caller's; other members that
     * share just one of the two values stay in the result.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE group_id = :group_id AND NOT (iintid == :iintid AND custid == :custid) AND deleted_at IS NULL order by title desc")
    List<pushMsgMemberListEntity> getData_remove_self(int group_id,String iintid,String custid);

    /**
     * Matches any part of username; an empty keyword matches every live member with a non-null
     * username.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND group_id = :group_id AND username LIKE '%' || :keyword || '%' ")
    List<pushMsgMemberListEntity> searchMemberData(int group_id,String keyword);

    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND custid=:custid AND iintid = :iintid AND hid = :hid ")
    List<pushMsgMemberListEntity> getSelfData(String custid,String iintid,String hid);

    /**
     * Returns an empty list when no live row in the group has that identity for this custid and
     * iintid.
     */
    @Query("SELECT * FROM push_msg_mem_list WHERE deleted_at IS NULL AND identity = :identity AND custid=:custid AND iintid = :iintid AND group_id = :group_id ")
    List<pushMsgMemberListEntity> getGroup_member_id(String identity,String custid,String iintid,String group_id);

    @Update
    void updateUsers(pushMsgMemberListEntity... pushMsgMemberListEntities);

    @Delete
    void delete(pushMsgMemberListEntity pushMsgMemberListEntity);

    @Query("DELETE FROM push_msg_mem_list")
    void deleteAll();
}
