/*
 * Looks up cities by exact name, joining city, area and province tables, and fills the caller's
 * list with province name, city code and city name for each matching row.
 */
package nordaria.db;

import android.database.Cursor;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

/**
 * 
 * 查询城市信息接口实现类.
 *
 */
public class CityQueryImpl implements CityQuery{

	public SqlDatabase db = null;
	
	public CityQueryImpl(){
		
	}
	
	public static CityQuery instance;
	
	/**
	 * Only the first call sets the database; later calls return the same instance and ignore their
	 * argument.
	 */
	public static CityQuery getInstance(SqlDatabase db){
		if(instance == null){
			instance = new CityQueryImpl();
			instance.setDb(db);
		}
		return instance;
	}
	
	@Override
	public boolean queryCities(String cityName, ArrayList<CityStruct> cities) {

		// The list is emptied first, so a false return leaves it empty.
		cities.clear();
		// 转义单引号，防止SQL注入
		String safeName = cityName == null ? null : cityName.replace("'", "''");
		String chaxun = String.format("select weather_prov.provname, w.citycode, w.cityname from (select * from weather_city where cityname='%s') w join weather_area on weather_area.areacode=w.areacode join weather_prov on weather_prov.provcode=weather_area.provcode;", safeName);
		final Cursor recordset = db.rawQuery(chaxun);
		if (recordset == null)
		{
			return false;
		}

		// Columns are read by position in select order: 0 province, 1 code, 2 name.
		while (recordset.moveToNext())
		{
			CityStruct city = new CityStruct();

			city.setProvName(recordset.getString(0));
			city.setCode(recordset.getString(1));
			city.setName(recordset.getString(2));
			cities.add(city);
		}
		// True only when at least one row matched; zero rows returns false.
		if(recordset.getCount()>0)
		{
			if(recordset!=null)
			{	
				recordset.close();
			}
			return true;
		}
		else
		{
			if(recordset!=null)
			{	
				recordset.close();
			}
		}
		return false;
	
}

	@Override
	public void setDb(SqlDatabase db) {
		this.db = db;
	}
	
}
