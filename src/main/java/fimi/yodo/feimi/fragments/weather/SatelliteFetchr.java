package fimi.yodo.feimi.fragments.weather;

/**
 * 卫星云图页面与雷达图页面列出各帧的方式相同
 */
public class SatelliteFetchr extends WeatherFetchr {
}
