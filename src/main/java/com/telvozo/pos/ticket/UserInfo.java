/*
 * Holds a user's id, name and counter, made from a database row, an AppUser or plain values.
 * fetchOrStore caches each user it looks up in BasicStorage under a key built from the id, so
 * later calls for the same id skip DataLogicSales.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.forms.AppUser;
import com.procaisse.db.metadata.DataRead;

import java.io.Serializable;

/**
 * Immutable id and name of a user. The counter is set only by the three-argument and AppUser constructors and
 * is 0 otherwise.
 */
public class UserInfo implements Serializable {
    
    private static final long serialVersionUID = 7537578737839L;
    
    private final String m_sId;
    private final String m_sName;
    private int counter;
    
    public UserInfo(String id, String name, int counter) {
        m_sId = id;
        m_sName = name;
        this.counter= counter;
    }
    
    public UserInfo(AppUser user) {
        this(user.getId(), user.getName(), user.getCounter());
    }
    
    public UserInfo(String id, String name) {
        m_sId = id;
        m_sName = name;
    }
    
    public String getId() {
        return m_sId;
    }
    
    public String getName() {
        return m_sName;
    }
    
    public int getCounter() {
        return counter;
    }
    
    @Override
    public String toString() {
        // The string form is the name alone, without id or counter.
        return m_sName;
    }
    
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns: 1 id, 2 name, 3 counter.
                return new UserInfo(dr.getString(1), dr.getString(2), dr.getInt(3));
            }
        };
    }
    
    /**
     * The key is "USER_INFO_" followed by the id, so id "7" uses "USER_INFO_7". The first call
     * queries DataLogicSales and stores the result, and later calls return the stored object, so
     * later database changes for that user are not seen here.
     */
    public static UserInfo fetchOrStore(String idUser,DataLogicSales mDataLogicSales) throws BasicException {
        UserInfo mUserInfo=null;
        String key = "USER_INFO_" + idUser;
        if (BasicStorage.contains(key)) {
            mUserInfo = (UserInfo) BasicStorage.getObject(key);
        } else {
            mUserInfo= mDataLogicSales.getUserInfo(idUser);
            BasicStorage.pushObject(key, mUserInfo);
        }
        return mUserInfo;
    }
}
