// Stand-in for citypicker (com.lljjcoder, not served): how a CityPickerView looks and what it starts
// on.
package com.lljjcoder.citywheel;

public class CityConfig {

    private final String confirmTextColor;
    private final String defaultProvinceName;
    private final String defaultCityName;
    private final String defaultDistrict;

    private CityConfig(Builder builder) {
        confirmTextColor = builder.confirmTextColor;
        defaultProvinceName = builder.province;
        defaultCityName = builder.city;
        defaultDistrict = builder.district;
    }

    /** Colour of the confirm button, as "#RRGGBB". */
    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public static class Builder {
        private String confirmTextColor = "#0000FF";
        private String province;
        private String city;
        private String district;

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
