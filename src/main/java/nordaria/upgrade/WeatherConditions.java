/*
 * Maps weather condition text and integer sky codes to drawable resource ids and display labels,
 * and holds a database handle obtained through DbUpgrader. dayNightIcons, whiteIcons and
 * conditionLabels share 48 rows indexed by sky code, and each icon row holds a pair chosen by the
 * isDNight flag. Text is resolved by indexOfCondition, which keeps the part before 转, rewrites
 * aliases through normalizeCondition and finds the position in conditionNames; textToSkyCode then
 * turns that position into a sky-code row. Each lookup that takes a sky code from the caller uses
 * row 0 when the code is out of range.
 */
package nordaria.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.R;

import nordaria.db.DbManager;
import nordaria.db.DbUpgrader;
import nordaria.db.SqlDatabase;

public class WeatherConditions {
	/**
	 * Null until setup runs, and getCurrentWeather returns null while it is.
	 */
	public DbManager source = null;
	
	/**
	 * Keeps no state, so setup must be called before getCurrentWeather can return a database.
	 */
	public WeatherConditions(Context context) {
	}

	/**
	 * The manager comes from DbUpgrader.getInstance for current and replaces any manager set by an
	 * earlier call.
	 */
	public void setup(SqlDatabase current, SqlDatabase updated, Context context) {
		this.source = DbUpgrader.getInstance(context, current);
	}
	
	public SqlDatabase getCurrentWeather() {
		// Null before setup, otherwise whatever database the manager reports.
		return (this.source != null ? this.source.getDb() : null);
	}
	

