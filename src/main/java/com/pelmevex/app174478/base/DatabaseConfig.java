/*
 * Sets up ActiveAndroid with an explicit list of model classes. init builds a Configuration from
 * the context, adds every class in entityClasses and initializes the library with it. It therefore
 * has to run before any of these models is read or saved.
 */
package com.pelmevex.app174478.base;

import android.content.Context;

import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.ViewHistoryItemEntity;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.DiscoverViewStateEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.ForumViewStateEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.forum.SearchHistoryItemEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.entity.login.UserLoginEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.PublishVideoEntity;
import com.pelmevex.app174478.entity.pai.TempVideoEntity;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;

public class DatabaseConfig {
    /**
     * Nested entities such as Forum_PublishEntity.ForumImagePathEntity are listed on their own
     * because each is a separate model class; a class missing from this array is not passed to the
     * configuration.
     */
    private static final Class<?>[] entityClasses = {UserDataEntity.class,
            UserLoginEntity.class, Forum_PublishEntity.class,
            Forum_PublishEntity.ForumImagePathEntity.class, Pai_PublishEntity.ImagePathEntity.class,
            Pai_PublishEntity.class, ViewHistoryItemEntity.class,
            SearchHistoryItemEntity.class, MyDraftEntity.class,
            MyDraftEntity.ImageEntity.class, MyDraftEntity.DraftTopic.class,
            TempVideoEntity.class, PublishVideoEntity.class, AddImgTextEntity.class, ForumQiNiuKeyEntity.class,
            ForumViewStateEntity.class, ThemeTypeEntity.TypesBean.class, DiscoverViewStateEntity.class,
            CityInfoEntity.class};

    public static void init(Context context) {
        com.activeandroid.Configuration.Builder builder = new com.activeandroid.Configuration.Builder(context);
        builder.addModelClasses(entityClasses);
        com.activeandroid.ActiveAndroid.initialize(builder.create());
    }

}
