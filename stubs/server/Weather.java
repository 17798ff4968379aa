// Stand-in backend: the weather and city endpoints (/api/weather/...). Each reply is assembled per
// request from data/ (cities, climates, now, daily, hourly, warnings, indices) for the asked city and date.
// Replies under /api/weather/ are the inner object: the client wraps them as {"result":...}.

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Weather {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The day detail's pubTime, as WeatherDetailPager parses it (ISO, with 'T' and the zone). */
    private static final DateTimeFormatter ISO_ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final String DETAIL_URL = "https://api.weather.example/api/weather/detail";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] LEVEL_COLORS = {"#1E90FF", "#FFD700", "#FF8C00", "#FF0000"};
    private static final String PUBLISHER = "中央气象台";

    private final Map<String, String[]> cities = new LinkedHashMap<>();
    private final Map<Integer, String> climates = new HashMap<>();
    private final Map<String, String[]> now = new HashMap<>();
    private final Map<String, List<String[]>> daily = new HashMap<>();
    /** Yesterday's record per city (offset -1), listed by the forecast card and the day detail. */
    private final Map<String, List<String[]>> past = new HashMap<>();
    private final Map<String, String[]> hourly = new HashMap<>();
    private final Map<String, List<String[]>> warnings = new HashMap<>();
    private final Map<String, List<String[]>> indices = new HashMap<>();

    Weather(DataFiles files) throws IOException {
        for (String[] r : files.records("cities.txt")) cities.put(r[0], r);
        for (String[] r : files.records("climates.txt")) climates.put(Integer.parseInt(r[0]), r[1]);
        for (String[] r : files.records("now.txt")) now.put(r[0], r);
        for (String[] r : files.records("daily.txt")) (r[1].startsWith("-") ? past : daily).computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
        for (String[] r : files.records("hourly.txt")) hourly.put(r[0], r);
        for (String[] r : files.records("warnings.txt")) warnings.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
        for (String[] r : files.records("indices.txt")) indices.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
    }

    // ---- endpoints ----

    /** GET /api/weather/homepage?act=210&situs=: the cards of today's page for the city. */
    StandInServer.Reply homePage(StandInServer.Req req) {
        String situs = req.param("situs");
        String[] city = cities.get(situs);
        if (city == null) return unknownCity(situs);
        String[] obs = now.get(situs);
        List<String[]> days = daily.get(situs);
        LocalDateTime time = LocalDateTime.now();
        LocalDate today = time.toLocalDate();
        String[] day0 = days.get(0);
        String[] day1 = days.get(1);
        int aqi = Integer.parseInt(obs[12]);

        List<Object> items = new ArrayList<>();
        items.add(card(111, city,
                "todayShort", shortClimate(day0),
                "today", dayText(day0),
                "todayAct", detailUrl(situs, today),
                "tomorrow", dayText(day1),
                "tomorrowAct", detailUrl(situs, today.plusDays(1)),
                "todayCode", Integer.parseInt(obs[1]),
                "todayWindDesc", obs[6] + obs[7],
                "temperature", obs[2],
                "feelsLike", obs[3] + "℃",
                "aqi", Json.obj("text", aqiLevel(aqi) + " " + aqi),
                "pubTime", time.withMinute(0).withSecond(0).withNano(0).format(DATE_TIME),
                "publisher", PUBLISHER,
                "isNight", isNight(obs, time.toLocalTime()),
                "warning", warningList(situs, false)));
        List<Object> aqiDays = new ArrayList<>();
        for (String[] d : days) {
            int dayAqi = Integer.parseInt(d[8]);
            LocalDate date = today.plusDays(Integer.parseInt(d[1]));
            aqiDays.add(Json.obj("dateName", dateName(today, date), "date", date.format(DateTimeFormatter.ofPattern("MM/dd")),
                    "title", aqiLevel(dayAqi), "aqi", dayAqi, "color", aqiColor(dayAqi), "dateStr", date.format(DATE)));
        }
        items.add(card(130, city, "title", "空气质量预报", "description", "今日空气" + aqiLevel(aqi),
                "isDetail", true, "items", aqiDays));
        items.add(card(140, city, "sun", Json.obj("sunrise", obs[10] + ":00", "sunset", obs[11] + ":00"),
                "windDirection", obs[6], "humidity", obs[4] + "%", "pressure", obs[5] + "hPa",
                "windScale", obs[7], "visibility", obs[8] + "km", "uv", obs[9]));
        List<Object> cityIndices = new ArrayList<>();
        for (String[] index : indices.getOrDefault(situs, new ArrayList<>())) {
            cityIndices.add(Json.obj("title", index[3], "text", index[4]));
        }
        items.add(card(141, city, "title", "生活指数", "indices", cityIndices));
        List<Object> future = new ArrayList<>();
        for (String[] d : fromYesterday(situs)) {
            LocalDate date = today.plusDays(Integer.parseInt(d[1]));
            int dayCode = Integer.parseInt(d[2]);
            int nightCode = Integer.parseInt(d[3]);
            future.add(Json.obj("dateStr", date.format(DATE), "dateName", dateName(today, date),
                    "act", detailUrl(situs, date),
                    "temp", Json.obj("height", Integer.parseInt(d[4]), "low", Integer.parseInt(d[5])),
                    "climate", Json.obj("id", dayCode, "shortName", climate(dayCode), "name", climate(dayCode)),
                    "nightClimate", Json.obj("id", nightCode, "shortName", climate(nightCode), "name", climate(nightCode)),
                    "winds", Json.obj("direction", d[6], "grade", d[7])));
        }
        items.add(card(200, city, "future", Json.obj("items", future)));
        items.add(hourlyCard(city, obs, time));
        return StandInServer.Reply.ok(Json.obj("cityCode", situs, "items", items));
    }

    /** GET /api/weather/situs?situs=: the city manager card (now, air, daily). */
    StandInServer.Reply cityCard(StandInServer.Req req) {
        String situs = req.param("situs");
        if (!cities.containsKey(situs)) return unknownCity(situs);
        String[] obs = now.get(situs);
        int aqi = Integer.parseInt(obs[12]);
        LocalDate today = LocalDate.now();
        List<Object> days = new ArrayList<>();
        for (String[] d : daily.get(situs)) {
            days.add(Json.obj("dateStr", today.plusDays(Integer.parseInt(d[1])).format(DATE),
                    "temp", Json.obj("low", Integer.parseInt(d[5]), "height", Integer.parseInt(d[4])),
                    "climate", Json.obj("id", Integer.parseInt(d[2]))));
        }
        return StandInServer.Reply.ok(Json.obj(
                "current", Json.obj("code", obs[1], "temp", obs[2] + "°"),
                "air", Json.obj("text", aqiLevel(aqi), "color", aqiColor(aqi)),
                "daily", days));
    }

    /** GET /api/weather/warning?situs=: the warnings in force for the city. */
    StandInServer.Reply warnings(StandInServer.Req req) {
        String situs = req.param("situs");
        if (!cities.containsKey(situs)) return unknownCity(situs);
        return StandInServer.Reply.ok(Json.obj("items", warningList(situs, true)));
    }

    /** GET /api/weather/air?situs=: AQI now (ranked among the known cities), by hour and by day. */
    StandInServer.Reply air(StandInServer.Req req) {
        String situs = req.param("situs");
        String[] city = cities.get(situs);
        if (city == null) return unknownCity(situs);
        String[] obs = now.get(situs);
        int aqi = Integer.parseInt(obs[12]);
        int better = 0;
        int worse = 0;
        for (String[] other : now.values()) {
            int otherAqi = Integer.parseInt(other[12]);
            if (otherAqi < aqi) better++;
            if (otherAqi > aqi) worse++;
        }
        int beatRate = now.size() > 1 ? worse * 100 / (now.size() - 1) : 100;
        LocalDateTime time = LocalDateTime.now();
        String[] hourAqi = hourly.get(situs)[3].split(",");
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            LocalDateTime at = time.withMinute(0).withSecond(0).withNano(0).plusHours(i);
            int value = Integer.parseInt(hourAqi[at.getHour()]);
            hours.add(Json.obj("datetime", at.format(DATE_TIME), "aqi", value, "title", aqiLevel(value), "color", aqiColor(value)));
        }
        List<Object> days = new ArrayList<>();
        for (String[] d : daily.get(situs)) {
            LocalDate date = time.toLocalDate().plusDays(Integer.parseInt(d[1]));
            int value = Integer.parseInt(d[8]);
            days.add(Json.obj("dateStr", date.format(DATE), "dateName", dateName(time.toLocalDate(), date),
                    "title", aqiLevel(value), "aqi", value, "color", aqiColor(value)));
        }
        return StandInServer.Reply.ok(Json.obj(
                "situsName", city[1],
                "current", Json.obj("text", aqiLevel(aqi), "aqi", aqi, "color", aqiColor(aqi), "title", "空气质量指数",
                        "pm25", Integer.parseInt(obs[13]), "pm10", Integer.parseInt(obs[14]), "o3", Integer.parseInt(obs[15]),
                        "so2", Integer.parseInt(obs[16]), "no2", Integer.parseInt(obs[17]), "co", Integer.parseInt(obs[18]),
                        "unitDesc", "μg/m³", "publish", time.format(DateTimeFormatter.ofPattern("HH:00")) + "发布",
                        "rank", Json.obj("ranking", String.valueOf(better + 1), "rankingTitle", "全国排名",
                                "beatRate", beatRate + "%", "beatRateDesc", "击败了" + beatRate + "%的城市")),
                "airHourly", Json.obj("title", "24小时空气质量", "items", hours),
                "forecast", Json.obj("title", "空气质量预报", "items", days)));
    }

    /** GET /api/weather/detail?situs=&date=: one day of the city, with the tab list of its days. */
    StandInServer.Reply dayDetail(StandInServer.Req req) {
        String situs = req.param("situs");
        String[] city = cities.get(situs);
        if (city == null) return unknownCity(situs);
        LocalDate today = LocalDate.now();
        String date = req.param("date") != null ? req.param("date") : today.format(DATE);
        String[] day = null;
        List<Object> tabs = new ArrayList<>();
        for (String[] d : fromYesterday(situs)) {
            String dateStr = today.plusDays(Integer.parseInt(d[1])).format(DATE);
            tabs.add(Json.obj("code", Integer.parseInt(d[2]), "date", dateStr));
            if (dateStr.equals(date)) day = d;
        }
        if (day == null) return StandInServer.Reply.error(StandInServer.NOT_FOUND, "no forecast for " + date);
        int aqi = Integer.parseInt(day[8]);
        int code = Integer.parseInt(day[2]);
        return StandInServer.Reply.ok(Json.obj(
                "situsName", city[1],
                "weather", Json.obj("code", code, "pubTime", ZonedDateTime.now().withMinute(0).withSecond(0).withNano(0).format(ISO_ZONED),
                        "publisher", PUBLISHER, "temperature", day[5] + "~" + day[4] + "℃", "text", shortClimate(day)),
                "daily", Json.obj("items", tabs),
                "feels", Json.arr(Json.obj("title", "风力", "text", day[6] + day[7]),
                        Json.obj("title", "空气质量", "text", aqiLevel(aqi) + " " + aqi)),
                "indices", Json.obj("items", indexGroups(situs))));
    }

    /** GET /api/weather/situs/hotCities: the cities marked hot, in data order. */
    StandInServer.Reply hotCities(StandInServer.Req req) {
        List<Object> hot = new ArrayList<>();
        for (String[] city : cities.values()) {
            if ("1".equals(city[6])) hot.add(Json.obj("name", city[1], "situs", city[0]));
        }
        return StandInServer.Reply.ok(Json.obj("items", Json.arr(Json.obj("title", "热门城市", "items", hot))));
    }

    /** GET /api/weather/situs/search?prefix=: cities whose name or pinyin starts with the prefix. */
    StandInServer.Reply search(StandInServer.Req req) {
        String prefix = req.param("prefix");
        if (prefix == null) return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "prefix missing");
        String lower = prefix.trim().toLowerCase(Locale.ROOT);
        List<Object> hits = new ArrayList<>();
        for (String[] city : cities.values()) {
            if (city[1].startsWith(prefix.trim()) || city[2].startsWith(lower)) {
                hits.add(Json.obj("name", city[1], "situs", city[0], "descript", city[3] + "，中国"));
            }
        }
        return StandInServer.Reply.ok(Json.obj("items", hits));
    }

    /** GET /api/weather/situs/locate?marsLat=&marsLng=: the known city nearest to the point. */
    StandInServer.Reply locate(StandInServer.Req req) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(req.param("marsLat"));
            lng = Double.parseDouble(req.param("marsLng"));
        } catch (NullPointerException | NumberFormatException e) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "marsLat/marsLng missing");
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : cities.values()) {
            double km = distanceKm(lat, lng, Double.parseDouble(city[4]), Double.parseDouble(city[5]));
            if (km < best) {
                best = km;
                nearest = city;
            }
        }
        return StandInServer.Reply.ok(Json.obj("situs", nearest[0], "name", nearest[1]));
    }

    // ---- helpers ----

    /** The city's indices in their groups, as the day detail lists them. */
    private List<Object> indexGroups(String situs) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (String[] index : indices.getOrDefault(situs, new ArrayList<>())) {
            groups.computeIfAbsent(index[1], k -> new ArrayList<>()).add(Json.obj("id", index[2], "name", index[3],
                    "level", index[4], "desc", index[5], "color", index[6], "favorite", false));
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((title, items) -> list.add(Json.obj("title", title, "isFavorite", false, "items", items)));
        return list;
    }

    private static StandInServer.Reply unknownCity(String situs) {
        return StandInServer.Reply.error(StandInServer.NOT_FOUND, "unknown situs " + situs);
    }

    /** A card: type, cityCode, cityName, then its own fields. */
    private static Map<String, Object> card(int type, String[] city, Object... fields) {
        Map<String, Object> card = Json.obj("type", type, "cityCode", city[0], "cityName", city[1]);
        card.putAll(Json.obj(fields));
        return card;
    }

    /** The 24 hours from now, with sunrise and sunset put in where they fall. */
    private Map<String, Object> hourlyCard(String[] city, String[] obs, LocalDateTime time) {
        String[] record = hourly.get(city[0]);
        String[] temps = record[1].split(",");
        String[] codes = record[2].split(",");
        LocalTime sunrise = LocalTime.parse(obs[10]);
        LocalTime sunset = LocalTime.parse(obs[11]);
        LocalDateTime start = time.withMinute(0).withSecond(0).withNano(0);
        List<Object> items = new ArrayList<>();
        int high = Integer.MIN_VALUE;
        int low = Integer.MAX_VALUE;
        for (int i = 0; i < 24; i++) {
            LocalDateTime at = start.plusHours(i);
            int temp = Integer.parseInt(temps[at.getHour()]);
            int code = Integer.parseInt(codes[at.getHour()]);
            high = Math.max(high, temp);
            low = Math.min(low, temp);
            items.add(hourItem(at, 1, code, temp, sunrise, sunset));
            for (LocalTime sunTime : new LocalTime[]{sunrise, sunset}) {
                if (sunTime.getHour() == at.getHour() && sunTime.getMinute() > 0) {
                    items.add(hourItem(at.withMinute(sunTime.getMinute()), sunTime == sunrise ? 2 : 3, code, temp, sunrise, sunset));
                }
            }
        }
        return card(300, city, "gmt", 8, "sun", sun(obs, time.toLocalDate()), "title", "24小时天气",
                "condition", "", "right", "", "temp", Json.obj("height", high, "low", low), "items", items);
    }

    /** type 1 hour, 2 sunrise, 3 sunset; dayType 1 day, 2 night. */
    private static Map<String, Object> hourItem(LocalDateTime at, int type, int code, int temp, LocalTime sunrise, LocalTime sunset) {
        boolean night = at.toLocalTime().isBefore(sunrise) || !at.toLocalTime().isBefore(sunset);
        String name = at.format(DateTimeFormatter.ofPattern("HH:mm"));
        return Json.obj("name", name, "time", at.format(DATE_TIME), "datetime", at.format(DATE_TIME),
                "type", type, "climate", code, "dayType", night ? 2 : 1, "temp", temp);
    }

    private List<Object> warningList(String situs, boolean full) {
        List<Object> list = new ArrayList<>();
        String today = LocalDate.now().format(DATE);
        for (String[] w : warnings.getOrDefault(situs, new ArrayList<>())) {
            int level = Integer.parseInt(w[1]);
            String pubtime = today + "T" + w[2] + ":00";
            list.add(full
                    ? Json.obj("levelIndex", level, "levelColors", Json.arr((Object[]) LEVEL_COLORS), "content", w[4],
                            "defend", w[5], "pubtime", pubtime, "title", w[3])
                    : Json.obj("title", w[3], "content", w[4], "defend", w[5], "color", LEVEL_COLORS[level], "pubtime", pubtime));
        }
        return list;
    }

    private static Map<String, Object> sun(String[] obs, LocalDate date) {
        return Json.obj("sunrise", date + " " + obs[10] + ":00", "sunset", date + " " + obs[11] + ":00");
    }

    private static boolean isNight(String[] obs, LocalTime time) {
        return time.isBefore(LocalTime.parse(obs[10])) || !time.isBefore(LocalTime.parse(obs[11]));
    }

    private String climate(int code) {
        return climates.getOrDefault(code, climates.get(0));
    }

    /** "晴" or "晴/多云" (day/night). */
    private String shortClimate(String[] day) {
        String dayName = climate(Integer.parseInt(day[2]));
        String nightName = climate(Integer.parseInt(day[3]));
        return dayName.equals(nightName) ? dayName : dayName + "/" + nightName;
    }

    private String dayText(String[] day) {
        return shortClimate(day) + " " + day[5] + "~" + day[4] + "℃";
    }

    /** The city's days from yesterday on: its past record, then its forecast. */
    private List<String[]> fromYesterday(String situs) {
        List<String[]> days = new ArrayList<>(past.getOrDefault(situs, new ArrayList<>()));
        days.addAll(daily.get(situs));
        return days;
    }

    private static String detailUrl(String situs, LocalDate date) {
        return DETAIL_URL + "?situs=" + situs + "&date=" + date.format(DATE);
    }

    private static String dateName(LocalDate today, LocalDate date) {
        if (date.equals(today)) return "今天";
        if (date.equals(today.plusDays(1))) return "明天";
        return WEEK[date.getDayOfWeek().getValue() - 1];
    }

    /** China's AQI bands. */
    static String aqiLevel(int aqi) {
        if (aqi <= 50) return "优";
        if (aqi <= 100) return "良";
        if (aqi <= 150) return "轻度污染";
        if (aqi <= 200) return "中度污染";
        if (aqi <= 300) return "重度污染";
        return "严重污染";
    }

    static String aqiColor(int aqi) {
        if (aqi <= 50) return "#00E400";
        if (aqi <= 100) return "#FFFF00";
        if (aqi <= 150) return "#FF7E00";
        if (aqi <= 200) return "#FF0000";
        if (aqi <= 300) return "#99004C";
        return "#7E0023";
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
