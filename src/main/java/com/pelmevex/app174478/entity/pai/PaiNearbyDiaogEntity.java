package com.pelmevex.app174478.entity.pai;

/**
 * Bus event of the nearby filter dialog: the chosen positions of the gender, age and time range
 * options.
 */
public class PaiNearbyDiaogEntity {
    private int sex_target;
    private int age_target;
    private int time_target;

    public PaiNearbyDiaogEntity(int sex_target, int age_target, int time_target) {
        this.sex_target = sex_target;
        this.age_target = age_target;
        this.time_target = time_target;
    }

    public int getSex_target() {
        return sex_target;
    }

    public int getAge_target() {
        return age_target;
    }

    public int getTime_target() {
        return time_target;
    }
}
