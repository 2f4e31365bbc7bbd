/*
 * Keeps Serializable objects as one file per key under the app cache folder, through a single
 * instance created from the application context. fileFor maps each key to a file name through
 * FileNameUtils.hash. put writes with Java serialization and getAsObject reads back. Both are
 * synchronized on the instance, so their calls do not overlap.
 */
package com.pelmevex.app174478.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以文件保存可序列化对象的缓存（应用缓存目录下的 DataCache 目录，每个键一个文件）。
 */
public class DataCache {

    private static DataCache instance;

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    public static synchronized DataCache get(Context context) {
        if (instance == null) {
            // Only the folder is kept, taken from the application context, so the singleton holds
            // no Activity.
            File dir = new File(context.getApplicationContext().getCacheDir(), "DataCache");
            dir.mkdirs();
            instance = new DataCache(dir);
        }
        return instance;
    }

    private File fileFor(String key) {
        return new File(dir, FileNameUtils.hash(key));
    }

    /**
     * 保存对象（覆盖同键的旧值），失败时只打印
     */
    public synchronized void put(String key, Serializable value) {
        // The folder is created again here in case it was removed after the instance was built.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            out.writeObject(value);
        } catch (Exception e) {
            LogUtil.e("DataCache", "put " + key + " : " + e);
            // On a failed write, for example a value that is not fully serializable, the file is
            // deleted so a later read finds nothing rather than a partial object.
            fileFor(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 读取对象，没有或无法读取时为 null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            // The caller must cast the result. A missing file, a class mismatch or corrupt data
            // all come back as null.
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("DataCache", "getAsObject " + key + " : " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
