package nordaria.db;

import android.database.Cursor;

import java.io.InputStream;

/**
 * 
 * 数据库处理接口.
 *
 */
public interface SqlDatabase {

	/**
	 * 复制并打开数据库.
	 * @param name 数据库名称
	 * @param version 数据库版本
	 */
	boolean copyAndOpen(InputStream asset, String name, int version);

	/**
	 * 数据库中表是否存在.
	 * @param tableName 表名
	 */
	boolean tableExists(String tableName);

	/**
	 * 直接执行sql语句，基于参数方式，任意多个参数.
	 * @param sql sql语句
	 * @param Args 参数
	 */
	boolean executeWithArgs(String sql, Object Args[]);

	/**
	 * 获取原数据库对象
	 */
	Object getRawDatabase();

	/**
	 * 查询.
	 * @param sql sql语句
	 * @param selectionArgs 参数
	 */
	Cursor query(String sql, String selectionArgs[]);

	/**
	 * 打开数据库.
	 */
	boolean openDatabase(String name, String user, String password, int version);
	
	/**
	 * 执行sql语句，不带参数.
	 * @param sql sql语句
	 */
	boolean execSql(String sql);

	/**
	 * 查询，不带参数.
	 * @param sql sql语句
	 */
	Cursor rawQuery(String sql);

}
