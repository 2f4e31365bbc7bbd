/*
 * Serves both as an element of the city search answer and as a row of the CityInfo table. It
 * extends ActiveAndroid's Model, and each Column annotation maps a field to the named column, so a
 * city from the search can be saved as it is.
 */
package com.pelmevex.app174478.entity.weather;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A city of the weather city search; the cities the user picked are stored with
 * ActiveAndroid.
 */
@Table(name = "CityInfo")
public class CityInfoEntity extends Model {
    @Column(name = "city_id")
    private String city_id;
    @Column(name = "city_name")
    private String city_name;
    @Column(name = "province")
    private String province;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
