/*
 * Maps HistoryBean objects to rows of HISTORY_BEAN, keyed by createdTime. The Properties indexes
 * fix the column order used everywhere: createTable declares the columns in that order, bindValues
 * binds them at index+1, and the readers take them at cursor offset+index. An insert without a key
 * lets SQLite pick the row id, which updateKeyAfterInsert then writes back into createdTime.
 */
package com.gartera.massagerCN.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.gartera.massagerCN.bean.HistoryBean;

/**
 * DAO for table "HISTORY_BEAN", in greenDAO's generated form. The key is createdTime.
 */
public class HistoryBeanDao extends AbstractDao<HistoryBean, Long> {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only CreatedTime is flagged as the primary key. Its Long type lets it be null before the
         * first insert.
         */
        public final static Property CreatedTime = new Property(0, Long.class, "createdTime", true, "CREATED_TIME");
        public final static Property DurationTime = new Property(1, int.class, "durationTime", false, "DURATION_TIME");
        public final static Property Pain = new Property(2, int.class, "pain", false, "PAIN");
        public final static Property MassageFamily = new Property(3, int.class, "massageFamily", false, "MASSAGE_FAMILY");
        public final static Property MassageType = new Property(4, int.class, "massageType", false, "MASSAGE_TYPE");
        public final static Property Level = new Property(5, int.class, "level", false, "LEVEL");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
    }


    public HistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public HistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS stops the statement from failing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATED_TIME is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id. The five
        // int columns are NOT NULL, while DATE may hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" + //
                "\"CREATED_TIME\" INTEGER PRIMARY KEY ," + // 0: createdTime
                "\"DURATION_TIME\" INTEGER NOT NULL ," + // 1: durationTime
                "\"PAIN\" INTEGER NOT NULL ," + // 2: pain
                "\"MASSAGE_FAMILY\" INTEGER NOT NULL ," + // 3: massageFamily
                "\"MASSAGE_TYPE\" INTEGER NOT NULL ," + // 4: massageType
                "\"LEVEL\" INTEGER NOT NULL ," + // 5: level
                "\"DATE\" TEXT);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryBean entity) {
        // Clearing comes first because the statement is reused. A null key or date skips its bind,
        // and that parameter must then read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long createdTime = entity.getCreatedTime();
        // A null createdTime leaves parameter 1 NULL, so SQLite assigns a row id, normally one
        // above the largest existing key.
        if (createdTime != null) {
            stmt.bindLong(1, createdTime);
        }
        stmt.bindLong(2, entity.getDurationTime());
        stmt.bindLong(3, entity.getPain());
        stmt.bindLong(4, entity.getMassageFamily());
        stmt.bindLong(5, entity.getMassageType());
        stmt.bindLong(6, entity.getLevel());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement. Both
     * overloads must stay in step with each other and with Properties.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryBean entity) {
        stmt.clearBindings();
 
        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(1, createdTime);
        }
        stmt.bindLong(2, entity.getDurationTime());
        stmt.bindLong(3, entity.getPain());
        stmt.bindLong(4, entity.getMassageFamily());
        stmt.bindLong(5, entity.getMassageType());
        stmt.bindLong(6, entity.getLevel());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. The key is the first of those
        // columns, and NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryBean readEntity(Cursor cursor, int offset) {
        // The entity is built through the constructor in Properties order. The int columns are
        // read without a null check because the schema declares them NOT NULL.
        HistoryBean entity = new HistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createdTime
            cursor.getInt(offset + 1), // durationTime
            cursor.getInt(offset + 2), // pain
            cursor.getInt(offset + 3), // massageFamily
            cursor.getInt(offset + 4), // massageType
            cursor.getInt(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryBean entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructor-based read above.
        entity.setCreatedTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDurationTime(cursor.getInt(offset + 1));
        entity.setPain(cursor.getInt(offset + 2));
        entity.setMassageFamily(cursor.getInt(offset + 3));
        entity.setMassageType(cursor.getInt(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryBean entity, long rowId) {
        // Writes the SQLite row id back as the key. With INTEGER PRIMARY KEY, the row id and
        // CREATED_TIME are the same value.
        entity.setCreatedTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryBean entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getCreatedTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryBean entity) {
        // Returns true once a key is set, either by the caller or by updateKeyAfterInsert.
        return entity.getCreatedTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