	/**
	 * Both columns of row 0 in dayNightIcons use this id, so an unknown sky code shows the same
	 * icon for either value of isDNight.
	 */
	public static final int noDataIcon = R.drawable.wip_nodata;
	/**
	 * A single row, and getFallbackIcon returns its first entry.
	 */
	public static int[][] fallbackIcons = {{R.drawable.weather_card_bg_unknow, R.drawable.weather_card_bg_unknow}};
	/**
	 * 48 rows, one per sky code 0..47, matching the rows of conditionLabels. Column 0 is used when
	 * isDNight is false and column 1 when it is true, and most rows repeat one drawable in both
	 * columns.
	 */
	public static int[][] dayNightIcons = {{noDataIcon, noDataIcon},
		{R.drawable.wip_app_00_d, R.drawable.wip_app_00_n},
		{R.drawable.wip_app_01_d, R.drawable.wip_app_01_n},
		{R.drawable.wip_app_02, R.drawable.wip_app_02},
		{R.drawable.wip_app_04, R.drawable.wip_app_04},
		{R.drawable.wip_app_05, R.drawable.wip_app_05},
		{R.drawable.wip_app_06, R.drawable.wip_app_06},
		{R.drawable.wip_app_07, R.drawable.wip_app_07},
		{R.drawable.wip_app_08, R.drawable.wip_app_08},
		{R.drawable.wip_app_09, R.drawable.wip_app_09},
		{R.drawable.wip_app_10, R.drawable.wip_app_10},
		{R.drawable.wip_app_11, R.drawable.wip_app_11},
		{R.drawable.wip_app_12, R.drawable.wip_app_12},
		{R.drawable.wip_app_13, R.drawable.wip_app_13_n},
		{R.drawable.wip_app_14, R.drawable.wip_app_14},
		{R.drawable.wip_app_15, R.drawable.wip_app_15},
		{R.drawable.wip_app_16, R.drawable.wip_app_16},
		{R.drawable.wip_app_17, R.drawable.wip_app_17},
		{R.drawable.wip_app_18, R.drawable.wip_app_18},
		{R.drawable.wip_app_19, R.drawable.wip_app_19},
		{R.drawable.wip_app_20, R.drawable.wip_app_20},
		{R.drawable.wip_app_21, R.drawable.wip_app_21},
		{R.drawable.wip_app_22, R.drawable.wip_app_22},
		{R.drawable.wip_app_23, R.drawable.wip_app_23_n},
		{R.drawable.wip_app_24, R.drawable.wip_app_24},
		{R.drawable.wip_app_25, R.drawable.wip_app_25},
		{R.drawable.wip_app_26, R.drawable.wip_app_26},
		{R.drawable.wip_app_27, R.drawable.wip_app_27},
		{R.drawable.wip_app_28, R.drawable.wip_app_28},
		{R.drawable.wip_app_29, R.drawable.wip_app_29},
		{R.drawable.wip_app_30, R.drawable.wip_app_30},
		{R.drawable.wip_app_31, R.drawable.wip_app_31},
		{R.drawable.wip_app_32, R.drawable.wip_app_32},
		{R.drawable.wip_app_33, R.drawable.wip_app_33},
		{R.drawable.wip_app_34, R.drawable.wip_app_34},
		{R.drawable.wip_app_35, R.drawable.wip_app_35},
		{R.drawable.wip_app_36, R.drawable.wip_app_36},
		{R.drawable.wip_app_37, R.drawable.wip_app_37},
		{R.drawable.wip_app_38, R.drawable.wip_app_38},
		{R.drawable.wip_app_39, R.drawable.wip_app_39},
		{R.drawable.wip_app_40, R.drawable.wip_app_40},
		{R.drawable.wip_app_00_d, R.drawable.wip_app_00_n},
		{R.drawable.wip_app_02, R.drawable.wip_app_02},
		{noDataIcon, noDataIcon},
		{R.drawable.wip_app_18, R.drawable.wip_app_18},
		{R.drawable.wip_app_04, R.drawable.wip_app_04},
		{R.drawable.wip_app_05, R.drawable.wip_app_05},
		{R.drawable.wip_app_06, R.drawable.wip_app_06}};
	/**
	 * One label per sky code, with the same 48-row indexing as dayNightIcons and whiteIcons, and
	 * read by getConditionLabel.
	 */
	public static String[] conditionLabels = new String[]  {"未知", 
		"晴天", "多云", "阴", "雾", "大雾", "霾", "小雨", "中雨", "大雨", "暴雨", 
		"大暴雨", "特大暴雨", "阵雨", "冻雨", "雷阵雨", "雷阵雨伴有冰雹", "冰雹", "雨夹雪", 
		"小雪", "中雪", "大雪", "暴雪", "阵雪", "浮尘", "扬沙", "沙尘暴", "强沙尘暴", 
	    "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", 
	    "中到大雪", "大到暴雪", "风", "大风", "飓风", "热带风暴", "龙卷风", "热", "冷", "未知", "浓雾", "强浓雾", "特强浓雾", "重度霾"};
	/**
	 * The 57 positions here are text indexes, not sky codes, and are turned into sky codes through
	 * textToSkyCode. That array has exactly one entry per position, so adding a name here needs a
	 * matching entry there.
	 */
	public static final String[] conditionNames = new String[] {"未知", 
		"晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "冰雹", "雨夹雪", "小雨", "中雨", "大雨", "暴雨", 
		"大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨", "沙尘暴", "小到中雨", "中到大雨", 
		"大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "小雪到中雪", "中雪到大雪", 
		"大雪到暴雪", "浮尘", "扬沙", "强沙尘暴", "大雾", "霾", "大部晴朗", "局部阵雨", "短暂阵雨", 
		"雷雨", "雨", "小雨到中雨", "中雨到大雨", "大雨到暴雨", "风", "大风", "飓风", "热带风暴", "龙卷风", 
		"未知", "浓雾", "强浓雾", "特强浓雾", "重度霾"};
	/**
	 * A white variant indexed by the same 48 sky codes as dayNightIcons.
	 */
	public static int[][] whiteIcons = new int[][] {{R.drawable.wip_white_nodata, R.drawable.wip_white_nodata},
		{R.drawable.wip_white_app_00_d, R.drawable.wip_white_app_00_n},
		{R.drawable.wip_white_app_01_d, R.drawable.wip_white_app_01_n},
		{R.drawable.wip_white_app_02, R.drawable.wip_white_app_02},
		{R.drawable.wip_white_app_18, R.drawable.wip_white_app_18},
		{R.drawable.wip_white_app_35, R.drawable.wip_white_app_35},
		{R.drawable.wip_white_app_36, R.drawable.wip_white_app_36},
		{R.drawable.wip_white_app_07, R.drawable.wip_white_app_07},
		{R.drawable.wip_white_app_08, R.drawable.wip_white_app_08},
		{R.drawable.wip_white_app_09, R.drawable.wip_white_app_09},
		{R.drawable.wip_white_app_10, R.drawable.wip_white_app_10},
		{R.drawable.wip_white_app_11, R.drawable.wip_white_app_11},
		{R.drawable.wip_white_app_12, R.drawable.wip_white_app_12},
		{R.drawable.wip_white_app_03, R.drawable.wip_white_app_03_n},
		{R.drawable.wip_white_app_19, R.drawable.wip_white_app_19},
		{R.drawable.wip_white_app_04, R.drawable.wip_white_app_04},
		{R.drawable.wip_white_app_05, R.drawable.wip_white_app_05},
		{R.drawable.wip_white_app_47, R.drawable.wip_white_app_47},
		{R.drawable.wip_white_app_06, R.drawable.wip_white_app_06},
		{R.drawable.wip_white_app_14, R.drawable.wip_white_app_14},
		{R.drawable.wip_white_app_15, R.drawable.wip_white_app_15},
		{R.drawable.wip_white_app_16, R.drawable.wip_white_app_16},
		{R.drawable.wip_white_app_17, R.drawable.wip_white_app_17},
		{R.drawable.wip_white_app_13, R.drawable.wip_white_app_13_n},
		{R.drawable.wip_white_app_32, R.drawable.wip_white_app_32},
		{R.drawable.wip_white_app_33, R.drawable.wip_white_app_33},
		{R.drawable.wip_white_app_20, R.drawable.wip_white_app_20},
		{R.drawable.wip_white_app_34, R.drawable.wip_white_app_34},
		{R.drawable.wip_white_app_08, R.drawable.wip_white_app_08},
		{R.drawable.wip_white_app_09, R.drawable.wip_white_app_09},
		{R.drawable.wip_white_app_10, R.drawable.wip_white_app_10},
		{R.drawable.wip_white_app_11, R.drawable.wip_white_app_11},
		{R.drawable.wip_white_app_12, R.drawable.wip_white_app_12},
		{R.drawable.wip_white_app_15, R.drawable.wip_white_app_15},
		{R.drawable.wip_white_app_16, R.drawable.wip_white_app_16},
		{R.drawable.wip_white_app_17, R.drawable.wip_white_app_17},
		{R.drawable.wip_white_app_42, R.drawable.wip_white_app_42},
		{R.drawable.wip_white_app_43, R.drawable.wip_white_app_43},
		{R.drawable.wip_white_app_44, R.drawable.wip_white_app_44},
		{R.drawable.wip_white_app_45, R.drawable.wip_white_app_45},
		{R.drawable.wip_white_app_46, R.drawable.wip_white_app_46},
		{R.drawable.wip_white_app_00_d, R.drawable.wip_white_app_00_n},
		{R.drawable.wip_white_app_02, R.drawable.wip_white_app_02},
		{R.drawable.wip_white_nodata, R.drawable.wip_white_nodata},
		{R.drawable.wip_white_app_18, R.drawable.wip_white_app_18},
		{R.drawable.wip_white_app_35, R.drawable.wip_white_app_35},
		{R.drawable.wip_white_app_35, R.drawable.wip_white_app_35},
		{R.drawable.wip_white_app_36, R.drawable.wip_white_app_36}};
	/**
	 * Holds the array object dayNightIcons referred to at class load. Reassigning dayNightIcons
	 * later would not change it, while the unknown-text path in getIconByText reads dayNightIcons
	 * directly.
	 */
	public static final int[][] iconTable = dayNightIcons;
	// Sky code row for each conditionNames index, so a text index can be used on the sky code tables
	private static final int[] textToSkyCode = {0, 1, 2, 3, 13, 15, 16, 17, 18, 7,
		8, 9, 10, 11, 12, 23, 19, 20, 21, 22,
		4, 14, 26, 28, 29, 30, 31, 32, 33, 34,
		35, 33, 34, 35, 24, 25, 27, 5, 6, 1,
		13, 13, 15, 7, 28, 29, 30, 36, 37, 38,
		39, 40, 0, 44, 45, 46, 47};

