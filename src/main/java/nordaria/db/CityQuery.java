package nordaria.db;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

/**
 * 
 * 查询城市信息接口.
 *
 */
public interface CityQuery {

	/**
	 * 根据城市名查询城市信息.
	 * @param cityName 城市名
	 * @param cities 查询到的城市列表
	 */
	public boolean queryCities(String cityName, ArrayList<CityStruct> cities);

	/**
	 * 设置数据库对象.
	 */
	public void setDb(SqlDatabase db);

}
