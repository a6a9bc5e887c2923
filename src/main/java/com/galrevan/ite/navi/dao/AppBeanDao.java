/*
 * Maps Favorite objects to rows of the APP_BEAN table for greenDAO, and back again. Writes go
 * through the two bindValues overloads, which fill a prepared statement using 1-based indices.
 * Reads go through readKey and the readEntity overloads, which take 0-based cursor columns
 * starting at an offset the caller gives. The entity's name field is stored in APP_PACKAGE and its
 * count in ORIENTATION, so both bind paths, both read paths and Properties must keep the same
 * column order.
 */
package com.galrevan.ite.navi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.AppDaoSession;

import app.entity.Favorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppBeanDao extends AbstractDao {

    public static final String TABLENAME = "APP_BEAN";

    public AppBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: the bind index is the ordinal plus one, and
         * the cursor column is offset plus the ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppPackage = new Property(1, String.class, "appPackage", false, "APP_PACKAGE");
        public final static Property Orientation = new Property(2, int.class, "orientation", false, "ORIENTATION");
    }


    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        Favorite entity = (Favorite) o;
        // The statement is reused, so clearing comes first; without it, a null id or name would
        // keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appPackage = entity.name;
        if (appPackage != null) {
            stmt.bindString(2, appPackage);
        }
        // count is an int, so it is always bound and has no null case.
        stmt.bindLong(3, entity.count);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        Favorite entity = (Favorite) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appPackage = entity.name;
        if (appPackage != null) {
            stmt.bindString(2, appPackage);
        }
        stmt.bindLong(3, entity.count);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appPackage
            cursor.getInt(offset + 2) // orientation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        Favorite entity = (Favorite) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.count = cursor.getInt(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        Favorite entity = (Favorite) o;
        // The generated row id is copied into the entity, so hasKey and getKey report it after the
        // insert.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object getKey(Object o) {
        Favorite entity = (Favorite) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object o) {
        Favorite entity = (Favorite) o;
        // Unlike getKey, this needs a non-null entity.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
