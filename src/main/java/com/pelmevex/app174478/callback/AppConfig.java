/*
 * Computes app-wide constants once, when the class is first used. These are resource strings read
 * through the MyApplication instance, a user-agent string, a hashed device key and the screen
 * size. They also include a tree of directories under the external storage root, named after the
 * app's pinyin name, and a parallel tree under the public Pictures directory. Fields are
 * initialized in text order, so each derived value must follow the fields it concatenates.
 */
package com.pelmevex.app174478.callback;

import android.os.Build;
import android.os.Environment;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.util.ResourceUtil;

import java.io.File;

/**
 * <p>
 * 文件: AppConfig.java
 * <p>
 * 描述: app相关配置
 */
public class AppConfig {

    /**
     * All fields are computed once, when AppConfig is first touched, so
     * MyApplication.getInstance() must already return the application by then. croppedPhotoPath is the
     * only mutable field here and stays null until something assigns it.
     */
    public static String croppedPhotoPath;
    
    /**
     * app拼音名称
     */
    public final static String appPinyinName = MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin);
    /**
     * 主题名称
     */
    public final static String themeName = MyApplication.getInstance().getResources().getString(R.string.theme);
    public final static String qiniuBucket = MyApplication.getInstance().getResources().getString(R.string.qiniu_bucket);
    /**
     * A fixed leading tag, then the pinyin name and fixed browser tokens, each segment closed by a
     * semicolon.
     */
    public final static String baseUserAgent = "QianFan;" + appPinyinName + ";Android;Mozilla/5.0;AppleWebkit/533.1;";
    /**
     * Model, brand and SDK level are joined with no separator, then every space in the whole
     * string is removed, including any in the app name. Model "A 1", brand "b" and SDK 30 give a
     * tail of "A1b30;".
     */
    public final static String userAgent = (baseUserAgent
            + Build.MODEL + Build.BRAND + Build.VERSION.SDK_INT
            + ";").replace(" ", "");
    
    /**
     * 获取app版本名
     */
    public final static String appVersionName = MyApplication.getInstance().getResources()
            .getString(R.string.versionName);
    
    /**
     * Kept as a String read from resources, so a numeric comparison needs a parse first.
     */
    public final static String appVersionCode = MyApplication.getInstance().getResources()
            .getString(R.string.versionCode);

    /**
     * 设备标识（版本名、产品名、网络类型与设备id的哈希）
     */
    public final static String deviceIdHash = FileNameUtils
            .hashKey(appVersionName + Build.PRODUCT + MyApplication.getNetworkType()
                    + MyApplication.getDeviceId_2());
    /**
     * Width and height are read once at class load and never refreshed, since both fields are
     * final.
     */
    public final static int screenWidth = ResourceUtil.getScreenWidth(MyApplication
            .getInstance());
    public final static int screenHeight = ResourceUtil.getScreenHeight(MyApplication
            .getInstance());

    /**
     * 社区条约文本
     */
    public final static String termsText = MyApplication.getInstance().getResources()
            .getString(R.string.tiaokuan);

    /**
     * 获取外部储存路径
     */
    public final static String externalStoragePath = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * app根目录
     */
    public final static String appRootDir = externalStoragePath + File.separator
            + appPinyinName + File.separator;

    /**
     * 视频缩略存储地址
     */
    public final static String videoImageCacheDir = appRootDir
            + "video_image_cache" + File.separator;

    /**
     * 录制视频存储地址
     */
    public final static String videoRecordDir = appRootDir + "video_record"
            + File.separator;

    /**
     * 拍照存储地址
     */
    public final static String takePhotoDir = appRootDir + "take_photo"
            + File.separator;
    /**
     * 视频本地存储地址
     */
    public final static String localVideoDir = appRootDir + "video_local"
            + File.separator;
    
    /**
     * 视频封面存储地址
     */
    public final static String videoCoverDir = appRootDir + "video_cover" + File.separator;

    /**
     * 临时文件目录
     */
    public final static String tempDir = appRootDir + "temp" + File.separator;

    /**
     * 下载的图片存储目录
     */
    public final static String imagesDir = appRootDir + "images"
            + File.separator;

    /**
     * 下载的APP存储目录
     */
    public final static String apkDir = appRootDir + "apk" + File.separator;

    /**
     * A root separate from appRootDir: the shared Pictures directory, so files under it live
     * outside the app's own tree.
     */
    public final static String publicPicturesPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath();

    public final static String picturesAppDir = publicPicturesPath
            + File.separator + appPinyinName + File.separator;

    /**
     * With pinyin name "abc", this is the Pictures path + "/abc/temp/".
     */
    public final static String picturesTempDir = picturesAppDir + "temp"
            + File.separator;
    
    /**
     * 语音文件存储地址
     */
    public final static String voiceDir = appRootDir + "voice" + "/";

    /**
     * Reads app_name_pinyin again instead of using appPinyinName, with the same result: "abc"
     * gives picturesTempDir + "abc_face.jpg".
     */
    public final static String faceImagePath = AppConfig.picturesTempDir
            + MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin)
            + "_face.jpg";

    /**
     * Same pattern as faceImagePath with an "_zxing.jpg" suffix, so both files share
     * picturesTempDir.
     */
    public final static String zxingImagePath = AppConfig.picturesTempDir
            + MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin)
            + "_zxing.jpg";
}