	// Looks the icon up by weather text; falls back to the sky code when the text is not known
	public static int getIconByText(String weatherText, final int skyCode, boolean isDNight) {
		// true selects column 1 of the icon pair, false selects column 0.
		final int sign = isDNight ? 1 : 0;
		int i = indexOfCondition(weatherText);
		// The text index is turned into a sky code row through textToSkyCode before iconTable is read.
		if (i == -1 || i >= textToSkyCode.length) {
			// Text with no match but skyCode 7 gives dayNightIcons[7][sign]; a skyCode of -1 or 48
			// gives row 0, column 0.
			return (skyCode > -1 && skyCode < dayNightIcons.length ? dayNightIcons[skyCode][sign] : dayNightIcons[0][0]);
		}
		// Example: "雷雨" normalizes to "雷阵雨" at position 5, and textToSkyCode[5] is 15, so the icon
		// comes from row 15.
		return iconTable[textToSkyCode[i]][sign];
	}
	public static int getIcon(int skyCode, boolean isDNight) {
		final int sign = isDNight ? 1 : 0;
		// An out-of-range code such as -1 or 48 returns column 0 of row 0 whatever isDNight is.
		return skyCode > -1 && skyCode < dayNightIcons.length ? dayNightIcons[skyCode][sign] : dayNightIcons[0][0];
	}

