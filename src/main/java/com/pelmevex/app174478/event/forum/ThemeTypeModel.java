package com.pelmevex.app174478.event.forum;

import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;

/**
 * Bus event carrying the theme types of a forum to its list screen.
 */
public class ThemeTypeModel {
    private ThemeTypeEntity themeType;

    public ThemeTypeEntity getThemeType() {
        return themeType;
    }

    public void setThemeType(ThemeTypeEntity themeType) {
        this.themeType = themeType;
    }
}
