/*
 * Brings the database schema up to version 34. init stores a non-null database and runs
 * upgradeIfNeeded, which reads the stored version, creates the version and weather tables if
 * missing, runs CalendarProvider's migration from the old version and then records 34. A null
 * database leaves the shared instance idle until a later getInstance call passes a non-null one.
 */
package nordaria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.calendar.provider.CalendarProvider;

/**
 * 
 * 数据库升级器.
 *
 */
public class DbUpgrader implements DbManager{

	public SqlDatabase db = null;
	
	public DbUpgrader(Context context, SqlDatabase db) {
		init(context, db);
	}
	
	public static DbManager instance;
	
	public synchronized static DbManager getInstance(Context context, SqlDatabase db){
		if(instance == null){
			instance = new DbUpgrader(context, db);
		}
		// 奇怪的情况, 传了空db进来.
		if(instance.getDb() == null && db != null){
			instance.init(context, db);
		}
		return instance;
	}
	
	@Override
	public SqlDatabase getDb(){
		return db;
	}
	
	@Override
	public void init(Context context, SqlDatabase db) {
		if(db != null){
			this.db = db;
			upgradeIfNeeded();
		}
	}
	
	public final void checkTables(){
		if(db == null){
			return;
		}
		// 看下系统表在不.
		if(!db.tableExists("DbVersion")){
			// 创建版本表.
			createVersionTable();
		}
		// 天气相关
		if(!db.tableExists("ListWeathInfo")){
			// 创建天气表
			CalendarProvider.createWeatherTables((SQLiteDatabase)db.getRawDatabase());
		}
	}

	/**
	 * The new table starts with one row already at version 34 and soft-info version 1; false if
	 * either statement fails.
	 */
	public final boolean createVersionTable()	{
		String sql = "Create  TABLE DbVersion"
						+"([iAutoCode] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL,"
						+"[iClientDbVersion] int DEFAULT 1,"
						+"[iSoftInfoVersion] int DEFAULT 1"
					+ ")"; 
		if(db.execSql(sql))
		{
			sql="Insert Into DbVersion (iClientDbVersion, iSoftInfoVersion) values (?,?)";
			if (db.executeWithArgs(sql, new Object[] { 34, 1 }))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Returns 0 when the table is missing, has no row or the query throws, so upgradeIfNeeded
	 * treats the database as oldest.
	 */
	public int getVersion(){
		Cursor cursor = null;
		int version = 0;
		try {
			if(db.tableExists("DbVersion")){
				cursor = db.query("select iClientDbVersion from DbVersion ", null);
				if (cursor != null && cursor.moveToNext()){
					version = cursor.getInt(0);
				}
			}
		} catch (Exception e)	{
			
		}finally
		{
			if (cursor != null){
				cursor.close();
			}
		}
		return version;
	}
	
	public boolean setVersion(int iClientDbVersion){
		try {
			// No where clause, so every row in DbVersion gets the new version.
			String sql = "update DbVersion set iClientDbVersion  = ? ";
			return db.executeWithArgs(sql, new Object[]{iClientDbVersion});
		} catch (Exception e) {
		}
		return false;
	}
	
	
	public final void upgradeIfNeeded(){
		// Example: a file without DbVersion reads 0; checkTables then creates the table at 34, yet
		// migrate still receives the 0 read here.
		int version = getVersion();
		if(version < 34){
			// 检查所有的表
			checkTables();
			// 升级
			migrate(version);
			
			// 设置最新的版本号.
			setVersion(34);
		}
	}
	
	public final void migrate(int version) {
		if(db == null){
			return;
		}
		SQLiteDatabase rawDb = (SQLiteDatabase)db.getRawDatabase();
		CalendarProvider.upgradeDatabase(rawDb, version);
	}

}
