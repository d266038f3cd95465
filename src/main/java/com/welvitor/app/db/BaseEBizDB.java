/*
 * Keeps the client's local business data in one private SQLite database: menus and catalogs,
 * shortcuts, system parameters, saved logins, notices, menu configs, integrated apps, APK logs,
 * traffic counts, inspection trails and sign-ins. The constructor opens the database and creates
 * any missing table, and every method then works through the shared db handle. Writes turn bean
 * fields into ContentValues, and reads turn cursor rows back into beans or lists, returning null
 * or an empty list when nothing matches. Inserts and updates lock on this instance, while queries
 * and deletes do not. Parameter lookups can go through a file cache, and login passwords go
 * through encryptString and decryptString. close() must come last.
 */
package com.welvitor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.AppParam;
import com.welvitor.app.bean.base.AppShortcut;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.bean.base.InspectItemMapping;
import com.welvitor.app.bean.base.ShortcutMenuEx;
import com.welvitor.app.common.ParamsCache;
import com.welvitor.app.util.Base64;
import com.welvitor.app.util.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 客户端业务数据访问
 */
public abstract class BaseEBizDB {

    // 数据库表 APP[应用]、MENU[菜单]、PARAM[系统参数]
    // APK[应用触发本地APK操作] FLOW[上传、下载流量]、TRAIL[巡检轨迹]
    private static final String APP_SHORTCUT_TABLE = "APP_SHORTCUT";

    /**
     * Menus are stored once per STAFF_ID and JOB_ID pair. The shortcut joins match on all three of
     * MENU_ID, STAFF_ID and JOB_ID, so a menu row only pairs with a shortcut of the same staff and
     * job.
     */
    private static final String APP_MENU_TABLE = "APP_MENU";

    private static final String APP_MENU_CATALOG_TABLE = "APP_MENU_CATALOG";

    /**
     * Rows are looked up by the GCODE and MCODE pair, and MNAME is the value returned.
     * getCacheParam puts a file cache in front of this table.
     */
    private static final String APP_PARAM_TABLE = "APP_PARAM";

    /**
     * Holds one saved login per USERNAME and RANDOM_CODE. The password methods take the
     * RANDOM_CODE value as their "sys" argument.
     */
    private static final String APP_STAFF_PASSWORD_TABLE = "APP_STAFF_PASSWORD";

    private static final String APP_NOTICE_TABLE = "APP_NOTICE";

    private static final String APP_MENU_CONFIG_TABLE = "APP_MENU_CONFIG";

    private static final String APP_INTEGR_APP_TABLE = "APP_INTEGR_APP";

    /**
     * APK management log rows are keyed by an autoincrement id. The getApkMgrLog overloads find
     * them by app id together with version and status.
     */
    private static final String APP_APK_MGR_LOG_TABLE = "APP_APK_MGR_LOG";

    /**
     * Holds one traffic row per FLOW_COUNT_DATE string, and both the daily and the range queries
     * filter on that text column.
     */
    private static final String APP_FLOW_COUNT = "APP_FLOW_COUNT";
    
    private static final String APP_STAFF_MAPPING_TABLE = "APP_STAFF_MAPPING";

    private static final String APP_STAFF_SIGNIN_TABLE = "APP_STAFF_SIGNIN";
    
    /**
     * Stores inspection trail points. Each point belongs to a LINE_ID, and reads sort the points
     * by RECORD_DATE.
     */
    private static final String INSPECT_RECORD_TRAIL = "INSPECT_RECORD_TRAIL";

    // 建表
    private static final String CREATE_TABLE_SHORTCUT = "create table if not exists " + APP_SHORTCUT_TABLE +
        "(SHORTCUT_ID INTEGER PRIMARY KEY AUTOINCREMENT, STAFF_ID integer,JOB_ID integer,MENU_ID integer)";

    /**
     * MENU_ID carries no key constraint, so the same menu id can appear once for each staff and
     * job pair. deleteMenu counts every copy it removes.
     */
    private static final String CREATE_TABLE_MENU = "create table if not exists " + APP_MENU_TABLE + "(MENU_ID integer," +
        "MENU_NAME text,MENU_ICON_URI text,MENU_TYPE text,MENU_INDEX integer,MENU_CATALOG_ID integer,STAFF_ID integer,JOB_ID integer)";

    /**
     * Catalogs are scoped by STAFF_ID and JOB_ID in the same way as menus. MENU_CATALOG_ID is what
     * getShortcutMenuEx joins the menu rows on.
     */
    private static final String CREATE_TABLE_MENU_CATALOG = "create table if not exists " + APP_MENU_CATALOG_TABLE + "(MENU_CATALOG_ID integer," +
        "CATALOG_NAME text,CATALOG_INDEX integer,CATALOG_ICON_URI text,STAFF_ID integer,JOB_ID integer)";

    /**
     * PARAM_ID is filled in by SQLite, because addParam never supplies it. SQLite column names are
     * case-insensitive, so the lower-case "gcode", "mcode", "mname" and "param_id" used by the
     * parameter methods reach these columns.
     */
    private static final String CREATE_TABLE_PARAM = "create table if not exists " + APP_PARAM_TABLE +
        "(PARAM_ID integer primary key autoincrement,GCODE text, MCODE integer, MNAME text)";

    /**
     * The table has no key, so uniqueness of a login depends on the callers doing a lookup before
     * they insert. addOrUpdatePassword, keepPassword and keepUserInfo do that lookup. OPT_TIME is
     * never written by this class.
     */
    private static final String CREATE_TABLE_STAFF_PASSWORD = "create table if not exists " + APP_STAFF_PASSWORD_TABLE +
        "(USERNAME text,ENCRYPTED_PASSWORD text,RANDOM_CODE text,OPT_TIME text)";

    /**
     * NOTICE_TIME is text, so "latest first" ordering is a string comparison. Newest-first
     * ordering only holds when every time is written in one fixed-width, most-significant-first
     * format.
     */
    private static final String CREATE_TABLE_NOTICE = "create table if not exists " + APP_NOTICE_TABLE +
        "(NOTICE_ID integer,TITLE text,CONTENT text,SOURCE text,STATUS integer, TYPE integer," +
        "PRIORITY integer,NOTICE_TIME text,OBJECT_ID integer,OBJECT_NAME text,OBJECT_TYPE integer)";

    /**
     * IS_MAIN = 1 marks the configuration that getMainMenuConfigById returns for a menu.
     * MENU_CONFIG_ID is the key that the update and delete methods use.
     */
    private static final String CREATE_TABLE_MENU_CONFIG = "create table if not exists " + APP_MENU_CONFIG_TABLE +
        "(MENU_CONFIG_ID integer,MENU_ID integer,MENU_TYPE integer,MENU_URI text," +
        "MENU_PARAM text,IS_MAIN integer,CONFIG_CODE text)";

    /**
     * ACCESS_PACKAGE ties an Android package name to a BUSI_SYS_ID. getStaffMapping joins on that
     * id to find the mapped account for the package.
     */
    private static final String CREATE_TABLE_INTEGR_APP = "create table if not exists " + APP_INTEGR_APP_TABLE +
        "(APP_ID integer, APP_NAME text, VERSION_CODE integer, VERSION_NAME text, DOWNLOAD_URL text, ACCESS_PACKAGE text, BUSI_SYS_ID integer)";

    /**
     * SIGNIN_TIME is plain text. hasTodaySignin finds today's rows by searching it for a
     * "yyyy-MM-dd" substring.
     */
    private static final String CREATE_TABLE_STAFF_SIGNIN = "create table if not exists " + APP_STAFF_SIGNIN_TABLE +
            "(STAFF_SIGNIN_ID integer,USERNAME text,STAFF_ID integer,STAFF_NAME text,SIGNIN_STATUS integer,SIGNIN_TIME text," +
            "LONGITUDE TEXT,LATITUDE TEXT,SIGNIN_TYPE integer,SIGNIN_ADDR text,CROODS_TYPE integer)";
    
    /**
     * BUSI_SYS_ID is the join column shared with APP_INTEGR_APP. It links a local staff member to
     * the account used in an integrated business system.
     */
    private static final String CREATE_TABLE_STAFF_MAPPING = "create table if not exists " + APP_STAFF_MAPPING_TABLE +
        "(STAFF_MAPPING_ID integer,BUSI_SYS_ID integer,STAFF_ID integer,MAPPING_STAFF_ID mappingStaffId,MAPPING_STAFF_NAME text,"
        + "MAPPING_JOB_ID integer,MAPPING_JOB_NAME text,MAPPING_ROLE_ID integer, MAPPING_ROLE_NAME text, MAPPING_USERNAME text)";

    /**
     * APK_MGR_LOG_ID is assigned by SQLite. updateApkMgrLogStatus changes the status of one row
     * through this id.
     */
    private static final String CREATE_TABLE_APK_MGR_LOG = "create table if not exists " + APP_APK_MGR_LOG_TABLE +
        "(APK_MGR_LOG_ID integer primary key autoincrement, APP_ID integer, PACKAGE_NAME text, " + 
        "APP_MGR_STATUS integer,OPT_TIME text, VERSION_CODE integer, VERSION_NAME text)";
    
