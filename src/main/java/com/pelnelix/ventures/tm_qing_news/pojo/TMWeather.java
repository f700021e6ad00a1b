/*
 * Gson maps the nested data.weather.now object and keeps temperature and weather as text. Any
 * level can be null when the reply lacks it, so each step of dataBean.weather.nowWeather needs a
 * null check.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the weather service.
 */
public class TMWeather {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        @SerializedName("weather")
        public Weather weather;
    }

    public static class Weather {
        @SerializedName("now")
        public NowWeather nowWeather;
    }

    public static class NowWeather {
        @SerializedName("temperature")
        public String temperature;
        @SerializedName("weather")
        public String weather;
    }
}
