// Stand-in for ActiveAndroid (not served): database configuration (context + model classes).
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Configuration {
    /**
     * The database name and version are fixed in this stub, unlike ActiveAndroid, whose
     * Configuration.Builder can set them and otherwise reads them from the manifest's meta-data.
     */
    static final String DATABASE_NAME = "Application.db";
    static final int DATABASE_VERSION = 1;

    private final Context context;
    private final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = Collections.unmodifiableList(modelClasses);
    }

    Context getContext() {
        return context;
    }

    List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Registers model classes; each must extend {@link Model}. */
        public Builder addModelClasses(Class<?>... classes) {
            for (Class<?> type : classes) {
                if (!Model.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getName() + " does not extend " + Model.class.getName());
                }
                @SuppressWarnings("unchecked")
                Class<? extends Model> modelType = (Class<? extends Model>) type;
                if (!modelClasses.contains(modelType)) {
                    modelClasses.add(modelType);
                }
            }
            return this;
        }

        public Configuration create() {
            return new Configuration(context, new ArrayList<Class<? extends Model>>(modelClasses));
        }
    }
}
