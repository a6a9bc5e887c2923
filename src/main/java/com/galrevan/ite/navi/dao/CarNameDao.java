/*
 * Maps CarName objects, each a key plus a btName and a car name, to the three-column CAR_NAME
 * table for greenDAO. The bindValues overloads write the fields into a prepared statement at
 * indices 1 to 3. readKey and the readEntity overloads read columns offset to offset + 2 back from
 * a cursor row. All three columns may be NULL and each maps to a nullable field, so no read or
 * write substitutes a default.
 */
package com.galrevan.ite.navi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.CarName;

public class CarNameDao extends AbstractDao {

    public static final String TABLENAME = "CAR_NAME";

    public CarNameDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity CarName.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key field is named ID in the entity and in this Property, but its column is _id.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property BtName = new Property(1, String.class, "btName", false, "BT_NAME");
        public final static Property CarName = new Property(2, String.class, "carName", false, "CAR_NAME");
    }


    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        CarName entity = (CarName) o;
        // Cleared first, so that a null field is written as NULL instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        Long ID = entity.ID;
        // Each field is bound only when it is non-null; for example, an entity with btName null
        // and carName set binds index 3, plus index 1 if it has an ID.
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String btName = entity.btName;
        if (btName != null) {
            stmt.bindString(2, btName);
        }
 
        String carName = entity.carName;
        if (carName != null) {
            stmt.bindString(3, carName);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        CarName entity = (CarName) o;
        stmt.clearBindings();
 
        Long ID = entity.ID;
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String btName = entity.btName;
        if (btName != null) {
            stmt.bindString(2, btName);
        }
 
        String carName = entity.carName;
        if (carName != null) {
            stmt.bindString(3, carName);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order ID, btName, carName, and each NULL column
        // becomes null.
        CarName entity = new CarName( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // btName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // carName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        CarName entity = (CarName) o;
        entity.ID = cursor.isNull(offset + 0) ? null :cursor.getLong( offset + 0);
        entity.btName = cursor.isNull(offset + 1) ? null :cursor.getString( offset + 1);
        entity.carName = cursor.isNull(offset + 2) ? null :cursor.getString( offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        CarName entity = (CarName) o;
        // Writes the inserted row id back, so hasKey returns true afterwards.
        entity.ID = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object getKey(Object o) {
        CarName entity = (CarName) o;
        // Accepts a null entity, unlike hasKey, which dereferences its argument.
        if(entity != null) {
            return entity.ID;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object o) {
        CarName entity = (CarName) o;
        return entity.ID != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
