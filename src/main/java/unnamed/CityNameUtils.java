package unnamed;

public class CityNameUtils {

	/**
	 * 去除城市名称的最后一个字：区域名含"县"时处理区域名，否则处理城市名
	 * @param cityName
	 * @param regionName
	 * @return
	 */
	public static String trimSuffix(String cityName,String regionName){
		// Drops exactly one trailing character. An empty name throws
		// StringIndexOutOfBoundsException, and a null regionName throws NullPointerException.
		if(regionName.contains("县")){
			return regionName.substring(0,regionName.length()-1);
		}
		return cityName.substring(0,cityName.length()-1);//去市
	}

}
