/*
 * Application that owns one BLE manager and one greenDAO history DAO, both set up in onCreate, and
 * offers static helpers that store and read the current massage mode type and code through
 * SPUtils. getHistoryDao reaches the DAO through the application context, so callers get the
 * instance made in onCreate.
 */
package com.gartera.massagerCN;

import android.app.Application;
import android.content.Context;

import com.gartera.massagerCN.greendao.DaoMaster;
import com.gartera.massagerCN.greendao.HistoryBeanDao;
import com.gartera.massagerCN.utils.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.utils.BleLog;

import org.greenrobot.greendao.database.Database;

public class MassagerApp extends Application {

    private BleManager bleManager;
    private HistoryBeanDao historyBeanDao;

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

    public static HistoryBeanDao getHistoryDao(Context context){
        return ((MassagerApp)(context.getApplicationContext())).historyBeanDao;
    }

    public BleManager getBleManager(){
        // Creates a manager on demand if this is called while the field is still null.
        if (bleManager == null)bleManager = new BleManager(this);
        return bleManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleManager = new BleManager(this);
        BleLog.isPrint = true;
        setDataBase();

    }

    private void setDataBase() {
        // regular SQLite database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, Constants.DB_NAME);
        // Opens the database for writing and builds the DAO from a new session.
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        historyBeanDao = daoMaster.newSession().getHistoryBeanDao();
    }

    public static void setMassageParam(Context context, int type, int code){
        SPUtils.set(context, Constants.SP_CURRENT_MODE_TYPE, type);
        SPUtils.set(context, Constants.SP_CURRENT_MODE_CODE, code);
    }

    public static int[] getMassageParam(Context context){
        // Both values fall back to -1 when nothing has been stored yet.
        int finalType = (int) SPUtils.get(context, Constants.SP_CURRENT_MODE_TYPE, -1);
        int finalCode = (int) SPUtils.get(context, Constants.SP_CURRENT_MODE_CODE, -1);
        // Index 0 holds the type and index 1 the code, the order setMassageParam saves them in.
        return new int[]{finalType, finalCode};
    }
}
