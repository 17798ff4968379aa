package nordaria.db;

import android.content.Context;

/**
 * 数据库管理器.
 *
 */
public interface DbManager {

	/**
	 * 获取数据库对象.
	 */
	public SqlDatabase getDb();

	/**
	 * 初始化.
	 * @param context 上下文
	 * @param db 数据库
	 */
	public void init(Context context, SqlDatabase db);

}
