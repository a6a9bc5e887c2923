/*
 * Maps CarDataBean objects to the nineteen-column CAR_DATA_BEAN table for greenDAO. The columns
 * hold the row key, a user id, two text identifiers, five whole-number readings, two tire
 * pressures, three mileage figures, two fault-code texts, position as text and an entry time text.
 * The bindValues overloads write an entity into a prepared statement, and readKey and the
 * readEntity overloads read one back from a cursor row beginning at a given offset. The Properties
 * ordinals fix the column order that these five methods hard-code. Adding, removing or reordering
 * a field therefore means editing all of them together.
 */
package com.galrevan.ite.navi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao.AppDaoSession;

import bean.CarDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CarDataBeanDao extends AbstractDao {

    /**
     * Table name in the database; the column names are the last argument of each Property below.
     */
    public static final String TABLENAME = "CAR_DATA_BEAN";

    public CarDataBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity CarDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at statement index n + 1 and read from cursor column offset + n; for
         * example FaultCode, ordinal 14, is bound at 15 and read at offset + 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property CarAppId = new Property(2, String.class, "carAppId", false, "CAR_APP_ID");
        public final static Property CarDeviceId = new Property(3, String.class, "carDeviceId", false, "CAR_DEVICE_ID");
        public final static Property Speed = new Property(4, int.class, "speed", false, "SPEED");
        public final static Property Rpm = new Property(5, int.class, "rpm", false, "RPM");
        public final static Property WaterTemperature = new Property(6, int.class, "waterTemperature", false, "WATER_TEMPERATURE");
        public final static Property Petrol = new Property(7, int.class, "petrol", false, "PETROL");
        public final static Property Gear = new Property(8, int.class, "gear", false, "GEAR");
        /**
         * Pressures are float in the entity but are bound with bindDouble and read back with
         * getFloat; float widens to double exactly, so a stored value round-trips to the same
         * float.
         */
        public final static Property FrontTirePressure = new Property(9, float.class, "frontTirePressure", false, "FRONT_TIRE_PRESSURE");
        public final static Property BackTirePressure = new Property(10, float.class, "backTirePressure", false, "BACK_TIRE_PRESSURE");
        public final static Property TotalMileage = new Property(11, double.class, "totalMileage", false, "TOTAL_MILEAGE");
        public final static Property SubtotalMileage = new Property(12, double.class, "subtotalMileage", false, "SUBTOTAL_MILEAGE");
        public final static Property MaintenanceMileage = new Property(13, double.class, "maintenanceMileage", false, "MAINTENANCE_MILEAGE");
        public final static Property FaultCode = new Property(14, String.class, "faultCode", false, "FAULT_CODE");
        public final static Property HistoryFaultCode = new Property(15, String.class, "historyFaultCode", false, "HISTORY_FAULT_CODE");
        public final static Property Latitude = new Property(16, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(17, String.class, "longitude", false, "LONGITUDE");
        public final static Property EnterTime = new Property(18, String.class, "enterTime", false, "ENTER_TIME");
    }


    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        CarDataBean entity = (CarDataBean) o;
        // The statement is reused across entities, so bindings are cleared first; every nullable
        // field skipped below is then NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves column 1 NULL; updateKeyAfterInsert later writes the row id that the
        // insert reports back into the entity.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.userId;
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        // The text identifiers are optional, and each is bound only when it is non-null.
        String carAppId = entity.carAppId;
        if (carAppId != null) {
            stmt.bindString(3, carAppId);
        }
 
        String carDeviceId = entity.carDeviceId;
        if (carDeviceId != null) {
            stmt.bindString(4, carDeviceId);
        }
        // The primitive int, float and double fields have no null state, so indices 5 to 14 are
        // bound on every call.
        stmt.bindLong(5, entity.speed);
        stmt.bindLong(6, entity.rpm);
        stmt.bindLong(7, entity.waterTemperature);
        stmt.bindLong(8, entity.petrol);
        stmt.bindLong(9, entity.gear);
        stmt.bindDouble(10, entity.frontTirePressure);
        stmt.bindDouble(11, entity.backTirePressure);
        stmt.bindDouble(12, entity.totalMileage);
        stmt.bindDouble(13, entity.subtotalMileage);
        stmt.bindDouble(14, entity.maintenanceMileage);
 
        String faultCode = entity.faultCode;
        if (faultCode != null) {
            stmt.bindString(15, faultCode);
        }
 
        String historyFaultCode = entity.historyFaultCode;
        if (historyFaultCode != null) {
            stmt.bindString(16, historyFaultCode);
        }
 
        // Position is stored as text rather than as numbers, so latitude and longitude are written
        // exactly as the strings given.
        String latitude = entity.latitude;
        if (latitude != null) {
            stmt.bindString(17, latitude);
        }
 
        String longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindString(18, longitude);
        }
 
        // enterTime is the last column: index 19 here and offset + 18 on read.
        String enterTime = entity.enterTime;
        if (enterTime != null) {
            stmt.bindString(19, enterTime);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        CarDataBean entity = (CarDataBean) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.userId;
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String carAppId = entity.carAppId;
        if (carAppId != null) {
            stmt.bindString(3, carAppId);
        }
 
        String carDeviceId = entity.carDeviceId;
        if (carDeviceId != null) {
            stmt.bindString(4, carDeviceId);
        }
        stmt.bindLong(5, entity.speed);
        stmt.bindLong(6, entity.rpm);
        stmt.bindLong(7, entity.waterTemperature);
        stmt.bindLong(8, entity.petrol);
        stmt.bindLong(9, entity.gear);
        stmt.bindDouble(10, entity.frontTirePressure);
        stmt.bindDouble(11, entity.backTirePressure);
        stmt.bindDouble(12, entity.totalMileage);
        stmt.bindDouble(13, entity.subtotalMileage);
        stmt.bindDouble(14, entity.maintenanceMileage);
 
        String faultCode = entity.faultCode;
        if (faultCode != null) {
            stmt.bindString(15, faultCode);
        }
 
        String historyFaultCode = entity.historyFaultCode;
        if (historyFaultCode != null) {
            stmt.bindString(16, historyFaultCode);
        }
 
        String latitude = entity.latitude;
        if (latitude != null) {
            stmt.bindString(17, latitude);
        }
 
        String longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindString(18, longitude);
        }
 
        String enterTime = entity.enterTime;
        if (enterTime != null) {
            stmt.bindString(19, enterTime);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's span in the cursor, and a NULL there yields
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column ordinals. A
        // NULL in a nullable column becomes null, while the primitive columns are read with no
        // null check.
        CarDataBean entity = new CarDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carAppId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // carDeviceId
            cursor.getInt(offset + 4), // speed
            cursor.getInt(offset + 5), // rpm
            cursor.getInt(offset + 6), // waterTemperature
            cursor.getInt(offset + 7), // petrol
            cursor.getInt(offset + 8), // gear
            cursor.getFloat(offset + 9), // frontTirePressure
            cursor.getFloat(offset + 10), // backTirePressure
            cursor.getDouble(offset + 11), // totalMileage
            cursor.getDouble(offset + 12), // subtotalMileage
            cursor.getDouble(offset + 13), // maintenanceMileage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // faultCode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // historyFaultCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // latitude
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // longitude
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // enterTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        CarDataBean entity = (CarDataBean) o;
        // Refreshes an existing instance in place, overwriting all nineteen fields from the row,
        // including nulls.
        entity.id = cursor.isNull(offset + 0) ? null :cursor.getLong( offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null :cursor.getLong( offset + 1);
        entity.carAppId = cursor.isNull(offset + 2) ? null :cursor.getString( offset + 2);
        entity.carDeviceId = cursor.isNull(offset + 3) ? null :cursor.getString( offset + 3);
        entity.speed = cursor.getInt(offset + 4);
        entity.rpm = cursor.getInt(offset + 5);
        entity.waterTemperature = cursor.getInt(offset + 6);
        entity.petrol = cursor.getInt(offset + 7);
        entity.gear = cursor.getInt(offset + 8);
        // Tire pressures are read as float and mileage as double, matching the field types
        // declared in Properties.
        entity.frontTirePressure = cursor.getFloat(offset + 9);
        entity.backTirePressure = cursor.getFloat(offset + 10);
        entity.totalMileage = cursor.getDouble(offset + 11);
        entity.subtotalMileage = cursor.getDouble(offset + 12);
        entity.maintenanceMileage = cursor.getDouble(offset + 13);
        entity.faultCode = cursor.isNull(offset + 14) ? null :cursor.getString( offset + 14);
        entity.historyFaultCode = cursor.isNull(offset + 15) ? null :cursor.getString( offset + 15);
        entity.latitude = cursor.isNull(offset + 16) ? null :cursor.getString( offset + 16);
        entity.longitude = cursor.isNull(offset + 17) ? null :cursor.getString( offset + 17);
        entity.enterTime = cursor.isNull(offset + 18) ? null :cursor.getString( offset + 18);
     }
    
    /** @inheritdoc */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        CarDataBean entity = (CarDataBean) o;
        // Stores the inserted row id, so the object now counts as keyed for hasKey.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object getKey(Object o) {
        CarDataBean entity = (CarDataBean) o;
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object o) {
        CarDataBean entity = (CarDataBean) o;
        // Needs a non-null entity, and is true only once an id has been assigned or read.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Reports that these entities can be updated in place, matching the three-argument
        // readEntity above.
        return true;
    }
    
}