    private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists APP_UPLOAD_PHOTO" +
    "(UPLOAD_PHOTO_ID integer primary key autoincrement, PHOTO_PATH text,BUILD_TIME text)";

    /**
     * FLOW_COUNT_DATE is compared as text by getAppFlowMonthCount's range query. Dates must
     * therefore use one zero-padded pattern such as "yyyy-MM-dd" for the range to follow calendar
     * order.
     */
    private static final String CREATE_TABLE_FLOW_COUNT = "create table if not exists " + APP_FLOW_COUNT +
        "(FLOW_COUNT_ID integer primary key autoincrement, FLOW_COUNT_BYTES integer," + 
        "FLOW_COUNT_DATE text)";
    
    /**
     * Both addInspectRecord and updateInspectRecord stamp RECORD_DATE with
     * DateUtils.getCurrentDateStr(). INSPECT_RECORD_ID is assigned by SQLite.
     */
    private static final String CREATE_TABLE_INSPECT_RECORD_TRAIL = "create table if not exists "+ INSPECT_RECORD_TRAIL +
    "(INSPECT_RECORD_ID integer primary key autoincrement,LONGITUDE text, LATITUDE text," +  
    "LINE_ID text,RES_TYPE_ID text,CHECK_TYPE_ID text,RECORD_DATE text,DESC text,POINT_NAME text) ";

    /**
     * This file name goes to Context.openOrCreateDatabase with MODE_PRIVATE, so the file lives in
     * the app's own database directory.
     */
    protected static final String DATABASE_NAME = "ebizdb.db";

    public static final int DATABASE_VERSION = 1;

    /**
     * This is the single handle shared by every method. It is opened in the constructor, and
     * close() ends it for good, because nothing in the class reopens it.
     */
    protected SQLiteDatabase db;
    
    /**
     * Set to true only when external storage is mounted at construction time. Every use of
     * paramsCache is guarded by this flag, because paramsCache stays null otherwise.
     */
    private boolean cached = false;

    /**
     * Maps the key gcode + "#" + mcode to an MNAME value. For example, gcode "G" with mcode 3 is
     * stored under "G#3".
     */
    private ParamsCache paramsCache;

    private Context mContext;

    private static final String TAG = BaseEBizDB.class.getSimpleName();

