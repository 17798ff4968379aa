/*
 * Wraps an Android SQLiteDatabase. copyAndOpen copies a bundled database stream into a file whose
 * name carries the version, only when that file is absent, removes other CustomResult files, then
 * opens it. The query and execute methods run against the opened handle and report failure by
 * returning false or null instead of throwing SQLException. The stored context is the application
 * context.
 */
package nordaria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteDatabase implements SqlDatabase{
	public SQLiteDatabase database = null;
	public static String TAG = "SqliteHelper";
	/**
	 * Set to a short description on copy or open failures; never cleared on success.
	 */
	public String errorMessage = "";
	
	public Context context;
	
	public SqliteDatabase(Context context){
		this.context = CommonUtils.getAppContext(context);
	}

	@Override
	public synchronized boolean copyAndOpen(InputStream asset, String name,
			int version) {
		// The version is folded into the file name, so a new version means a new file and a fresh
		// copy.
		name = FileUtils.buildDbFileName(name, version);
		String dbFileName = FileUtils.getDbFilePath(context, name);
		try {
			File file = new File(dbFileName);
			if(!file.exists())
			{
				FileOutputStream out = new FileOutputStream(dbFileName);
				boolean copied = false;
				try {
					// Copies in 400000-byte chunks until read returns 0 or -1.
					byte[] buf = new byte[400000];
					int count;
					while ((count = asset.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
					out.close();
					copied = true;
				} finally {
					// On failure mid-copy the partial file is closed and deleted, so the next call
					// finds no file and copies again instead of opening a truncated database.
					if (!copied) {
						try {
							out.close();
						} catch (IOException closeError) {
							closeError.printStackTrace();
						}
						file.delete();
					}
				}
				deleteOldDbFiles();
			}
		} catch (FileNotFoundException e) {
			errorMessage = "copy db file error";
            Log.e(TAG, "open database error, File not found");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			errorMessage = "open IOException";
            Log.e(TAG, "open database error, IO exception");
			e.printStackTrace();
			return false;
		}finally{
            try {
				asset.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return openDatabase(dbFileName,"","",version);
	}

	@Override
	public Object getRawDatabase() {
		return database;
	}

	@Override
	public synchronized boolean openDatabase(String name, String user,
			String password, int version) {
		try{
			// Only the name is used; user, password and version are ignored.
			database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		}catch(SQLException e){
			errorMessage = "openOrCreateDatabase SQLException";
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean execSql(String sql) {
		int ret = -1;
		try {
			database.execSQL(sql);
			ret = 0;
		} catch (SQLException e) {
	        Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			e.printStackTrace();
			ret = -1;
		}
		return ret == 0 ? true : false;
	}

	@Override
	public Cursor rawQuery(String sql) {
		Cursor cursor = null;
		try{
			// Callers must handle a null return: any exception here also yields null.
			cursor = database.rawQuery(sql, null);
		}catch (Exception e) {
	        Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			e.printStackTrace();
		}catch(UnsatisfiedLinkError e){ // 原生库加载失败时返回null
			cursor = null;
		}
		return cursor;
	}
	
	public final void deleteOldDbFiles(){
		try{
			// 清理旧数据库文件.
			File dir = new File(getDbPath(""));
			String files[] = dir.list();
			// Keeps only the file built for CustomResult.db at version 34; any other file whose
			// name contains CustomResult is deleted, whatever name copyAndOpen was given.
			String currVersion = FileUtils.buildDbFileName("CustomResult.db", 34);
			for(String name : files){
				if(name.indexOf("CustomResult")>-1 && !name.equals(currVersion)){
					// 这儿是旧版本数据库文件.
					File file = new File(getDbPath(name));
					file.delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
	public String getDbPath(String name){
    	return FileUtils.getDbFilePath(context, name);
    }

	@Override
	public boolean tableExists(String tableName) {
		// The table name is bound as a parameter; true only if sqlite_master returns at least one
		// row.
		Cursor cursor = query("select name from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
		try {
			return cursor != null && cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean executeWithArgs(String sql, Object Args[]) {
		try {
			database.execSQL(sql, Args);
			return true;
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			return false;
		}
	}

	@Override
	public Cursor query(String sql, String selectionArgs[]) {
		try {
			return database.rawQuery(sql, selectionArgs);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			return null;
		}
	}
}
