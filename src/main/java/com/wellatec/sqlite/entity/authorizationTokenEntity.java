/*
 * Room entity for the authorizationToken table, holding a token type, lifetime, access token and
 * refresh token. The constructor sets them once and getters read them.
 */
package com.wellatec.sqlite.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = authorizationTokenEntity.TABLE_EXPENSE)
public class authorizationTokenEntity {
    public static final String TABLE_EXPENSE = "authorizationToken";

    /**
     * The id is generated on insert, so each insert adds a new row rather than overwriting an
     * earlier token by key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "token_type")
    private String token_type;

    /**
     * The lifetime is stored as text, so a caller must parse it before comparing it with a time.
     */
    @ColumnInfo(name = "expires_in")
    private String expires_in;

    @ColumnInfo(name = "access_token")
    private String access_token;

    @ColumnInfo(name = "refresh_token")
    private String refresh_token;

    public authorizationTokenEntity(String token_type, String expires_in, String access_token, String refresh_token) {
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