    /**
     * Opening is eager: the storage check, the database open and all table creation happen here.
     * Any failure therefore surfaces to whoever builds the subclass.
     */
    public BaseEBizDB(Context ctx) {
        this.mContext = ctx;
        // The storage state is read only once. If the card is mounted later, caching stays off for
        // this instance, and getCacheParam always goes to the database.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            cached = true;
            paramsCache = new ParamsCache(new File(BaseConstants.BaseFolder.CACHES_FOLDER), null, 100);
        }
        // The file is created on first use. Every create statement uses "if not exists", so
        // building further instances leaves existing tables and rows alone.
        db = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // No table declares a foreign key, so the order of these create statements has no effect.
        db.execSQL(CREATE_TABLE_SHORTCUT);
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_MENU_CATALOG);
        db.execSQL(CREATE_TABLE_PARAM);
        db.execSQL(CREATE_TABLE_STAFF_PASSWORD);
        db.execSQL(CREATE_TABLE_NOTICE);
        db.execSQL(CREATE_TABLE_MENU_CONFIG);
        db.execSQL(CREATE_TABLE_INTEGR_APP);        
        db.execSQL(CREATE_TABLE_STAFF_SIGNIN);
        db.execSQL(CREATE_TABLE_STAFF_MAPPING);
        db.execSQL(CREATE_TABLE_APK_MGR_LOG);
        db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
        db.execSQL(CREATE_TABLE_FLOW_COUNT);
        db.execSQL(CREATE_TABLE_INSPECT_RECORD_TRAIL);
    }
    
    // 密钥密匙
    protected static final String PASSWORD_SECRET = "nottherealpasscode";
  
  /**
   * Encrypts with DES and returns the ciphertext as Base64 text, ready for the ENCRYPTED_PASSWORD
   * column. A null input returns null. The key is rebuilt from PASSWORD_SECRET on every call.
   * decryptString undoes the steps in reverse order.
   */
  public static String encryptString(String clearText) {
    String encryptedBase64Str = null;
    if (clearText == null) {
      return encryptedBase64Str;
    }
    try {
      // DESKeySpec reads only the first 8 bytes of the array it is given. Only that prefix of the
      // secret's UTF-8 bytes affects the key, so changing later characters would still decrypt
      // stored values.
      DESKeySpec keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey key = keyFactory.generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // The clear text is encoded as UTF-8 before encryption. Base64 then turns the binary
      // ciphertext into a string that a TEXT column can hold.
      encryptedBase64Str = Base64.encodeBytes(cipher.doFinal(clearText.getBytes("UTF-8")));
    } catch (Exception e) {
      encryptedBase64Str = clearText;
    }
    return encryptedBase64Str;
  }

  /**
   * Reverses encryptString by decoding Base64, running DES decryption with the same derived key,
   * and building a String from the result. A null input returns null. getPassword and getUserBySys
   * rely on that when no row was found.
   */
  public static String decryptString(String encryptedString) {
    String result = encryptedString;
    if (encryptedString == null) {
      result = null;
      return result;
    }
    try {
      DESKeySpec keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey key = keyFactory.generateSecret(keySpec);
      // Base64 has to be decoded first because encryptString applied it last. Input that is not
      // valid Base64 throws here, and the exception leaves result as the input string.
      byte[] encryptedWithoutB64 = Base64.decode(encryptedString);
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] plainTextPwdBytes = cipher.doFinal(encryptedWithoutB64);
      result = new String(plainTextPwdBytes);
    } catch (Exception e) {
      // 解密失败时返回原字符串
    }
    return result;
  }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes the shared handle. Every later call on this instance fails, because the class has
        // no way to reopen db.
        this.db.close();
    }

    /**
     * 增加Apk管理日志记录
     * 
     * @param apkMgrLog
     */
    public boolean addApkMgrLog(AppApkMgrLog apkMgrLog) {
        // APK_MGR_LOG_ID is left out, so SQLite assigns the next autoincrement id.
        // SQLiteDatabase.insert returns that row id, or -1 on failure, and the "> 0" test turns it
        // into true or false.
        Log.d(TAG, "Call addApkMgrLog(AppApkMgrLog apkMgrLog) method");
        ContentValues values = new ContentValues();
        values.put("APP_ID", apkMgrLog.getAppId());
        values.put("PACKAGE_NAME", apkMgrLog.getPackageName());
        values.put("APP_MGR_STATUS", apkMgrLog.getAppMgrStatus());
        values.put("OPT_TIME", apkMgrLog.getOptTime());
        values.put("VERSION_CODE", apkMgrLog.getVersionCode());
        values.put("VERSION_NAME", apkMgrLog.getVersionName());
        // Locking on this serializes inserts and updates made through the same instance. Queries
        // and deletes in this class do not take the lock.
        synchronized (this) {
            boolean returnValue = db.insert(APP_APK_MGR_LOG_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 增加Flow流量日志记录
     * 
     * @param appFlowCount
     */
    public boolean addAppFlowCount(AppFlowCount appFlowCount) {
        // A new row is added on every call, and nothing checks whether the date already has a row.
        // With two rows for one date, getAppFlowCount returns whichever row the cursor yields
        // first, while the range sum counts both.
        Log.d(TAG, "Call addAppFlowCount(AppFlowCount appFlowCount) method");
        ContentValues values = new ContentValues();
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        values.put("FLOW_COUNT_DATE", appFlowCount.getFlowCountDate());
        synchronized (this) {
            boolean returnValue = db.insert(APP_FLOW_COUNT, null, values) > 0 ? true : false;
            return returnValue;
        }
    }
    
    /**
     * 更新某日期的Flow流量
     * 
     * @param appFlowCount
     */
    public void updateAppFlowCount(AppFlowCount appFlowCount) {
        // The stored byte count is replaced, not added to. The value passed in must already be the
        // full total for that date. Every row whose FLOW_COUNT_DATE matches the bean's date is
        // overwritten.
        Log.d(TAG, "Call updateAppFlowCount(AppFlowCount appFlowCount) method");
        ContentValues values = new ContentValues();
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        synchronized (this) {
            db.update(APP_FLOW_COUNT, values, "FLOW_COUNT_DATE=" + appFlowCount.getFlowCountDate(), null);
        }
    }
    
    /**
     * 获取某天Flow流量
     * 
     * @param date
     */
    public Long getAppFlowCount(String date) {
        // Returns the byte count of the first row for the date, or null when the date has no row.
        // Callers can use the null result to choose between addAppFlowCount and
        // updateAppFlowCount.
        Log.d(TAG, "Call getAppFlowCount(String date) method");
        Cursor c = db.query(APP_FLOW_COUNT, new String[] { "FLOW_COUNT_BYTES" }, " FLOW_COUNT_DATE=" + date, null,
                null, null, null);
        boolean flag = c.moveToFirst();
        Long appFlowCount = null;
        if (flag) {
            appFlowCount = c.getLong(0);
        }
        c.close();
        return appFlowCount;
    }
    
    /**
     * 获取某段时间(月)的Flow流量总共
     * 
     * @param startDate
     * @param endDate
     */
    public Long getAppFlowMonthCount(String startDate,  String endDate) {
        // Sums the bytes of every row whose date string lies in the inclusive range from startDate
        // to endDate. The bounds are bound as arguments. An aggregate query always returns exactly
        // one row, so moveToFirst succeeds even when no date falls in the range.
        Log.d(TAG, "Call getAppFlowCount(String date) method");
        Cursor c = db.rawQuery("select sum(FLOW_COUNT_BYTES) FROM " + APP_FLOW_COUNT +
                                " WHERE FLOW_COUNT_DATE >= ? AND FLOW_COUNT_DATE <= ?", new String[]{startDate, endDate});
        boolean flag = c.moveToFirst();
        Long appFlowCountMonth = null;
        if (flag) {
            appFlowCountMonth = c.getLong(0);
        }
        c.close();
        return appFlowCountMonth;
    }

    /**
     * 删除Apk管理日志
     * 
     * @param appId
     * @return
     */
    public boolean deleteApkMgrLog(Long appId) {
        // Deletes every log row for the app, whatever its version or status. The result is true
        // when at least one row went.
        boolean returnValue = false;
        int result = db.delete(APP_APK_MGR_LOG_TABLE, " APP_ID = " + appId, null);
        Log.d(TAG, "deleteApkMgrLog delete: (" + result + ") records");
        returnValue = (result > 0) ? true : false;
        return returnValue;
    }
    
    /**
     * 更新Apk管理日志
     * 
     * @param apkMgrLogId
     * @param appMgrStatus
     * @return
     */
    public boolean updateApkMgrLogStatus(Long apkMgrLogId, Integer appMgrStatus) {
        // Updates one row, addressed by its autoincrement id bound as a string. A null apkMgrLogId
        // throws NullPointerException from toString() before the lock is taken. Returns false when
        // no row has that id.
        ContentValues values = new ContentValues();
        values.put("APP_MGR_STATUS", appMgrStatus);
        boolean success = true;
        synchronized (this) {
            int rowsAffected = db.update(APP_APK_MGR_LOG_TABLE, values, " APK_MGR_LOG_ID = ?", new String[] { apkMgrLogId.toString() });
            success = rowsAffected > 0 ? true : false;
            return success;
        }
    }

    /**
     * 获取Apk管理日志
     * 
     * @param appId
     * @param versionCode
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(Long appId, Integer versionCode, Integer apkMgrStatus) {
        // Returns only the first row that matches app id, version code and status, or null when
        // none match. The app id and version code are copied from the arguments rather than read
        // from columns 1 and 5, since the where clause makes them equal.
        Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE, new String[] {"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", 
                "APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE", "VERSION_NAME"}, " APP_ID = " +  appId 
                + " AND VERSION_CODE=" + versionCode + " AND APP_MGR_STATUS=" + apkMgrStatus, null, null, null, null);
        boolean flag = c.moveToFirst();
        
        AppApkMgrLog item = null;
        if (flag) {
            Long vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            String versionName = c.getString(6);
            
            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(versionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }
    
    /**
     * 获取Apk管理日志
     * 
     * @param appId
     * @param versionName
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(Long appId, String versionName, Integer apkMgrStatus) {
        // Matches on the version name, which is bound as an argument, instead of the version code.
        // The version code is therefore read back from column 5, while the name is taken from the
        // argument.
        Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE, new String[] { "APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", 
                "APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE", "VERSION_NAME" }, " APP_ID = " + appId 
                + " AND VERSION_NAME=? AND APP_MGR_STATUS=" + apkMgrStatus, new String[] { versionName }, null, null, null);
        boolean flag = c.moveToFirst();
        
        AppApkMgrLog item = null;
        if (flag) {
            Long vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            Integer versionCode = c.getInt(5);
            
            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(versionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }
    
    /**
     * 获取Apk管理日志
     * 
     * @param appId
     * @param versionName
     * @param versionCode
     * @param apkMgrStatus
     * @return
     */
    public AppApkMgrLog getApkMgrLog(Long appId, String versionName, Integer versionCode, Integer apkMgrStatus) {
        // Requires app id, version name, version code and status to match together. The version
        // code is still read from the row, and it equals the argument whenever a row is found.
        Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE, 
                new String[] { "APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME", "APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE", "VERSION_NAME" }, 
                " APP_ID = " + appId + " AND VERSION_NAME=? AND VERSION_CODE="
                 + versionCode + " AND APP_MGR_STATUS=" + apkMgrStatus, new String[] { versionName }, null, null, null);
        boolean flag = c.moveToFirst();
        
        AppApkMgrLog item = null;
        if (flag) {
            Long vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            Integer dbVersionCode = c.getInt(5);
            
            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(dbVersionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }
    
    /**
     * 关联菜单和快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @param menuId
     * @return
     */
    public boolean addShortcut(Long staffId, Long jobId, Long menuId) {
        // SHORTCUT_ID is assigned by SQLite. The same menu can be added twice for one staff and
        // job, because nothing checks first; hasShortcutMenuEx answers whether the link exists.
        // The argument order is staff, job, menu.
        ContentValues values = new ContentValues();
        values.put("STAFF_ID", staffId);
        values.put("JOB_ID", jobId);
        values.put("MENU_ID", menuId);
        synchronized (this) {
            boolean returnValue = db.insert(APP_SHORTCUT_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * Stores one mapping row. getStaffMapping later reaches it through BUSI_SYS_ID, so that id
     * must match the value stored on the integrated app.
     */
    public boolean addStaffMapping(AppStaffMapping item) {
        ContentValues values = new ContentValues();
        values.put("STAFF_MAPPING_ID", item.getStaffMappingId());
        values.put("BUSI_SYS_ID", item.getBusiSysId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("MAPPING_STAFF_ID", item.getMappingStaffId());
        values.put("MAPPING_STAFF_NAME", item.getMappingStaffName());
        values.put("MAPPING_JOB_ID", item.getMappingJobId());
        values.put("MAPPING_JOB_NAME", item.getMappingJobName());
        values.put("MAPPING_ROLE_ID", item.getMappingRoleId());
        values.put("MAPPING_ROLE_NAME", item.getMappingRoleName());
        values.put("MAPPING_USERNAME", item.getMappingUsername());
        synchronized (this) {
            boolean returnValue = db.insert(APP_STAFF_MAPPING_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * Joins the mappings to the integrated app whose ACCESS_PACKAGE equals packageName, matching
     * on BUSI_SYS_ID. Only the first joined row is used and there is no ORDER BY, so with several
     * mappings for one system SQLite's row order decides. Returns null when the package is unknown
     * or has no mapping.
     */
    public AppStaffMapping getStaffMapping(String packageName) {
        final String SHORTCUT_QUERY_SQL = "select MAPPING_STAFF_ID, MAPPING_STAFF_NAME, MAPPING_USERNAME, MAPPING_JOB_ID,MAPPING_JOB_NAME,  "
            + "MAPPING_ROLE_ID,MAPPING_ROLE_NAME  from "
            + APP_STAFF_MAPPING_TABLE
            + " A, "
            + APP_INTEGR_APP_TABLE
            + " B "
            + " where A.BUSI_SYS_ID = B.BUSI_SYS_ID " + "AND B.ACCESS_PACKAGE = ? ";
        Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL, new String[] { packageName });
        boolean flag = c.moveToFirst();

        AppStaffMapping item = null;
        if (flag) {
            Long mappingStaffId = c.getLong(0);
            String mappingStaffName = c.getString(1);
            String mappingUsername = c.getString(2);
            Long mappingJobId = c.getLong(3);
            String mappingJobName = c.getString(4);
            Long mappingRoleId = c.getLong(5);
            String mappingRoleName = c.getString(6);

            item = new AppStaffMapping();
            item.setMappingStaffId(mappingStaffId);
            item.setMappingStaffName(mappingStaffName);
            item.setMappingUsername(mappingUsername);
            item.setMappingJobId(mappingJobId);
            item.setMappingJobName(mappingJobName);
            item.setMappingRoleId(mappingRoleId);
            item.setMappingRoleName(mappingRoleName);
        }
        c.close();

        return item;
    }

    /**
     * Empties the mapping table. The result is false when the table was already empty, even though
     * the call succeeded.
     */
    public boolean deleteAllStaffMapping() {
        boolean returnValue = false;
        int result = db.delete(APP_STAFF_MAPPING_TABLE, null, null);
        Log.d(TAG, "deleteAllStaffMapping删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除快捷菜单
     * 
     * @param shortcutId
     * @return
     */
    public boolean deleteShortcut(Long shortcutId) {
        // Removes a single shortcut by its autoincrement key. The result is false when no row has
        // that id.
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "SHORTCUT_ID=" + shortcutId, null);
        boolean returnValue = rowsAffected > 0 ? true : false;
        return returnValue;
    }
    
    /**
     * 删除快捷菜单
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public boolean deleteShortcut(Long staffId, Long jobId) {
        // Removes every shortcut for the staff and job pair, for example before saving a fresh set
        // with addShortcut.
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId 
                + " AND JOB_ID=" + jobId, null);
        boolean returnValue = rowsAffected > 0 ? true : false;
        return returnValue;
    }
    
    /**
     * 删除快捷菜单
     * 
     * @param menuId
     * @param staffId
     * @param jobId
     * @return
     */
    public boolean deleteShortcut(Long menuId, Long staffId, Long jobId) {
        // The menu id comes first here, while addShortcut takes it last. Both methods have three
        // Long parameters, so swapped arguments still compile.
        int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId 
                + " AND JOB_ID=" + jobId + " AND MENU_ID=" + menuId, null);
        boolean returnValue = rowsAffected > 0 ? true : false;
        return returnValue;
    }

    /**
     * 判断是否为关联菜单
     * 
     * @param staffId
     * @param jobId
     * @param menuId
     * @return
     */
    public boolean hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) {
        // If any id is null, the method answers false without running a query.
        boolean hasShortcut = false;
        if ((staffId == null) || (jobId == null) || (menuId == null)) {
            return hasShortcut;
        }
        Log.d(TAG, "Call hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) method");
        Cursor c = db.query(APP_SHORTCUT_TABLE, new String[]{ "MENU_ID" }, " STAFF_ID=" + staffId 
                + " AND JOB_ID=" + jobId + " AND MENU_ID = " + menuId, null, null, null, null);
        hasShortcut = c.moveToFirst();
        c.close();
        return hasShortcut;
    }
    
    /**
     * 获取所有快捷菜单（含二级菜单）
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<ShortcutMenuEx> getShortcutMenuEx(Long staffId, Long jobId) {
        // Null ids return Collections.emptyList(), which cannot be modified, instead of a new
        // ArrayList. The inner join drops any shortcut whose menu row or catalog row is missing.
        // Rows come sorted by catalog index first and then by menu index, so the list is already
        // grouped by catalog.
        if ((staffId == null) || (jobId == null)) {
            return Collections.emptyList();
        }
        Log.d(TAG, "Call getShortcutMenuEx(Long staffId, Long jobId) method");

        final String SHORTCUT_QUERY_SQL = "SELECT G.MENU_CATALOG_ID, G.CATALOG_NAME, G.CATALOG_ICON_URI, G.CATALOG_INDEX, " +
                                " A.MENU_ID, A.MENU_NAME, A.MENU_ICON_URI, A.MENU_TYPE, A.MENU_INDEX, A.STAFF_ID, A.JOB_ID " +
                                " FROM "+ APP_MENU_TABLE + " A, " + APP_SHORTCUT_TABLE + " C, " + APP_MENU_CATALOG_TABLE + " G " +
                                " WHERE A.MENU_ID = C.MENU_ID AND A.STAFF_ID = C.STAFF_ID AND A.JOB_ID = C.JOB_ID AND A.MENU_CATALOG_ID = G.MENU_CATALOG_ID " +
                                " AND C.STAFF_ID = ? AND C.JOB_ID = ? " +
                                " ORDER BY G.CATALOG_INDEX ASC, A.MENU_INDEX ASC ";
        Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL, new String[] { staffId.toString(), jobId.toString() });
        // The loop runs getCount() times and advances with moveToNext. When the cursor is empty
        // the count is 0, so the failed moveToFirst is never followed by a read.
        c.moveToFirst();
        int count = c.getCount();
        List<ShortcutMenuEx> resultList = new ArrayList<ShortcutMenuEx>(count);
        for (int i = 0; i < count; i++) {
            Long menuCatalogId = c.getLong(0);
            String catalogName = c.getString(1);
            String catalogIconUri = c.getString(2);
            Integer catalogIndex = c.getInt(3);
            
            Long menuId = c.getLong(4);
            String menuName = c.getString(5);
            String menuIconUri = c.getString(6);
            Integer menuType = c.getInt(7);
            Integer menuIndex = c.getInt(8);
            
            ShortcutMenuEx item = new ShortcutMenuEx();
            item.setMenuCatalogId(menuCatalogId);
            item.setCatalogName(catalogName);
            item.setCatalogIconUri(catalogIconUri);
            item.setCatalogIndex(catalogIndex);
            
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuIconUri(menuIconUri);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            // Staff and job are copied from the arguments. The join's C.STAFF_ID = ? and C.JOB_ID
            // = ? conditions guarantee they equal columns 9 and 10.
            item.setJobId(jobId);
            item.setStaffId(staffId);
            
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }
    
    /**
     * 获取快捷方式
     * 
     * @param menuCatalogId
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) {
        // There is no null guard: a null argument throws from toString() when the arguments are
        // built. The query has no ORDER BY, so menus come back in SQLite's row order rather than
        // by MENU_INDEX.
        Log.d(TAG, "Call getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) method");

        final String SHORTCUT_QUERY_SQL = "SELECT M.MENU_ID, M.MENU_NAME, M.MENU_ICON_URI, M.MENU_INDEX " +
                                " FROM "+ APP_MENU_TABLE + " M, " + APP_SHORTCUT_TABLE + " C " +
                                " WHERE C.MENU_ID = M.MENU_ID " +
                                " AND C.STAFF_ID = M.STAFF_ID AND C.JOB_ID = M.JOB_ID " +
                                " AND M.MENU_CATALOG_ID = ? AND C.STAFF_ID = ? AND C.JOB_ID = ? ";
        Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL, new String[] { menuCatalogId.toString(), staffId.toString(),
                jobId.toString() });
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuIndex = c.getInt(3);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuIconUri(menuIconUri);
            item.setMenuIndex(menuIndex);
            item.setMenuCatalogId(menuCatalogId);
            item.setJobId(jobId);
            item.setStaffId(staffId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }
    
    /**
     * 获取快捷方式
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppShortcut> getShortcut(Long staffId, Long jobId) {
        Log.d(TAG, "Call getShortcut(Long staffId, Long jobId) method");
        // Sorting by SHORTCUT_ID gives insertion order, because the id is autoincrement.
        // shortcutIndex is the position in this list counted from 0, not a stored value. For
        // example, rows with ids 4, 7 and 9 get indexes 0, 1 and 2.
        Cursor c = db.query(APP_SHORTCUT_TABLE, new String[] { "SHORTCUT_ID", "MENU_ID" }, 
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, null, null, null, "SHORTCUT_ID");
        c.moveToFirst();
        int count = c.getCount();
        List<AppShortcut> resultList = new ArrayList<AppShortcut>(count);
        for (int i = 0; i < count; i++) {
            Long shortcutId = c.getLong(0);
            Long menuId = c.getLong(1);
            Integer shortcutIndex = i;
          
            AppShortcut item = new AppShortcut();
            item.setShortcutId(shortcutId);
            item.setMenuId(menuId);
            item.setStaffId(staffId);
            item.setJobId(jobId);  
            item.setShortcutIndex(shortcutIndex);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 增加系统参数
     * 
     * @param gcode
     * @param mcode
     * @param mname
     * @return
     */
    public boolean addParam(String gcode, int mcode, String mname) {
        // Adds a row on every call, with no duplicate check. getParam and getCacheParam return
        // only the first row for a gcode and mcode pair.
        ContentValues values = new ContentValues();
        values.put("gcode", gcode);
        values.put("mcode", mcode);
        values.put("mname", mname);
        synchronized (this) {
            boolean returnValue = db.insert(APP_PARAM_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 获取系统参数
     * 
     * @param gcode
     * @param mcode
     * @return
     */
    public String getParam(String gcode, Integer mcode) {
        // A blank gcode or a null mcode returns null without a query, and so does a missing row.
        // gcode is bound as an argument, while mcode is appended to the where clause as a number.
        String result = null;
        if (StringUtils.isBlank(gcode) || (mcode == null)) {
            return result;
        }
        Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" }, " GCODE = ? AND MCODE = " + mcode,
                new String[] { gcode }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            result = c.getString(0);
        }
        c.close();
        return result;
    }

    /**
     * 获取系统参数（优先从缓存读取）
     * 
     * @param gcode
     * @param mcode
     * @return
     */
    public String getCacheParam(String gcode, Integer mcode) {
        // Reads the file cache first when it is on. On a miss it queries the table and stores any
        // non-null result under the same "gcode#mcode" key. An absent parameter is never cached,
        // so each lookup for it goes back to the database.
        String mname = null;
        if (StringUtils.isBlank(gcode) || (mcode == null)) {
            return mname;
        }
        if (cached) {
            mname = paramsCache.get(gcode + "#" + mcode);
        }
        if (mname == null) {
            Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" }, " GCODE = ? AND MCODE = "
                    + mcode, new String[] { gcode }, null, null, null);
            boolean flag = c.moveToFirst();
            if (flag) {
                mname = c.getString(0);
            }
            c.close();
            if (mname != null && cached) {
                paramsCache.put(gcode + "#" + mcode, mname);
            }
        }
        return mname;
    }

    /**
     * Delegates to the three-argument addParam using the bean's gcode, mcode and mname.
     */
    public boolean addParam(AppParam param) {
        return addParam(param.getGcode(), param.getMcode(), param.getMname());
    }

    /**
     * Each parameter is inserted on its own, with no transaction around the loop. A failed insert
     * is ignored and the loop continues, and a null or empty list does nothing.
     */
    public void addParam(List<AppParam> paramList) {
        if ((paramList == null) || (paramList.size() == 0)) {
            return;
        }
        for (int i = 0; i < paramList.size(); i++) {
            addParam(paramList.get(i));
        }
    }

    /**
     * 更新系统参数
     * 
     * @param paramId
     * @param paramHash
     */
    public void updateParam(int paramId, HashMap<?, ?> paramHash) {
        // The map must contain non-null values under "gcode", "mcode" and "mname", or toString()
        // throws before anything is written. Each value is stored as its string form.
        ContentValues values = new ContentValues();
        values.put("gcode", paramHash.get("gcode").toString());
        values.put("mcode", paramHash.get("mcode").toString());
        values.put("mname", paramHash.get("mname").toString());
        synchronized (this) {
            db.update(APP_PARAM_TABLE, values, "param_id=" + paramId, null);
        }
    }

    /**
     * 删除系统参数
     * 
     * @param paramId
     * @return
     */
    public boolean deleteParam(int paramId) {
        // Returns true only when exactly one row was removed. No match gives false.
        boolean returnValue = false;
        if (db.delete(APP_PARAM_TABLE, "param_id=" + paramId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除所有系统参数
     * 
     * @return
     */
    public boolean deleteAllParam() {
        // Empties the parameter table. The result is false when it was already empty. Rows in
        // paramsCache are not touched.
        boolean returnValue = false;
        int result = db.delete(APP_PARAM_TABLE, null, null);
        Log.d(TAG, "deleteAllParam删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 增加二级菜单
     * 
     * @param item
     * @return
     */
    public boolean addMenu(AppMenu item) {
        // Stores the menu together with its catalog id and the staff and job pair that scopes it.
        // The getMenu overloads read rows back through those columns.
        ContentValues values = new ContentValues();
        values.put("MENU_ID", item.getMenuId());
        values.put("MENU_NAME", item.getMenuName());
        values.put("MENU_TYPE", item.getMenuType());
        values.put("MENU_INDEX", item.getMenuIndex());
        values.put("MENU_ICON_URI", item.getMenuIconUri());
        values.put("MENU_CATALOG_ID", item.getMenuCatalogId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("JOB_ID", item.getJobId());
        synchronized (this) {
            boolean returnValue = db.insert(APP_MENU_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 删除菜单
     * 
     * @param menuId
     * @return
     */
    public boolean deleteMenu(Long menuId) {
        // Deletes every copy of the menu id across all staff and job pairs. The result is true
        // only when exactly one row went, so removing two copies reports false.
        boolean returnValue = false;
        if (db.delete(APP_MENU_TABLE, "MENU_ID=" + menuId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除所有菜单
     * 
     * @return
     */
    public boolean deleteAllMenu() {
        // Empties the menu table for all staff. Shortcut rows remain, but the shortcut joins will
        // then find no menus to pair them with.
        Log.d(TAG, "删除所有菜单");
        boolean returnValue = false;
        int result = db.delete(APP_MENU_TABLE, null, null);
        Log.d(TAG, "deleteAllMenu删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 获取 menuCatalogId 对应的菜单
     * 
     * @param catalogId
     * @return
     */
    public List<AppMenu> getMenu(Long catalogId) {
        // Returns the catalog's menus for every staff and job pair, sorted by MENU_INDEX. Each
        // item gets the staff and job read from its own row.
        Log.d(TAG, "Call getMenu(Long catalogId) method");
        Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID", "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE",
                "MENU_INDEX", "MENU_CATALOG_ID", "STAFF_ID", "JOB_ID" }, " MENU_CATALOG_ID=" + catalogId, null, null,
                null, "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuType = c.getInt(3);
            Integer menuIndex = c.getInt(4);
            Long menuCatalogId = c.getLong(5);
            Long staffId = c.getLong(6);
            Long jobId = c.getLong(7);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 获取menuCatalogId、staff对应的菜单
     * 
     * @param menuCatalogId
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getMenu(Long menuCatalogId, Long staffId, Long jobId) {
        // Narrows the result to one catalog for one staff and job pair, sorted by MENU_INDEX.
        // Staff and job are copied from the arguments because the where clause fixes them.
        Log.d(TAG, "Call getMenu(Long menuCatalogId, Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID", "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE",
                "MENU_INDEX", "MENU_CATALOG_ID" }, " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId
                + " AND MENU_CATALOG_ID=" + menuCatalogId, null, null, null, "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long vMenuId = c.getLong(0);
            String vMenuName = c.getString(1);
            String vMenuIconUri = c.getString(2);
            Integer vMenuType = c.getInt(3);
            Integer vMenuIndex = c.getInt(4);
            Long vMenuCatalogId = c.getLong(5);
            AppMenu item = new AppMenu();
            item.setMenuId(vMenuId);
            item.setMenuName(vMenuName);
            item.setMenuType(vMenuType);
            item.setMenuIndex(vMenuIndex);
            item.setMenuIconUri(vMenuIconUri);
            item.setMenuCatalogId(vMenuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 获取对应该staffId、jobId的所有菜单列表
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenu> getMenu(Long staffId, Long jobId) {
        // Covers all catalogs for the pair but sorts by MENU_INDEX alone. Menus from different
        // catalogs can therefore be interleaved in the result.
        Log.d(TAG, "Call getMenu(Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID", "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE",
                "MENU_INDEX", "MENU_CATALOG_ID" }, " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, null, null, null,
                "MENU_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {
            Long menuId = c.getLong(0);
            String menuName = c.getString(1);
            String menuIconUri = c.getString(2);
            Integer menuType = c.getInt(3);
            Integer menuIndex = c.getInt(4);
            Long menuCatalogId = c.getLong(5);
            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 增加一级菜单
     * 
     * @param catalog
     * @return
     */
    public boolean addMenuCatalog(AppMenuCatalog catalog) {
        // Stores one catalog for one staff and job pair. getMenuCatalog reads it back sorted by
        // CATALOG_INDEX.
        ContentValues values = new ContentValues();
        values.put("MENU_CATALOG_ID", catalog.getMenuCatalogId());
        values.put("CATALOG_NAME", catalog.getCatalogName());
        values.put("CATALOG_INDEX", catalog.getCatalogIndex());
        values.put("CATALOG_ICON_URI", catalog.getCatalogIconUri());
        values.put("STAFF_ID", catalog.getStaffId());
        values.put("JOB_ID", catalog.getJobId());
        synchronized (this) {
            boolean returnValue = db.insert(APP_MENU_CATALOG_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 删除一级菜单
     * 
     * @param menuCatalogId
     * @return
     */
    public boolean deleteMenuCatalog(Long menuCatalogId) {
        // Removes only the catalog row; the menus that point to it stay. The result is true only
        // when exactly one row was deleted.
        boolean returnValue = false;
        if (db.delete(APP_MENU_CATALOG_TABLE, "MENU_CATALOG_ID=" + menuCatalogId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除所有一级菜单
     * 
     * @return
     */
    public boolean deleteAllMenuCatalog() {
        Log.d(TAG, "删除所有菜单分类");
        boolean returnValue = false;
        int result = db.delete(APP_MENU_CATALOG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuCatalog删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 获取所有menuCatalog列表
     * 
     * @param staffId
     * @param jobId
     * @return
     */
    public List<AppMenuCatalog> getMenuCatalog(Long staffId, Long jobId) {
        // Returns the pair's catalogs sorted by CATALOG_INDEX, with staff and job copied from the
        // arguments.
        Log.d(TAG, "Call getMenuCatalog(Long staffId, Long jobId) method");
        Cursor c = db.query(APP_MENU_CATALOG_TABLE, new String[] { "MENU_CATALOG_ID", "CATALOG_NAME", "CATALOG_INDEX",
                "CATALOG_ICON_URI" }, " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, null, null, null,
                "CATALOG_INDEX");
        c.moveToFirst();
        int count = c.getCount();
        List<AppMenuCatalog> resultList = new ArrayList<AppMenuCatalog>(count);
        for (int i = 0; i < count; i++) {
            Long menuCatalogId = c.getLong(0);
            String catalogName = c.getString(1);
            Integer catalogIndex = c.getInt(2);
            String catalogIconUri = c.getString(3);
            AppMenuCatalog item = new AppMenuCatalog();
            item.setMenuCatalogId(menuCatalogId);
            item.setCatalogName(catalogName);
            item.setCatalogIndex(catalogIndex);
            item.setCatalogIconUri(catalogIconUri);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 获取 username 对应的 password
     *
     * @param username
     * @return map password and sysid
     */
    public Map getPassword(String username) {
        // Always returns a map holding the keys "password" and "sys". Both values are null when
        // the username has no row, because decryptString(null) gives null. String.valueOf turns a
        // null username into the text "null", which is then matched literally.
        String encryptedPasswd = null;
        String sys = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, new String[] { "ENCRYPTED_PASSWORD", "RANDOM_CODE" }, " USERNAME = ? ",
            new String[] { String.valueOf(username) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            encryptedPasswd = c.getString(0);
            sys = c.getString(1);
        }
        c.close();
        String decryptedStr = decryptString(encryptedPasswd);
        Map map = new HashMap<String, String>();
        map.put("password", decryptedStr);
        map.put("sys", sys);
        return map;
    }

    /**
     * 获取 sys 对应的 password、username
     *
     * @param sys
     * @return username and password
     */
    public Map getUserBySys(String sys) {
        // Looks up the login by its sys code, returned from the RANDOM_CODE column. It returns a
        // map with the keys "password" and "username", and both values are null when nothing
        // matches.
        String encryptedPasswd = null;
        String username = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, new String[] { "ENCRYPTED_PASSWORD", "USERNAME" }, " RANDOM_CODE = ? ",
            new String[] { String.valueOf(sys) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            encryptedPasswd = c.getString(0);
            username = c.getString(1);
        }
        c.close();
        String decryptedStr = decryptString(encryptedPasswd);
        Map map = new HashMap<String, String>();
        map.put("password", decryptedStr);
        map.put("username", username);
        return map;
    }

    /**
     * 获取用户
     *
     * @param username
     * @param sys(sysid)
     * @return
     */
    public String getUsername(String username, String sys) {
        // Returns the username only when a row holds both that username and that sys code. The
        // save methods use it as an existence test for the pair.
        String tUsername = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, new String[] { "USERNAME" }, " USERNAME=? AND RANDOM_CODE =? ",
            new String[] { String.valueOf(username), String.valueOf(sys) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            tUsername = c.getString(0);
        }
        c.close();
        return tUsername;
    }

    /**
     * 获取 sysid
     *
     * @param sys
     * @return sys
     */
    public String getSys(String sys) {
        // Returns sys back when some row holds it, and null otherwise. keepUserInfo uses this to
        // choose between updating and inserting.
        String tSys = null;
        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE, new String[] { "RANDOM_CODE" }, " RANDOM_CODE=?",
            new String[] { String.valueOf(sys) }, null, null, null);
        boolean flag = c.moveToFirst();
        if (flag) {
            tSys = c.getString(0);
        }
        c.close();
        return tSys;
    }

    /**
     * 增加用户 密码
     *
     * @param username
     * @param password
     * @param sys(sysid)
     * @return
     */
    public boolean addPassword(String username, String password, String sys) {
        // The password is encrypted before it is stored, and the RANDOM_CODE column receives sys.
        // A new row is added each time, with no check for an existing username.
        String encryptedStr = encryptString(password);
        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        values.put("RANDOM_CODE", sys);
        synchronized (this) {
            boolean returnValue = db.insert(APP_STAFF_PASSWORD_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 更新 用户 密码
     *
     * @param username
     * @param password
     * @param sys(sysid)
     */
    public void updatePassword(String username, String password, String sys) {
        // Matches on the username alone. Every row for that username receives the new encrypted
        // password and sys code.
        String encryptedStr = encryptString(password);
        ContentValues values = new ContentValues();
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        values.put("RANDOM_CODE", sys);
        synchronized (this) {
            db.update(APP_STAFF_PASSWORD_TABLE, values, " USERNAME = ? ", new String[] { String.valueOf(username) });
        }
    }

    /**
     * 更新 用户 密码
     *
     * @param username
     * @param password
     * @param sys(sysid)
     */
    public void updateUser(String username, String password, String sys) {
        // Matches on the sys code alone, and rewrites the username and the encrypted password of
        // every row that holds it.
        String encryptedStr = encryptString(password);
        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        synchronized (this) {
            db.update(APP_STAFF_PASSWORD_TABLE, values, " RANDOM_CODE = ? ", new String[] { String.valueOf(sys) });
        }
    }

    /**
     * 增加或更新 密码
     *
     * @param username, password
     * @param sys(sysid)
     */
    public void addOrUpdatePassword(String username, String password, String sys) {
        // The existence test uses the username and sys pair, but the update matches on username
        // only. If the username is stored only under a different sys, the test misses and
        // addPassword inserts a second row for it.
        String tUsername = getUsername(username, sys);
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password, sys);
        } else
            addPassword(username, password, sys);
    }

    /**
     * 保存 密码
     *
     * @param username, password
     * @param sys(sysid)
     */
    public void keepPassword(String username, String password, String sys) {
        // Runs the same test and the same two branches as addOrUpdatePassword.
        String tUsername = getUsername(username, sys);
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password, sys);
        } else
            addPassword(username, password, sys);
    }

    /**
     * 保存 用户信息
     *
     * @param username, password
     * @param sys(sysid)
     */
    public void keepUserInfo(String username, String password, String sys) {
        // Keys the choice on the sys code instead of the username. An existing sys gets its
        // username and password rewritten, and an unseen sys gets a new row.
        String tSys = getSys(sys);
        if (StringUtils.isNotBlank(tSys)) {
            updateUser(username, password, sys);
        } else
            addPassword(username, password, sys);
    }

    /**
     * 增加通知
     * 
     * @param notice
     * @return
     */
    public boolean addNotice(AppNotice notice) {
        // Adds one notice row, with no check for an existing NOTICE_ID. Saving the same notice
        // twice gives two rows, and both appear in getNoticeByPage.
        ContentValues values = new ContentValues();
        values.put("NOTICE_ID", notice.getNoticeId());
        values.put("TITLE", notice.getTitle());
        values.put("CONTENT", notice.getContent());
        values.put("SOURCE", notice.getSource());
        values.put("STATUS", notice.getStatus());
        values.put("PRIORITY", notice.getPriority());
        values.put("TYPE", notice.getType());
        values.put("NOTICE_TIME", notice.getNoticeTime());
        values.put("OBJECT_ID", notice.getObjectId());
        values.put("OBJECT_NAME", notice.getObjectName());
        values.put("OBJECT_TYPE", notice.getObjectType());
        synchronized (this) {
            boolean returnValue = db.insert(APP_NOTICE_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 批量 增加通知
     * 
     * @param noticeList
     */
    public void addNotice(List<AppNotice> noticeList) {
        // Inserts the notices one by one. A null list throws NullPointerException from size().
        int len = noticeList.size();
        for (int i = 0; i < len; i++) {
            AppNotice notice = noticeList.get(i);
            addNotice(notice);
        }
    }

    /**
     * 获取最新一条通知的时间
     * 
     * @return
     */
    public String getLatestNoticeTime() {
        // Returns the NOTICE_TIME of the first row in descending text order, which is the greatest
        // time string, or null when there are no notices.
        Log.d(TAG, "Call getLatestNoticeTime()");
        Cursor c = db.query(APP_NOTICE_TABLE, new String[] { "NOTICE_TIME" }, null, null, null, null, "NOTICE_TIME DESC");
        boolean flag = c.moveToFirst();
        String noticeTime = null;
        if (flag) {
            noticeTime = c.getString(0);
        }
        c.close();
        return noticeTime;
    }

    /**
     * 获取最新一条通知的时间的毫秒（目前总是返回-1）
     * 
     * @return
     */
    public long getLatestNoticeTimestamp() {
        // The stored time is fetched and then discarded.
        Log.d(TAG, "Call getLatestNoticeTimestamp()");
        getLatestNoticeTime();
        return -1;
    }

    /**
     * 获取app_notice员工通知列表，按发布时间(notice_time)降序排序
     * 
     * @param offset
     * @param limit
     * @return
     */
    public List<AppNotice> getNoticeByPage(int offset, int limit) {
        // The offset counts rows skipped from the newest notice. For example, offset 20 with limit
        // 10 returns the 21st to the 30th notices in descending NOTICE_TIME order. An offset past
        // the end returns an empty list.
        Log.d(TAG, "Call getNoticeByPage(int offset, int limit)");

        final String NOTICE_QUERY_SQL =
            "select notice_id, title, content, source, status,  type, priority, notice_time,  object_id, "
                + "object_name, object_type from "
                + APP_NOTICE_TABLE + " order by notice_time desc limit ? offset ? ";
        Cursor c = db.rawQuery(NOTICE_QUERY_SQL, new String[] { String.valueOf(limit), String.valueOf(offset) });
        c.moveToFirst();
        int count = c.getCount();
        List<AppNotice> resultList = new ArrayList<AppNotice>(count);
        for (int i = 0; i < count; i++) {
            Long noticeId = c.getLong(0);
            String title = c.getString(1);
            String content = c.getString(2);
            String source = c.getString(3);
            Integer status = c.getInt(4);
            Integer type = c.getInt(5);
            Integer priority = c.getInt(6);
            String noticeTime = c.getString(7);
            Long objectId = c.getLong(8);
            String objectName = c.getString(9);
            Integer objectType = c.getInt(10);
            AppNotice item = new AppNotice();
            item.setNoticeId(noticeId);
            item.setTitle(title);
            item.setContent(content);
            item.setSource(source);
            item.setStatus(status);
            item.setType(type);
            item.setPriority(priority);
            item.setNoticeTime(noticeTime);
            item.setObjectId(objectId);
            item.setObjectName(objectName);
            item.setObjectType(objectType);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 删除通知
     * 
     * @param noticeId
     * @return
     */
    public boolean deleteNotice(Long noticeId) {
        // Returns true only when exactly one row with that NOTICE_ID was deleted.
        boolean returnValue = false;
        if (db.delete(APP_NOTICE_TABLE, "NOTICE_ID = " + noticeId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 增加根据menuId关联的菜单配置
     * 
     * @param config
     * @return
     */
    public boolean addMenuConfig(AppMenuConfig config) {
        // Stores one configuration row for a menu. Only rows saved with IS_MAIN equal to 1 can be
        // returned by getMainMenuConfigById.
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("CONFIG_CODE", config.getConfigCode());
        values.put("IS_MAIN", config.getIsMain());

        synchronized (this) {
            boolean returnValue = db.insert(APP_MENU_CONFIG_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 更新menuConfig
     * 
     * @param config
     */
    public void updateMenuConfig(AppMenuConfig config) {
        // Finds the row by MENU_CONFIG_ID and rewrites every column, including that id with its
        // own value. If the id has no row, nothing is written and no error is reported.
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("IS_MAIN", config.getIsMain());
        values.put("CONFIG_CODE", config.getConfigCode());

        synchronized (this) {
            db.update(APP_MENU_CONFIG_TABLE, values, " MENU_CONFIG_ID = " + config.getMenuConfigId(), null);
        }
    }

    /**
     * 删除菜单配置
     * 
     * @param menuConfigId
     * @return
     */
    public boolean deleteMenuConfig(Long menuConfigId) {
        // Returns true only when exactly one configuration row was deleted.
        boolean returnValue = false;
        if (db.delete(APP_MENU_CONFIG_TABLE, "MENU_CONFIG_ID = " + menuConfigId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 获取主配置
     * 
     * @param menuId
     * @return
     */
    public AppMenuConfig getMainMenuConfigById(Long menuId) {
        // Returns the first configuration with IS_MAIN = 1 for the menu, or null when none exists.
        // With several main rows there is no ORDER BY, so SQLite's row order decides.
        Log.d(TAG, "Call getMainMenuConfigById(Long menuId) method");
        String[] cols =
            { "MENU_CONFIG_ID", "MENU_ID", "MENU_TYPE", "IS_MAIN", "MENU_URI", "CONFIG_CODE", "MENU_PARAM" };
        Cursor c = db.query(APP_MENU_CONFIG_TABLE, cols, "MENU_ID = " + menuId + " AND IS_MAIN = 1 ", null, null, null,
            null);
        AppMenuConfig config = null;
        boolean flag = c.moveToFirst();
        if (flag) {
            config = new AppMenuConfig();
            Long vMenuConfigId = c.getLong(0);
            Long vMenuId = c.getLong(1);
            Integer vMenuType = c.getInt(2);
            Integer vIsMain = c.getInt(3);
            String vMenuUri = c.getString(4);
            String vConfigCode = c.getString(5);
            String vMenuParam = c.getString(6);
            config.setMenuConfigId(vMenuConfigId);
            config.setMenuId(vMenuId);
            config.setMenuType(vMenuType);
            config.setIsMain(vIsMain);
            config.setMenuUri(vMenuUri);
            config.setConfigCode(vConfigCode);
            config.setMenuParam(vMenuParam);
        }
        c.close();
        return config;
    }

    /**
     * 删除所有菜单配置
     * 
     * @return
     */
    public boolean deleteAllMenuConfig() {
        // Empties the configuration table. The result is false when it was already empty.
        boolean returnValue = false;
        int result = db.delete(APP_MENU_CONFIG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuConfig删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 根据包名获取集成应用
     * 
     * @param packageName
     * @return
     */
    public AppIntegrApp getIntegrApp(String packageName) {
        // Only this overload reads ACCESS_PACKAGE back into the bean. The package name is bound as
        // an argument, and only the first matching app is returned.
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID", "APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
            "BUSI_SYS_ID", "ACCESS_PACKAGE" }, " ACCESS_PACKAGE=? ", new String[] { String.valueOf(packageName) }, null, null, null);
        boolean flag = c.moveToFirst();

        AppIntegrApp item = null;
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
            item.setAccessPackage(c.getString(6));
        }
        c.close();
        return item;
    }

    /**
     * 根据appId获取集成应用
     * 
     * @param appId
     * @return
     */
    public AppIntegrApp getIntegrApp(Long appId) {
        // Leaves accessPackage unset on the returned bean, because that column is not selected.
        // Returns null for an unknown appId.
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID", "APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
            "BUSI_SYS_ID" }, " APP_ID=" + appId, null, null, null, null);
        boolean flag = c.moveToFirst();

        AppIntegrApp item = null;
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * 获取最新版本的集成应用
     * 
     * @return
     */
    public AppIntegrApp getLatestIntegrApp() {
        // "Latest" here means the row with the highest APP_ID, not the highest VERSION_CODE. The
        // result is null when the table is empty.
        Log.d(TAG, "Call getLatestIntegrApp() method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID", "APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
            "BUSI_SYS_ID" }, null, null, null, null, "APP_ID desc");
        boolean flag = c.moveToFirst();

        AppIntegrApp item = null;
        if (flag) {
            item = new AppIntegrApp();
            item.setAppId(c.getLong(0));
            item.setAppName(c.getString(1));
            item.setVersionCode(c.getInt(2));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * 增加集成应用
     * 
     * @param item
     * @return
     */
    public boolean addIntegrApp(AppIntegrApp item) {
        // Adds one row, with no check for an existing APP_ID. getIntegrApp then returns whichever
        // matching row comes first.
        ContentValues values = new ContentValues();
        values.put("APP_ID", item.getAppId());
        values.put("APP_NAME", item.getAppName());
        values.put("VERSION_CODE", item.getVersionCode());
        values.put("VERSION_NAME", item.getVersionName());
        values.put("DOWNLOAD_URL", item.getDownloadUrl());
        values.put("ACCESS_PACKAGE", item.getAccessPackage());
        values.put("BUSI_SYS_ID", item.getBusiSysId());

        synchronized (this) {
            boolean returnValue = db.insert(APP_INTEGR_APP_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 删除集成应用
     * 
     * @param appId
     * @return
     */
    public boolean deleteIntegrApp(Long appId) {
        // Deletes every row with that APP_ID. The result is true when at least one row went.
        boolean returnValue = false;
        int result = db.delete(APP_INTEGR_APP_TABLE, " APP_ID = " + appId, null);
        Log.d(TAG, "deleteIntegrApp delete: (" + result + ") records");
        returnValue = (result > 0) ? true : false;
        return returnValue;
    }

    /**
     * 删除所有集成应用
     * 
     * @return
     */
    public boolean deleteAllIntegrApp() {
        // Empties the integrated app table. After this, getStaffMapping finds no package for any
        // mapping.
        boolean returnValue = false;
        int result = db.delete(APP_INTEGR_APP_TABLE, null, null);
        Log.d(TAG, "集成应用列表删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 增加巡检轨迹记录
     * 
     * @param inspect
     * @return
     */
    public boolean addInspectRecord(InspectItemMapping inspect) {
        // The record id is assigned by SQLite. RECORD_DATE is always set to the current time from
        // DateUtils rather than taken from the bean, so trail order is the order of saving.
        ContentValues values = new ContentValues();
        values.put("POINT_NAME", inspect.getPointName());
        values.put("LINE_ID", inspect.getLineId());
        values.put("LONGITUDE", inspect.getLongitude());
        values.put("LATITUDE", inspect.getLatitude());
        values.put("RES_TYPE_ID", inspect.getResId());
        values.put("CHECK_TYPE_ID", inspect.getTypeId());
        values.put("DESC", inspect.getDesc());
        values.put("RECORD_DATE", DateUtils.getCurrentDateStr());
        synchronized (this) {
            boolean returnValue = db.insert(INSPECT_RECORD_TRAIL, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 更新巡检轨迹记录
     * 
     * @param inspect
     */
    public void updateInspectRecord(InspectItemMapping inspect) {
        // Rows are matched on both the record id and the line id. Longitude and latitude are not
        // in the values, so the stored position never changes. RECORD_DATE is stamped again, which
        // moves the point to the end of getInspectItemMapping's ascending order.
        ContentValues values = new ContentValues();
        values.put("INSPECT_RECORD_ID", inspect.getRecordId());
        values.put("LINE_ID", inspect.getLineId());
        values.put("RES_TYPE_ID", inspect.getResId());
        values.put("CHECK_TYPE_ID", inspect.getTypeId());
        values.put("DESC", inspect.getDesc());
        values.put("POINT_NAME", inspect.getPointName());
        values.put("RECORD_DATE", DateUtils.getCurrentDateStr());
        synchronized (this) {
            db.update(INSPECT_RECORD_TRAIL, values, " INSPECT_RECORD_ID = " + inspect.getRecordId() + " AND LINE_ID="
                    + inspect.getLineId(), null);
        }
    }

    /**
     * 清空巡检轨迹
     * 
     * @return
     */
    public boolean deleteAllTrail() {
        // Clears every trail point for every line. The result is false when the table was already
        // empty.
        boolean returnValue = false;
        int result = db.delete(INSPECT_RECORD_TRAIL, null, null);
        Log.d(TAG, "清空巡检录入: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 删除巡检轨迹记录
     * 
     * @param recordId
     * @return
     */
    public boolean deleteTrail(String recordId) {
        // recordId is the string form that getInspectItemMapping puts on each bean, and it is
        // appended to the where clause unchanged.
        boolean returnValue = false;
        int result = db.delete(INSPECT_RECORD_TRAIL, " INSPECT_RECORD_ID=" + recordId, null);
        Log.d(TAG, "deleteTrail delete: (" + result + ") records");
        returnValue = (result > 0) ? true : false;
        return returnValue;
    }

    /**
     * 删除某线路的巡检轨迹
     * 
     * @param lineId
     * @return
     */
    public boolean deleteTrailByLineId(String lineId) {
        // Deletes all points of one line. The result is true when at least one point was removed.
        boolean returnValue = false;
        int result = db.delete(INSPECT_RECORD_TRAIL, " LINE_ID=" + lineId, null);
        Log.d(TAG, "deleteTrail delete: (" + result + ") records");
        returnValue = (result > 0) ? true : false;
        return returnValue;
    }

    /**
     * 获取某线路的巡检轨迹，按记录时间升序排序
     * 
     * @param lineId
     * @return
     */
    public List<InspectItemMapping> getInspectItemMapping(String lineId) {
        // The line id is bound as an argument, and points come back oldest first by RECORD_DATE.
        // The integer record id is turned into a string to fit the bean, which deleteTrail and
        // updateInspectRecord then use to address the row.
        final String TRAIL_QUERY_SQL = "select INSPECT_RECORD_ID,LONGITUDE, LATITUDE, RES_TYPE_ID, CHECK_TYPE_ID, DESC,  "
                + "POINT_NAME,RECORD_DATE from " + INSPECT_RECORD_TRAIL + " where LINE_ID=? order by RECORD_DATE asc  ";
        Cursor c = db.rawQuery(TRAIL_QUERY_SQL, new String[] { lineId });
        c.moveToFirst();
        int count = c.getCount();
        List<InspectItemMapping> resultList = new ArrayList<InspectItemMapping>(count);
        for (int i = 0; i < count; i++) {
            int recordId = c.getInt(0);
            String longitude = c.getString(1);
            String latitude = c.getString(2);
            String resTypeId = c.getString(3);
            String checkTypeId = c.getString(4);
            String desc = c.getString(5);
            String pointName = c.getString(6);
            String recordTime = c.getString(7);
            InspectItemMapping item = new InspectItemMapping();
            item.setRecordId(String.valueOf(recordId));
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setResId(resTypeId);
            item.setTypeId(checkTypeId);
            item.setDesc(desc);
            item.setPointName(pointName);
            item.setRecordDate(recordTime);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * 增加用户签到记录
     * 
     * @param staffSignin
     * @return
     */
    public boolean addStaffSignin(AppStaffSignin staffSignin) {
        // Stores every sign-in field, including the coordinate type and address. STAFF_SIGNIN_ID
        // comes from the bean, because this table has no autoincrement key.
        Log.d(TAG, "添加用户签到记录到sqlite");
        ContentValues values = new ContentValues();
        values.put("STAFF_SIGNIN_ID", staffSignin.getStaffSigninId());
        values.put("STAFF_ID", staffSignin.getStaffId());
        values.put("STAFF_NAME", staffSignin.getStaffName());
        values.put("USERNAME", staffSignin.getUsername());
        values.put("SIGNIN_TIME", staffSignin.getSigninTime());
        values.put("LONGITUDE", staffSignin.getLongitude());
        values.put("LATITUDE", staffSignin.getLatitude());
        values.put("SIGNIN_TYPE", staffSignin.getSigninType());
        values.put("SIGNIN_STATUS", staffSignin.getSigninStatus());
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        values.put("CROODS_TYPE", staffSignin.getCroodsType());
        synchronized (this) {
            boolean returnValue = db.insert(APP_STAFF_SIGNIN_TABLE, null, values) > 0 ? true : false;
            return returnValue;
        }
    }

    /**
     * 更新签到地址
     * 
     * @param staffSignin
     * @return
     */
    public boolean updateStaffSignin(AppStaffSignin staffSignin) {
        // Only the address column changes, matched by STAFF_SIGNIN_ID. The result is false when no
        // row has that id.
        ContentValues values = new ContentValues();
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        synchronized (this) {
            int rowsAffected = db.update(APP_STAFF_SIGNIN_TABLE, values, "STAFF_SIGNIN_ID=?",
                    new String[] { String.valueOf(staffSignin.getStaffSigninId()) });
            boolean success = rowsAffected > 0 ? true : false;
            return success;
        }
    }

    /**
     * 删除签到记录
     * 
     * @param id
     * @return
     */
    public boolean deleteStaffSignin(Long id) {
        // The id is bound through String.valueOf, so a null id becomes the text "null" and deletes
        // nothing.
        return db.delete(APP_STAFF_SIGNIN_TABLE, "STAFF_SIGNIN_ID=?", new String[] { String.valueOf(id) }) > 0;
    }

    /**
     * 判断员工今天是否已签到
     * 
     * @param staffId
     * @return
     */
    public boolean hasTodaySignin(Long staffId) {
        // Builds today's date as "yyyy-MM-dd" in the device's default time zone. LIKE with % on
        // both sides matches any SIGNIN_TIME that contains that text, so a value such as
        // "yyyy-MM-dd HH:mm:ss" for today counts. Times stored in another pattern never match.
        String nowStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Cursor c = db.query(APP_STAFF_SIGNIN_TABLE, new String[] { "SIGNIN_TIME" }, " SIGNIN_TIME like '%" + nowStr
                + "%' AND STAFF_ID = " + staffId, null, null, null, null);
        boolean flag = c.moveToFirst();
        c.close();
        return flag;
    }

    /**
     * 获取员工的签到历史
     * 
     * @param staffId
     * @return
     */
    public List<AppStaffSignin> querySigninHisList(Long staffId) {
        // Selects "*" and reads every value through getColumnIndex, so the results do not depend
        // on column order in the table. moveToNext starts before the first row, so an empty result
        // skips the loop. There is no ORDER BY.
        Cursor cursor = db.query(APP_STAFF_SIGNIN_TABLE, new String[] { "*" }, "STAFF_ID = " + staffId, null, null,
                null, null);
        List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();
        while (cursor.moveToNext()) {
            Long staffSigninId = cursor.getLong(cursor.getColumnIndex("STAFF_SIGNIN_ID"));
            Long vStaffId = cursor.getLong(cursor.getColumnIndex("STAFF_ID"));
            String staffName = cursor.getString(cursor.getColumnIndex("STAFF_NAME"));
            String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
            String signinTime = cursor.getString(cursor.getColumnIndex("SIGNIN_TIME"));
            String signinAddr = cursor.getString(cursor.getColumnIndex("SIGNIN_ADDR"));
            String longitude = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
            String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
            Integer signinType = cursor.getInt(cursor.getColumnIndex("SIGNIN_TYPE"));
            Integer signinStatus = cursor.getInt(cursor.getColumnIndex("SIGNIN_STATUS"));
            Integer croodsType = cursor.getInt(cursor.getColumnIndex("CROODS_TYPE"));
            AppStaffSignin item = new AppStaffSignin();
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setSigninAddr(signinAddr);
            item.setSigninStatus(signinStatus);
            item.setSigninType(signinType);
            item.setCroodsType(croodsType);
            item.setStaffId(vStaffId);
            item.setStaffName(staffName);
            item.setUsername(username);
            item.setStaffSigninId(staffSigninId);
            item.setSigninTime(signinTime);
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
