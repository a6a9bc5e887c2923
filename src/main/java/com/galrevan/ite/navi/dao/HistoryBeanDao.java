/*
 * Maps HistoryBean objects to and from rows of the HISTORY_BEAN table for greenDAO's AbstractDao.
 * The Properties ordinals fix the column order. bindValues writes fields to statement parameters
 * ordinal+1, and both readEntity methods read cursor columns at offset+ordinal, so all three must
 * stay aligned when a column is added or moved. Column 0 (_id) holds the ID key: getKey and hasKey
 * read it, and updateKeyAfterInsert writes the insert's row id back into it.
 */
package com.galrevan.ite.navi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import history.HistoryBean;
import app.dao.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryBeanDao extends AbstractDao {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; ID is
         * the only property flagged as the key.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property PoiID = new Property(1, String.class, "poiID", false, "POI_ID");
        /**
         * Latitude and longitude are primitive doubles, so unlike the other columns they are never
         * left null by the binding code.
         */
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property ProvinceName = new Property(6, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property CityName = new Property(7, String.class, "cityName", false, "CITY_NAME");
        public final static Property DistrictName = new Property(8, String.class, "districtName", false, "DISTRICT_NAME");
    }


    public HistoryBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object object) {
        HistoryBean entity = (HistoryBean) object;
        stmt.clearBindings();
 
        Long ID = entity.ID;
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String poiID = entity.poiID;
        if (poiID != null) {
            stmt.bindString(2, poiID);
        }
        // The coordinates are bound without a null check because the fields are primitives and
        // always hold a value, 0.0 when never set.
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String provinceName = entity.provinceName;
        if (provinceName != null) {
            stmt.bindString(7, provinceName);
        }
 
        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
 
        String districtName = entity.districtName;
        if (districtName != null) {
            stmt.bindString(9, districtName);
        }
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object object) {
        HistoryBean entity = (HistoryBean) object;
        stmt.clearBindings();
 
        Long ID = entity.ID;
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String poiID = entity.poiID;
        if (poiID != null) {
            stmt.bindString(2, poiID);
        }
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String provinceName = entity.provinceName;
        if (provinceName != null) {
            stmt.bindString(7, provinceName);
        }
 
        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
 
        String districtName = entity.districtName;
        if (districtName != null) {
            stmt.bindString(9, districtName);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is in the first column of the entity's block; the isNull check returns null for
        // a NULL key rather than relying on what getLong yields for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Every index is offset plus the ordinal, so the entity's columns may start anywhere in
        // the cursor row; the constructor arguments must follow the column order exactly.
        HistoryBean entity = new HistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiID
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // provinceName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cityName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // districtName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        // Overwrites every field of an existing entity from the cursor, with the same null
        // handling as the constructing overload.
        HistoryBean entity = (HistoryBean) object;
        entity.ID = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.poiID = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.latitude = cursor.getDouble(offset + 2);
        entity.longitude = cursor.getDouble(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.address = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.provinceName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.cityName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.districtName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((HistoryBean) entity).ID = rowId;
        // Stores the new row id as the key and returns it boxed; an insert returning row id 42
        // leaves entity.ID equal to 42.
        return rowId;
    }
    
    @Override
    public Object getKey(Object object) {
        // Returns null for a null entity or for one whose ID has not been set yet.
        HistoryBean entity = (HistoryBean) object;
        if(entity != null) {
            return entity.ID;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Object entity) {
        // Unlike getKey there is no null check on the entity, so a null argument ends in a
        // NullPointerException.
        return ((HistoryBean) entity).ID != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that loaded entities may be changed and written
        // back.
        return true;
    }
    
}