	public static int getWhiteIcon(int skyCode, boolean isDNight) {
		final int sign = isDNight ? 1 : 0;
		// Unlike getIcon, the out-of-range case still uses sign to pick the column of row 0.
		return skyCode > -1 && skyCode < whiteIcons.length ? whiteIcons[skyCode][sign] : whiteIcons[0][sign];
	}

	public static String getConditionLabel(final int skyCode) {
		// Codes outside 0..47 give the first label.
		return skyCode > -1 && skyCode < conditionLabels.length ? conditionLabels[skyCode] : conditionLabels[0];
	}
	
	public static int getDefaultIcon(int skyCode, boolean isDNight) {
		// Returns exactly what getIcon returns for the same arguments.
		return getIcon(skyCode, isDNight);
	}

	public static int getFallbackIcon(boolean forWallpaper, int opacity) {
		// Returns the same id for any arguments.
		return fallbackIcons[0][0];
	}

	public static int indexOfCondition(String condition) {
		// Null or empty text skips matching and returns -1.
		if (!TextUtils.isEmpty(condition)) {
			final int bound = conditionNames.length;
			// only the part before "转" counts
			String[] daySplit = condition.split("转");
			// "A转B" splits into ["A","B"] and keeps "A". A leading 转 leaves an empty first part
			// that matches nothing. A trailing 转 yields one element, because split drops trailing
			// empty strings, so the whole text including 转 is matched and fails.
			if (daySplit != null && daySplit.length > 1) {
				condition = daySplit[0];
			}
			// Aliases are rewritten before matching, so "雨" resolves to "小雨" at position 9 rather
			// than to its own entry at 43.
			final String input = normalizeCondition(condition);

			// Exact string comparison; the first equal entry wins, so a name listed twice, such as
			// "未知" at 0 and 52, always resolves to the lower position.
			for (int i = 0; i < bound; i += 1) {
				if (conditionNames[i].equals(input)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Rewrites a fixed set of alternative texts to names found in conditionNames. Any other text,
	 * including null, is returned unchanged, because each equals check is made on the literal.
	 */
	public static String normalizeCondition(final String input) {
		if ("雨".equals(input)) {
			return "小雨";
		}
		if ("小雨到中雨".equals(input)) {
			return "小到中雨";
		}
		if ("中雨到大雨".equals(input)) {
			return "中到大雨";
		}
		if ("大雨到暴雨".equals(input)) {
			return "大到暴雨";
		}
		if ("短暂阵雨".equals(input) || "局部阵雨".equals(input)) {
			return "阵雨";
		}
		if ("雷雨".equals(input)) {
			return "雷阵雨";
		}
		if ("大部晴朗".equals(input)) {
			return "晴";
		}
		if ("热".equals(input)) {
			return "晴";
		}
		if ("冷".equals(input)) {
			return "阴";
		}
		return input;
	}
}
