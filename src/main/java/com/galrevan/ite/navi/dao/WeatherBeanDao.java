/*
 * Maps WeatherBean objects to and from rows of the WEATHER_BEAN table for greenDAO's AbstractDao.
 * Each property's ordinal sets its column position. bindValues uses ordinal+1 as the parameter
 * index, and both readEntity methods read offset+ordinal, so the three must change together.
 * cityID is the primary key stored in the _id column. updateKeyAfterInsert overwrites it with the
 * row id an insert returns, so the stored key is the row id, whatever cityID held before.
 */
package com.galrevan.ite.navi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.AppDaoSession;
import weather.WeatherBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WeatherBeanDao extends AbstractDao {

    public static final String TABLENAME = "WEATHER_BEAN";

    /**
     * Properties of entity WeatherBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * CityID is the only property flagged as the key.
         */
        public final static Property CityID = new Property(0, Long.class, "cityID", true, "_id");
        public final static Property CityName = new Property(1, String.class, "cityName", false, "CITY_NAME");
        public final static Property ProvinceName = new Property(2, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property WeatherDescription = new Property(3, String.class, "weatherDescription", false, "WEATHER_DESCRIPTION");
        public final static Property DPicNum = new Property(4, String.class, "dPicNum", false, "D_PIC_NUM");
        public final static Property DTem = new Property(5, String.class, "dTem", false, "D_TEM");
        public final static Property NTem = new Property(6, String.class, "nTem", false, "N_TEM");
        /**
         * Latitude and longitude sit in the middle of the column list at ordinals 7 and 8, after
         * the string columns, and are primitive doubles.
         */
        public final static Property Latitude = new Property(7, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, double.class, "longitude", false, "LONGITUDE");
        public final static Property DpicUrl = new Property(9, String.class, "dpicUrl", false, "DPIC_URL");
    }


    public WeatherBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object object) {
        WeatherBean entity = (WeatherBean) object;
        stmt.clearBindings();
 
        Long cityID = entity.cityID;
        if (cityID != null) {
            stmt.bindLong(1, cityID);
        }
 
        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }
 
        String provinceName = entity.provinceName;
        if (provinceName != null) {
            stmt.bindString(3, provinceName);
        }
 
        String weatherDescription = entity.weatherDescription;
        if (weatherDescription != null) {
            stmt.bindString(4, weatherDescription);
        }
 
        String dPicNum = entity.dPicNum;
        if (dPicNum != null) {
            stmt.bindString(5, dPicNum);
        }
 
        String dTem = entity.dTem;
        if (dTem != null) {
            stmt.bindString(6, dTem);
        }
 
        String nTem = entity.nTem;
        if (nTem != null) {
            stmt.bindString(7, nTem);
        }
        // The coordinates are bound unconditionally at parameters 8 and 9 because primitive
        // doubles cannot be null.
        stmt.bindDouble(8, entity.latitude);
        stmt.bindDouble(9, entity.longitude);
 
        String dpicUrl = entity.dpicUrl;
        if (dpicUrl != null) {
            stmt.bindString(10, dpicUrl);
        }
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object object) {
        WeatherBean entity = (WeatherBean) object;
        stmt.clearBindings();
 
        Long cityID = entity.cityID;
        if (cityID != null) {
            stmt.bindLong(1, cityID);
        }
 
        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }
 
        String provinceName = entity.provinceName;
        if (provinceName != null) {
            stmt.bindString(3, provinceName);
        }
 
        String weatherDescription = entity.weatherDescription;
        if (weatherDescription != null) {
            stmt.bindString(4, weatherDescription);
        }
 
        String dPicNum = entity.dPicNum;
        if (dPicNum != null) {
            stmt.bindString(5, dPicNum);
        }
 
        String dTem = entity.dTem;
        if (dTem != null) {
            stmt.bindString(6, dTem);
        }
 
        String nTem = entity.nTem;
        if (nTem != null) {
            stmt.bindString(7, nTem);
        }
        stmt.bindDouble(8, entity.latitude);
        stmt.bindDouble(9, entity.longitude);
 
        String dpicUrl = entity.dpicUrl;
        if (dpicUrl != null) {
            stmt.bindString(10, dpicUrl);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block and keeps a NULL key as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order: seven nullable values (the cityID key
        // and six strings), then the two doubles at offset+7 and offset+8, then dpicUrl at
        // offset+9.
        WeatherBean entity = new WeatherBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cityID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // provinceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // weatherDescription
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dPicNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dTem
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nTem
            cursor.getDouble(offset + 7), // latitude
            cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // dpicUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        // Refills an existing entity in place, assigning all ten fields from the cursor.
        WeatherBean entity = (WeatherBean) object;
        entity.cityID = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.cityName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.provinceName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.weatherDescription = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.dPicNum = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.dTem = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.nTem = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.latitude = cursor.getDouble(offset + 7);
        entity.longitude = cursor.getDouble(offset + 8);
        entity.dpicUrl = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
     }
    
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((WeatherBean) entity).cityID = rowId;
        // After an insert that returns row id 7, cityID becomes 7 and 7 is returned as the key.
        return rowId;
    }
    
    @Override
    public Object getKey(Object object) {
        // A null entity or an unset cityID both give a null key.
        WeatherBean entity = (WeatherBean) object;
        if(entity != null) {
            return entity.cityID;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Object entity) {
        // Casts and dereferences directly, so a null entity throws; getKey is the null-tolerant
        // way to read the key.
        return ((WeatherBean) entity).cityID != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that loaded entities may be changed and written
        // back.
        return true;
    }
    
}
