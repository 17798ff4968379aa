package nordaria.weather5;

/**
 * 天气数据监听器
 */
public interface WeatherListener {
    /**
     * @param code    天气错误码，0为正常天气信息
     * @param cityKey 城市的key
     * @param index   数据加载模式
     * @param cityId  定位标记
     * @param info    请求回来的结果，有可能为空
     */
    public void onWeatherResult(String cityKey, int code, int index, int cityId, CityInfo info, String errorMsg);

}
