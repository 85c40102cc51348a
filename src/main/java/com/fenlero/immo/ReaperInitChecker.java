/*
 * Runs a one-shot diagnostic of how the host app wires up the Immo SDK and the ad, identifier and
 * helper libraries around it, turning each finding into a BaseComponentInfo record at level "i" or
 * "e". startChecks drives runAllChecks, which probes each optional library by calling into it
 * under a catch-all, inspects manifest entries through PackageManager, the APK's lib folders and
 * the native library directory, and checks granted permissions. Records go into the shared
 * componentInfos list and are linked into a tree through parentId. About two seconds later a
 * delayed task adds the Immo SDK status and hands the whole list to RuntimeInfoManager.
 * recordInitTime should run before startChecks so the first record carries the init thread and
 * time.
 */
package com.fenlero.immo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.sdk.android.cloudcode.CloudCodeInitializer;
import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.BdFileProvider;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFileProvider;
import com.bytedance.sdk.openadsdk.multipro.TTMultiProvider;
import com.norrinix.common.AsyncHandler2;
import com.norrinix.common.Device;
import com.norrinix.config.db.runtime.BaseComponentInfo;
import com.norrinix.config.db.runtime.PropertyContract;
import com.norrinix.config.db.runtime.RuntimeInfoManager;
import com.norrinix.provider.ReaperFileProvider;
import com.norrinix.reaper.BumpVersion;
import com.kwad.sdk.api.KsAdSDK;
import com.qihoo360.qos.QosSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single instance that holds the context, the pending record list, the id counter and the cached
 * SDK versions that all the checks share.
 */
public class ReaperInitChecker {
    private static final String TAG = "ReaperSDK-InitChecker";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ReaperInitChecker instance;
    private Context context;
    private PackageManager packageManager;

    /**
     * Records in creation order, so each parent comes before its children. The delayed task in
     * runAllChecks passes this list to storage as one batch.
     */
    private List<BaseComponentInfo> componentInfos;

    private static final int LEVEL_REQUIRED = 1;//等同于错误
    private static final int LEVEL_STRONG_RECOMMEND = 2;//警告
    private static final int LEVEL_RECOMMEND = 3;//提示

    /**
     * Fails fast on a null context and caches its PackageManager for every manifest and package
     * lookup that follows.
     */
    private ReaperInitChecker(Context context) {
        Preconditions.checkNotNull(context, "context不能为null");
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.componentInfos = new ArrayList<>();
    }

    /**
     * The first call builds the instance with its context. Later calls return that same instance
     * and ignore the context they pass.
     */
    public static ReaperInitChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperInitChecker(context);
        }

        return instance;
    }

    /**
     * Holds the text built by recordInitTime and stays null until it runs. The SDK version fields
     * also start as null, meaning "not probed yet". gdtSdkVersion and csjSdkVersion become ""
     * after a failed probe, so they are never probed again.
     */
    private String initTimeLog = null;
    private String gdtSdkVersion = null;
    private String csjSdkVersion = null;
    private String baiduSdkVersion = null;
    private String ksSdkVersion = null;
    private String aliCodeSdkVersion = null;
    private String groMoreSdkVersion = null;


    /**
     * Source of sequential string ids "1", "2", "3" for records. It starts at 1 and is never
     * reset, so ids stay unique for this instance.
     */
    private int entryCounter = 1;

    // 硬件加速检查记录使用的id
    private String sourceId = "1001";

    /**
     * Creates a child (or root, when parent is null) record and queues it for the batch insert.
     */
    private BaseComponentInfo addComponent(BaseComponentInfo parent, String level, String detail) {
        return addComponent(parent, level, detail, true);
    }

    /**
     * Returns null and records nothing when PropertyContract.recordSwitch is 0. Callers pass such
     * a null result on as a parent, which simply yields root-level records or further nulls. The
     * shouldAddToComponentInfo flag lets a caller persist a record itself rather than through the
     * batch.
     */
    private BaseComponentInfo addComponent(BaseComponentInfo parent, String level, String detail, boolean shouldAddToComponentInfo) {
        // Returning before the counter is touched means a disabled switch consumes no ids.
        if (PropertyContract.recordSwitch == 0) return null;

        BaseComponentInfo baseComponentInfo = new BaseComponentInfo();
        // The post-increment hands out the current value. For example, with entryCounter at 5 the
        // record gets id "5" and the counter moves to 6.
        baseComponentInfo.setId(String.valueOf(entryCounter++));
        baseComponentInfo.setModifyDate(String.valueOf(System.currentTimeMillis()));
        baseComponentInfo.setLevel(level);
        if (parent != null) {
            // Only the parent's id is kept, so a parent built with shouldAddToComponentInfo false
            // would leave its children pointing at a record that is not in the batch.
            baseComponentInfo.setParentId(parent.getId());
        }

        baseComponentInfo.setDetail(detail);
        Logger.i(TAG, "addBaseComponent: " + baseComponentInfo.toString());

        // When false, the record is still built and logged but kept out of componentInfos.
        // checkHardwareAcceleration relies on this to store its record separately.
        if (shouldAddToComponentInfo) {
            componentInfos.add(baseComponentInfo);
        }

        return baseComponentInfo;
    }

    /**
     * Shorthand for a top-level record with no parent.
     */
    private BaseComponentInfo addComponent(String level, String detail) {
        return addComponent(null, level, detail);
    }

    /**
     * Sets the field to "" before the call, so any failure (for example a missing class when the
     * ad SDK isn't on the classpath) leaves it empty rather than null. isGdtSupported reads that
     * as "probed, not present".
     */
    private String loadGdtVersion() {
        gdtSdkVersion = "";
        try {
            gdtSdkVersion = com.qq.e.comm.managers.status.SDKStatus.getIntegrationSDKVersion();
        } catch (Throwable throwable) {

        }
        return gdtSdkVersion;
    }

    /**
     * Same empty-on-failure pattern as loadGdtVersion, using the CSJ ad manager's version.
     * isCsjSupported caches the outcome through this field.
     */
    private String loadCsjVersion() {
        csjSdkVersion = "";
        try {
            csjSdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        } catch (Throwable throwable) {

        }
        return csjSdkVersion;
    }

    /**
     * Returns the device's ABIs in the platform's preference order. The list is empty only when
     * the platform gives nothing.
     */
    private List<String> getSupportedAbis() {
        String[] abis;
        // API 21 and up exposes the full list. Older releases only have the two legacy fields, so
        // at most two entries come back there.
        if (Build.VERSION.SDK_INT >= 21) {
            // 当前手机支持的 ABI 列表
            abis = Build.SUPPORTED_ABIS;
        } else {
            // 支持 32 位 ABI
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        List<String> abiLists = new ArrayList<>();
        // Guards against a null array so callers always get a usable list.
        if (abis != null && abis.length > 0) {
            abiLists.addAll(Arrays.asList(abis));
        }
        return abiLists;
    }

    /**
     * Presence is judged by whether the static version call succeeds. The version is stored for
     * the summary record. Unlike GDT and CSJ, this is re-probed on every call.
     */
    private boolean isAliCodeSupported() {
        try {
            aliCodeSdkVersion = CloudCodeInitializer.getSdkVersion();
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Same pattern as isAliCodeSupported, using the Baidu ad settings version. It fills
     * baiduSdkVersion for the record built in runAllChecks.
     */
    private boolean isBaiduSupported() {
        try {
            baiduSdkVersion = AdSettings.getSDKVersion();
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * The first call loads the version, and later calls reuse it. checkPermissions and
     * runAllChecks both ask, but the SDK is probed only once.
     */
    private boolean isCsjSupported() {
        if (csjSdkVersion == null) {
            loadCsjVersion();
        }

        return !TextUtils.isEmpty(csjSdkVersion);
    }

    /**
     * Cached the same way as isCsjSupported. checkFileProviderConfig also calls this to decide
     * whether the GDT download paths are required.
     */
    private boolean isGdtSupported() {
        if (gdtSdkVersion == null) {
            loadGdtVersion();
        }

        return !TextUtils.isEmpty(gdtSdkVersion);
    }

    /**
     * Found by class name through reflection, so the check still compiles without that SDK. Any
     * missing class, missing method or wrong return type ends in false.
     */
    private boolean isGroMoreSupported() {
        try {
            Method reflectMethod;
            Class clz;
            clz = Class.forName("com.bytedance.msdk.api.TTMediationAdSdk");
            reflectMethod = clz.getDeclaredMethod("getSdkVersion");
            reflectMethod.setAccessible(true);
            // The method is static, so the receiver argument to invoke is ignored.
            groMoreSdkVersion = (String) reflectMethod.invoke(clz);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Stores the KS SDK version for the summary record. Any failure, such as the class being
     * absent, means not integrated.
     */
    private boolean isKsSupported() {
        try {
            ksSdkVersion = KsAdSDK.getSDKVersion();
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Detects the QOS SDK by calling its logging switch. A successful probe also syncs that SDK's
     * logging with Logger.debugEnabled as a side effect.
     */
    private boolean isQosSupported() {
        try {
            QosSdk.enableLog(Logger.debugEnabled);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Reads the SDK_VERSION static field reflectively. If the field can't be found or read, the
     * preset default string is returned unchanged.
     */
    private String getQosVersion() {
        String version = "1.2.0";
        try {
            Field field = QosSdk.class.getDeclaredField("SDK_VERSION");
            version = (String) field.get(QosSdk.class);
        } catch (Throwable throwable) {

        }

        return version;
    }

    /**
     * Creates one root "i" record, then one child per permission through checkPermission. The
     * levels passed decide whether a missing grant becomes an "e" child.
     */
    private void checkPermissions() {
        BaseComponentInfo permissionInfo = addComponent("i", "权限检查：");
        // 必须-网络权限检查
        // android.permission.INTERNET
        checkPermission(permissionInfo, "android.permission.INTERNET", LEVEL_REQUIRED);
        // 强烈建议-电话权限检查
        // android.permission.READ_PHONE_STATE
        checkPermission(permissionInfo, "android.permission.READ_PHONE_STATE", LEVEL_STRONG_RECOMMEND);
        // 定位权限检查
        // android.permission.ACCESS_COARSE_LOCATION | ACCESS_FINE_LOCATION
        checkPermission(permissionInfo, "android.permission.ACCESS_COARSE_LOCATION", LEVEL_STRONG_RECOMMEND);
        // Fine location is only "recommend" while coarse location is "strong recommend". So on a
        // device with neither, only the coarse one yields an "e" record.
        checkPermission(permissionInfo, "android.permission.ACCESS_FINE_LOCATION", LEVEL_RECOMMEND);

        // 建议-外部存储权限
        // android.permission.WRITE_EXTERNAL_STORAGE
        checkPermission(permissionInfo, "android.permission.WRITE_EXTERNAL_STORAGE", LEVEL_RECOMMEND);
        // 建议-获取网络状态权限
        // android.permission.ACCESS_NETWORK_STATE
        checkPermission(permissionInfo, "android.permission.ACCESS_NETWORK_STATE", LEVEL_RECOMMEND);
        //ACCESS_WIFI_STATE
        checkPermission(permissionInfo, "android.permission.ACCESS_WIFI_STATE", LEVEL_RECOMMEND);
        // apk安装权限检查
        checkPermission(permissionInfo, "android.permission.REQUEST_INSTALL_PACKAGES", LEVEL_RECOMMEND);


        // These two extra permissions are checked only when a CSJ version was found. That probe
        // result is cached and reused later in runAllChecks.
        if (isCsjSupported()) {
            // GET_TASKS
            checkPermission(permissionInfo, "android.permission.GET_TASKS", LEVEL_RECOMMEND);
            // WAKE_LOCK
            checkPermission(permissionInfo, "android.permission.WAKE_LOCK", LEVEL_RECOMMEND);
        }
    }

    /**
     * Scratch set shared between collectLibDirs and checkZipAbis. It is emptied after each
     * successful report.
     */
    private Set<String> foundLibAbis = new HashSet<>();

    /**
     * Climbs up the parent chain of a zip entry path until the parent is exactly "lib". The folder
     * just below lib is then recorded as an ABI. For example, with "lib/arm64-v8a/libfoo.so" the
     * parent is "lib/arm64-v8a", so it recurses. The next level's parent is "lib", so "arm64-v8a"
     * is added.
     */
    private void collectLibDirs(File currentDir) {

        String currentDirParent = currentDir.getParent();
        // A path with no parent ends the climb without adding anything, so entries outside a lib
        // folder are dropped.
        if (!TextUtils.isEmpty(currentDirParent)) {
            if (TextUtils.equals("lib", currentDirParent)) {
                // 说明找到了对应的abi目录
                foundLibAbis.add(currentDir.getName());//currentDir的名称即为abi
            } else {
                File parentDir = currentDir.getParentFile();
                if (parentDir != null) {
                    collectLibDirs(parentDir);
                }
            }
        }
    }

    /**
     * Scans every entry of the installed APK for names starting with "lib". It collects the ABI
     * folder names and records them as one "i" child of the given record.
     */
    private void checkZipAbis(BaseComponentInfo baseComponentInfo, File apkFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> zipEntryEnumeration = zipFile.entries();
            while (zipEntryEnumeration.hasMoreElements()) {
                ZipEntry zipEntry = zipEntryEnumeration.nextElement();
                String entryName = zipEntry.getName();
                // Only entries starting with "lib" are walked. collectLibDirs then keeps only
                // those that sit under a top-level lib folder.
                if (entryName.startsWith("lib")) {
                    File file = new File(entryName);
                    collectLibDirs(file);
                }
            }

            String hintMsg = "APK支持的ABI：" + foundLibAbis.toString();
            Logger.e(TAG, hintMsg);
            // zip包是否存在so文件
            addComponent(baseComponentInfo, "i", hintMsg);
            // Clearing happens only on the success path, after the report is recorded, so the next
            // scan starts empty.
            foundLibAbis.clear();
        } catch (Throwable e) {
            Logger.e(TAG, "readZipFile error. exception: " + e.getMessage());
        } finally {
            // The zip is closed even when reading fails. A failure to close is ignored because the
            // report is already done.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Maps the level to a label. The default case makes LEVEL_RECOMMEND and any unknown level read
     * as "recommend".
     */
    private void checkPermission(BaseComponentInfo permissionInfo, String permission, int level) {
        String hint;
        switch (level) {
            case LEVEL_REQUIRED:
                hint = "必须";
                break;
            case LEVEL_STRONG_RECOMMEND:
                hint = "强烈建议";
                break;
            default:
                hint = "建议";
                break;
        }

        try {
            // Asks whether this process (or its caller) holds the permission. The result decides
            // the grant or no-grant wording.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                hint = String.format("未授权权限%s，权限级别：" + hint, permission);
                // A missing required or strongly recommended permission becomes an "e" child. The
                // early return skips the shared "i" record below. For example, READ_PHONE_STATE
                // not granted gives one "e" record and no "i" record.
                if (level == LEVEL_REQUIRED || level == LEVEL_STRONG_RECOMMEND) {
                    Logger.e(TAG, hint);
                    addComponent(permissionInfo, "e", hint);
                    return;
                } else {
                    // A missing merely recommended permission is only logged at info level. It
                    // still falls through to the "i" record.
                    Logger.i(TAG, hint);
                }
            } else {
                hint = String.format("已获得%s权限授权，权限级别：" + hint, permission);
                Logger.i(TAG, hint);
            }

            // Reached when the permission is granted, or when a recommend-level permission is
            // missing.
            addComponent(permissionInfo, "i", hint);
        } catch (Throwable e) {
            Logger.e(TAG, "Check required Permissions error. " + e.getMessage());
        }
    }

    /**
     * Chooses which CSJ native libraries must be in the app's native library directory. The choice
     * depends on whether the device is mips-only.
     */
    private void checkCsjSoFiles(BaseComponentInfo componentInfo) {
        // 适配csj的so改造，mips直接检测libtobEmbedEncrypt.so，其他设备检测所有文件

        List<String> abiLists = getSupportedAbis();
        // With no ABI information there is no basis for choosing, so nothing is recorded.
        if (abiLists == null || abiLists.size() == 0) {
            Logger.e(TAG, "checkCSJSoFile abi get null");
            return;
        }
        Logger.e(TAG, "checkCSJSoFile Support Abi: " + abiLists.toString());
        // Counts as mips-only when a mips ABI is present and the list has at most two entries. For
        // example, ["mips64", "mips"] checks a single library. ["arm64-v8a", "armeabi-v7a",
        // "armeabi"] checks all five.
        if ((abiLists.contains("mips") || abiLists.contains("mips64")) && abiLists.size() <= 2) {
            checkSoFiles(componentInfo, "libtobEmbedEncrypt.so");
        } else {
            checkSoFiles(componentInfo, "libbuffer_pg.so", "libEncryptor.so", "libfile_lock_pg.so", "libmetasec_ml.so", "libtobEmbedEncrypt.so");
        }
    }

    /**
     * Compares the requested names against the files in nativeLibraryDir by exact name. It records
     * one combined "e" child listing every missing library. Nothing is recorded when all are
     * found.
     */
    private void checkSoFiles(BaseComponentInfo componentInfo, String... files) {
        try {
            if (files == null || files.length == 0) {
                return;
            }

            // Reads the directory the platform reports for this package's extracted native
            // libraries.
            String libraryDir = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.nativeLibraryDir;
            Logger.e(TAG, "checkSoFile Library Dir: " + libraryDir);
            StringBuilder messageBuilder = new StringBuilder();
            File soFileDir = new File(libraryDir);
            if (soFileDir.exists()) {
                File[] soFiles = soFileDir.listFiles();
                // An existing but empty directory gets its own single message, and the per-file
                // comparison is skipped.
                if (soFiles == null || soFiles.length == 0) {
                    messageBuilder.append("    so文件不存在，请检查apk是否正常打包,如果未打包会导致应用运行异常。");
                    Logger.e(TAG, messageBuilder.toString());
                    addComponent(componentInfo, "e", messageBuilder.toString());
                    return;
                }
                // Each required name is looked for among all listed files. Each missing one adds
                // its own line. For example, if two of five CSJ libraries are absent, the record
                // holds two lines.
                for (String file : files) {
                    boolean isFind = false;
                    for (File soFile : soFiles) {
                        Logger.e(TAG, "checkSoFile file name:" + soFile.getName());
                        if (soFile.getName().equals(file)) {
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        messageBuilder.append("    " + file + " 库未被打包到apk文件中。\n");
                    }
                }
            } else {
                messageBuilder.append("    so库所在的文件夹不存在，请检查apk是否正常打包,如果未打包会导致应用运行异常。");
            }

            String errMessage = messageBuilder.toString();

            // Only a non-empty message produces a record.
            if (errMessage != null && errMessage.length() != 0) {
                Logger.e(TAG, errMessage);
                addComponent(componentInfo, "e", errMessage);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "checkSoFile error. exception: " + e.getMessage());
        }
    }

    /**
     * Resolves the provider by its authority string. If no provider matches, it records an "e"
     * child naming the class. The class is used only for its name in the messages.
     */
    private void checkFileProvider(BaseComponentInfo baseComponentInfo, Class clz, String providerName) {
        if (packageManager.resolveContentProvider(providerName, PackageManager.GET_META_DATA) == null) {
            try {
                Logger.e(TAG, String.format("FileProvider %s is required in AndroidManifest.xml", clz.getName()));
                addComponent(baseComponentInfo, "e", String.format("FileProvider %s必须在AndroidManifest.xml中定义，否则会影响广告转化", clz.getName()));
            } catch (Throwable e) {
                Logger.e(TAG, "Check required FileProvider error. " + e.getMessage());
            }
        }
    }

    /**
     * Builds an explicit intent for each listed class and asks PackageManager to resolve it. Any
     * class that resolves to nothing gets its own "e" child saying it must be declared.
     */
    private void checkActivities(BaseComponentInfo baseComponentInfo, Class<?>... activities) {
        Class<?> activity = null;

        for (Class<?> activity1 : activities) {
            activity = activity1;
            try {
                Intent intent = new Intent();
                intent.setClass(context, activity);

                if (packageManager.resolveActivity(intent, 0) == null) {
                    Logger.e(TAG, String.format("Activity[%s] is required in AndroidManifest.xml", activity.getName()));
                    addComponent(baseComponentInfo, "e", String.format("Activity %s必须在AndroidManifest.xml中定义，否则会影响广告转化", activity.getName()));
                }
            } catch (Throwable t) {
                Logger.e("Exception while checking required activities", t.getMessage());
            }
        }
    }

    /**
     * The expected authority is the package name plus ".gdt.fileprovider". For example,
     * "com.example.app" gives "com.example.app.gdt.fileprovider".
     */
    private void checkGdtFileProvider(BaseComponentInfo baseComponentInfo) {
        checkFileProviderConfig("com.qq.e.comm.GDTFileProvider", context.getPackageName() + ".gdt.fileprovider", baseComponentInfo);
    }

    /**
     * Has three outcomes. If no provider has the authority, it records a hint with the expected
     * authority. If the provider lacks the paths meta-data, it records a missing-meta-data hint.
     * If the paths XML is present, it parses the XML and records a hint only when the GDT download
     * path names are missing.
     */
    private void checkFileProviderConfig(String classname, String fileProviderName, BaseComponentInfo baseComponentInfo) {
        String hintMsg = null;
        ProviderInfo providerInfo;
        providerInfo = packageManager
                .resolveContentProvider(fileProviderName, PackageManager.GET_META_DATA);

        // 如果没有获取到这个provider，提供统一的文案提示，指导用户编写manifest配置项
        if (providerInfo != null) {
            // Loads the XML linked by the support-library FileProvider meta-data key on the
            // resolved provider.
            XmlResourceParser xmlResourceParser =
                    providerInfo
                            .loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            if (xmlResourceParser != null) {
                String tag;
                String providerName;
                String path;
                List<String> providerNames = new ArrayList<>();
                try {
                    // Walks every parser event until the end of the document. Only start tags are
                    // inspected, and their name attribute, when non-empty, is collected.
                    int eventType = xmlResourceParser.next();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            // 进入一个元素时调用
                            case XmlPullParser.START_TAG:
                                tag = xmlResourceParser.getName();
                                providerName = xmlResourceParser.getAttributeValue(null, "name");
                                path = xmlResourceParser.getAttributeValue(null, "path");
                                if (!TextUtils.isEmpty(providerName)) {
                                    providerNames.add(providerName);
                                    Logger.i(TAG, "checkFileProvider. tag: " + tag + ", name: " + providerName + ", path: " + path);
                                }
                                break;

                            default:
                                break;
                        }
                        eventType = xmlResourceParser.next();
                    }

                    StringBuilder routeBuilder = new StringBuilder();
                    // Both path names are needed. Missing either one produces the full multi-line
                    // hint, and this is checked only when GDT is integrated.
                    if (isGdtSupported()) {
                        if (!providerNames.contains("gdt_sdk_download_path1") || !providerNames.contains("gdt_sdk_download_path2")) {
                            routeBuilder.append("    AndroidManifest.xml中" + classname + "配置异常:\n");
                            routeBuilder.append("    必须在android:resource对应的xml中添加下面路径，否则会影响下载类广告转化，从而影响收益！\n");
                            routeBuilder.append("    <!-- 这个下载路径也不可以修改，必须为GDTDOWNLOAD -->\n");
                            routeBuilder.append("    <external-cache-path name=\"gdt_sdk_download_path1\" path=\"com_qq_e_download\" />\n");
                            routeBuilder.append("    <cache-path name=\"gdt_sdk_download_path2\" path=\"com_qq_e_download\" />");
                        }
                    }

                    if (routeBuilder.length() > 0) {
                        Logger.e(TAG, routeBuilder.toString());
                        addComponent(baseComponentInfo, "e", routeBuilder.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // The parser is closed whatever the parse outcome.
                    xmlResourceParser.close();
                }

                // Returns here so that the final addComponent, which serves only the two hint
                // branches below, is not reached.
                return;
            }

            // The provider resolves but carries no paths meta-data, so only the missing-meta-data
            // hint is recorded.
            StringBuilder routeBuilder = new StringBuilder();
            routeBuilder.append("    AndroidManifest.xml中FileProvider配置异常：" + classname + " Missing android.support.FILE_PROVIDER_PATHS meta-data");
            Logger.e(TAG, routeBuilder.toString());
            hintMsg = routeBuilder.toString();
        } else {
            // No provider is registered under the expected authority. The hint names the authority
            // the class must be declared with.
            StringBuilder routeBuilder = new StringBuilder();
            routeBuilder.append("    AndroidManifest.xml中FileProvider配置异常：android:authorities，请参考接入文档\n    " +
                    classname + "对应的android:authorities必须为" +
                    fileProviderName + "，否则会影响下载类转化，降低收入。");
            Logger.e(TAG, routeBuilder.toString());
            hintMsg = routeBuilder.toString();
        }

        // Both hint branches end here with a non-null hintMsg and record it as an "e" child.
        addComponent(baseComponentInfo, "e", hintMsg);
    }

    /**
     * For each class, it tries to resolve an explicit service intent. An unresolved one is only
     * logged, and no record is added.
     */
    private void checkServices(Class<?>... services) {
        Class<?> service = null;

        for (Class<?> service1 : services) {
            service = service1;
            try {
                Intent intent = new Intent();
                intent.setClass(context, service);
                intent.resolveActivity(packageManager);
                if (packageManager.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Logger.e(TAG, String.format("Service[%s] is required in AndroidManifest.xml", service.getName()));
                }
            } catch (Throwable t) {
                Logger.e(TAG, "Exception while checking required services. " + t.getMessage());
            }
        }
    }

    /**
     * Reads assets/supplierconfig.json and records its text. It then records the device identifier
     * values from Device as a second "i" child. A throwable from either part lands in the catch
     * and yields the single config-missing "e" record.
     */
    private void checkQosConfig(BaseComponentInfo componentInfo) {
        InputStreamReader streamReader = null;
        try {
            String resultInfo = "";
            streamReader = new InputStreamReader(context.getResources().getAssets().open("supplierconfig.json"));
            BufferedReader bf = new BufferedReader(streamReader);
            String line = "";
            // Lines are joined with no separator, so the stored config text is one line.
            while ((line = bf.readLine()) != null) {
                resultInfo += line;
            }

            String readAssetsInfo = String.format("读取Qos配置成功,配置内容为：%s", resultInfo);
            Logger.i(TAG, readAssetsInfo);
            addComponent(componentInfo, "i", readAssetsInfo);


            StringBuilder msaInfoBuilder = new StringBuilder();
            msaInfoBuilder.append("Msa support: ").append(Device.isMsaSupported(context)).append("\n");
            msaInfoBuilder.append("OAID: ").append(Device.getOaid()).append("\n");
            msaInfoBuilder.append("AAID: ").append(Device.getAaid(context)).append("\n");
            msaInfoBuilder.append("VAID: ").append(Device.getVaid(context)).append("\n");
            msaInfoBuilder.append("UDID: ").append(Device.getUdid(context));
            Logger.i(TAG, msaInfoBuilder.toString());
            addComponent(componentInfo, "i", msaInfoBuilder.toString());
        } catch (Throwable t) {
            Logger.e(TAG, "读取Qos配置失败,请检查工程assets目录下是否有supplierconfig.json文件。");
            addComponent(componentInfo, "e", "读取Qos配置失败,请检查工程assets目录下是否有supplierconfig.json文件。");
        } finally {
            // The reader is closed in every case. A close failure is ignored.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds a root record listing the device ABIs. Under it go the APK path, the native library
     * directory and the ABI folders found inside the APK.
     */
    private void checkNativeLibraryDir() {
        List<String> abiLists = getSupportedAbis();
        // Without ABI information the root record isn't created, so none of the path details are
        // recorded either.
        if (abiLists == null || abiLists.size() == 0) {
            Logger.e(TAG, "checkNativeLibraryDir abi get null");
            return;
        }
        Logger.e(TAG, "Support Abi: " + abiLists.toString());

        BaseComponentInfo componentInfo = addComponent("i", "设备支持的ABI：" + abiLists.toString());


        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;

            // This is the installed APK file that checkZipAbis opens as a zip.
            String apkPath = context.getApplicationContext().getPackageResourcePath();
            Logger.e(TAG, "Apk Path: " + apkPath);
            addComponent(componentInfo, "i", "APK路径：" + apkPath);

            Logger.e(TAG, "Native Library Dir: " + applicationInfo.nativeLibraryDir);
            addComponent(componentInfo, "i", "so库路径：" + applicationInfo.nativeLibraryDir);

            File apkFile = new File(apkPath);

            checkZipAbis(componentInfo, apkFile);

        } catch (Throwable e) {
            Logger.e(TAG, "Check native library dir error. exception: " + e.getMessage());
        }
    }

    /**
     * Posts the check through AsyncHandler2 rather than running it inline. Support counts when the
     * window has the hardware-accelerated flag, the activity's manifest entry sets its
     * acceleration bit, or the container view reports acceleration. The outcome is stored directly
     * as one record under the fixed sourceId.
     */
    public void checkHardwareAcceleration(Activity activity, View containerView) {
        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean window = false;
                    boolean containerViewFlag = false;
                    if (activity != null) {
                        Window window1 = activity.getWindow();
                        // Checks the window's runtime layout flags, and only when the activity has
                        // a window.
                        if (window1 != null &&
                                (window1.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                            window = true;
                            Logger.i(TAG, "window(self) true");
                        }

                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                            // The manifest-level flag is read from the activity's ActivityInfo and
                            // counts the same as the window flag.
                            if ((activityInfo.flags & 0x200) != 0) {// ActivityInfo.FLAG_HARDWARE_ACCELERATED
                                window = true;
                                Logger.i(TAG, "ActivityInfo(self) true");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.e(TAG, "getActivityInfo(self) should not fail");
                        }
                    }

                    if (containerView != null) {
                        // A view reports acceleration only once it is attached to an accelerated
                        // window, so a detached view gives false here.
                        containerViewFlag = containerView.isHardwareAccelerated();
                    }

                    // Any one source is enough. For example, an unaccelerated window with an
                    // accelerated view still counts as supported.
                    boolean supportHardwareAcceleration = containerViewFlag || window;
                    Logger.i(TAG, "containerView support:" + supportHardwareAcceleration);
                    if (supportHardwareAcceleration) {
                        Logger.e(TAG, "Support HardwareAcceleration.");
                        // Passing false keeps this record out of componentInfos. It is inserted on
                        // its own below, so it isn't bound to the batch insert in runAllChecks.
                        BaseComponentInfo componentInfo = addComponent(null, "e", "开屏Activity支持硬件加速", false);
                        // Null means recording is switched off, so nothing is stored.
                        if (componentInfo == null) {
                            return;
                        }
                        // Replaces the sequential id with the fixed sourceId. A counter number is
                        // still consumed by addComponent.
                        componentInfo.setId(sourceId);
                        RuntimeInfoManager.getInstance().insertBaseComponent(context, componentInfo);
                    } else {
                        Logger.e(TAG, "Do not support HardwareAcceleration.");
                        BaseComponentInfo componentInfo = addComponent(null, "e", "开屏Activity不支持硬件加速", false);
                        if (componentInfo == null) {
                            return;
                        }
                        componentInfo.setId(sourceId);
                        RuntimeInfoManager.getInstance().insertBaseComponent(context, componentInfo);
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the library for its version string. Any failure, including the class being absent,
     * turns into an "e" record asking for the version in use.
     */
    private void checkOkHttpVersion() {
        try {
            String okHttpVersion = okhttp3.a.d_2.a();
            Logger.e(TAG, "OkHttps version: " + okHttpVersion);
            addComponent("i", "OkHttps版本号: " + okHttpVersion);
        } catch (Throwable t) {
            Logger.e(TAG, "OkHttps: 无法获取okhttp3版本，请反馈使用版本，以确保后续运行稳定。");
            Logger.e(TAG, "OkHttps error: " + t.getMessage());
            addComponent("e", "无法获取okhttp3版本，请反馈使用版本，以确保后续运行稳定。");
        }
    }

    /**
     * Loads the class by name at runtime and reads its public static VERSION field. The argument
     * to field.get is ignored for a static field. A missing class or field gives the "e" record.
     */
    private void checkFastJsonVersion() {
        try {
            Class clz = Class.forName("com.alibaba.fastjson." + "a");
            Field field = clz.getField("VERSION");
            String fastJsonVersion = (String) field.get(clz);
            Logger.e(TAG, "FastJson version: " + fastJsonVersion);
            addComponent("i", "FastJson版本号: " + fastJsonVersion);
        } catch (Throwable t) {
            Logger.e(TAG, "FastJson: 无法获取FastJson版本，请反馈使用版本，以确保后续运行稳定。");
            addComponent("e", "无法获取FastJson版本，请反馈使用版本，以确保后续运行稳定。");
        }
    }

    /**
     * Same runtime lookup as checkFastJsonVersion, reading the VERSION_NAME field of the named
     * class.
     */
    private void checkGlideVersion() {
        try {
            Class clz = Class.forName("com.bumptech.glide." + "a");
            Field field = clz.getField("VERSION_NAME");
            String glideVersion = (String) field.get(clz);
            Logger.e(TAG, "Glide version: " + glideVersion);
            addComponent("i", "Glide版本号: " + glideVersion);
        } catch (Throwable t) {
            Logger.e(TAG, "Glide: 无法获取Glide版本，请反馈使用版本，以确保后续运行稳定。");
            addComponent("e", "无法获取Glide版本，请反馈使用版本，以确保后续运行稳定。");
        }
    }

    /**
     * The SDK channel flag picks the BuildConfig to read. "out" uses the okdownload package, and
     * any other value uses the filedownloader package. A missing class in the chosen package is
     * recorded as "e".
     */
    private void checkFileDownloaderVersion() {
        try {
            String channel = BumpVersion.getDefaultChannelFlag();
            Class clz = TextUtils.equals(channel, "out") ? Class.forName("com.liulishuo.okdownload." + "BuildConfig") : Class.forName("com.liulishuo.filedownloader." + "BuildConfig");
            Field field = clz.getField("VERSION_NAME");
            String fileDownloaderVersion = (String) field.get(clz);
            Logger.e(TAG, "FileDownloader version: " + fileDownloaderVersion);
            addComponent("i", "FileDownloader版本号: " + fileDownloaderVersion);
        } catch (Throwable t) {
            Logger.e(TAG, "FileDownloader: 无法获取FileDownloader版本，请反馈使用版本，以确保后续运行稳定。");
            Logger.e(TAG, "FileDownloader error: " + t.getMessage());
            addComponent("e", "无法获取FileDownloader版本，请反馈使用版本，以确保后续运行稳定。");
        }
    }

    /**
     * If the first class name resolves, it returns the fixed version string. Otherwise it reflects
     * on the later SDK class and reads its version field. It returns "" when neither lookup
     * succeeds.
     */
    public String getMsaSdkVersion() {
        String legacyVersion = "";
        try {
            Class.forName("com.bun.lib.sysParamters");
            return "1.0.13";
        } catch (Throwable t) {
            t.printStackTrace();
        }


        if (TextUtils.isEmpty(legacyVersion)) {
            try {
                Class clz;
                Method getMethod;
                // 反射 msa
                clz = Class.forName(
                        "com.bun" + "." + "miitmdid" + "." + "content" + "." + "SystemParamters");
                getMethod = clz.getDeclaredMethod("getIns");
                getMethod.setAccessible(true);
                // getIns is invoked as a static method to obtain the instance. The version field
                // is then read from that instance.
                Object systemParamers = getMethod.invoke(clz);

                Field versionField = clz.getDeclaredField("sdk_vname");
                versionField.setAccessible(true);
                legacyVersion = (String) versionField.get(systemParamers);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return legacyVersion;
    }

    /**
     * Compares dotted versions numerically, part by part. A missing part counts as 0, so "1.0"
     * equals "1.0.0". Returns -1, 0 or 1. For example, "1.0.25" against "1.0.3" compares 25 with 3
     * and returns 1.
     */
    private static int compareVersions(String a, String b) {
        // Splitting "" gives one empty part, which versionPart reads as 0. So comparing "1.0.25"
        // with "" returns 1.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = versionPart(pa, i);
            int vb = versionPart(pb, i);
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Uses only the leading digits of the part. For example, "25-beta" gives 25, while "rc1" and
     * an out-of-range index give 0.
     */
    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String p = parts[i];
        int end = 0;
        while (end < p.length() && Character.isDigit(p.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(p.substring(0, end));
    }

    /**
     * Stores whether init ran on the main looper, plus the formatted time. runAllChecks later
     * turns this into the first record.
     */
    public void recordInitTime() {
        long startTime = System.currentTimeMillis();
        String startTimeStr = TimeFormatter.format(startTime);
        initTimeLog = (Looper.myLooper() == Looper.getMainLooper() ?
                "主线程初始化." : "非主线程初始化.") + " 时间: " + startTimeStr;
        Logger.i(TAG, "startInit. " + initTimeLog);
    }

    /**
     * Entry point for the diagnostic. Any throwable from the synchronous part is printed and
     * swallowed so the host app keeps running.
     */
    public void startChecks() {
        try {
            runAllChecks();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Compares the runtime name of BumpVersion with its literal fully qualified name. A mismatch
     * records the rule warning at "e", and a match records the plain notice at "i".
     */
    private void checkObfuscation() {
        String content = "";
        String logLevel = "";
        if (!TextUtils.equals("com.norrinix.reaper.BumpVersion", BumpVersion.class.getName())) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append("代码混淆规则没有生效，SDK代码混淆后会引起未知错误，请根据接入文档加入相关混淆规则，并确保生效！");
            Logger.e(TAG, resultBuilder.toString());
            content = resultBuilder.toString();
            logLevel = "e";
        } else {
            Logger.i(TAG, "SDK代码没有混淆");
            content = "SDK代码没有混淆";
            logLevel = "i";
        }

        addComponent(logLevel, content);
    }

    /**
     * Records in a fixed order: init info, SDK version and channel, support-library flavour, OS
     * version, device info and ABIs, then each third-party SDK, then library versions and
     * permissions. The GDT and CSJ probes here fill the caches that checkFileProviderConfig and
     * checkPermissions reuse.
     */
    private void runAllChecks() {
        // 1. 初始化线程与时间
        addComponent("i", initTimeLog);

        // 2. 版本号
        addComponent("i", (TextUtils.equals(BumpVersion.getDefaultChannelFlag(), "out") ? "对外" : "对内") + "SDK版本号：" + BumpVersion.value());

        // Records whether the project uses AndroidX or the Support library, as reported by
        // ReaperFileProvider.
        boolean isAndroidx = ReaperFileProvider.isAndroidX();
        String androidxReject;
        if (isAndroidx) {
            Logger.e(TAG, "Is AndroidX Library");
            androidxReject = "项目已迁移AndroidX库";
        } else {
            Logger.e(TAG, "Is Support Library");
            androidxReject = "项目依赖Support库";
        }
        addComponent("i", androidxReject);

        // 3. 系统版本
        Logger.e(TAG, "Android Version: " + Build.VERSION.SDK_INT + ", Name: " + Build.VERSION.RELEASE);
        addComponent("i", "设备安卓版本号：" + Build.VERSION.SDK_INT + "， 版本名称：" + Build.VERSION.RELEASE);

        // The M1/M2 values, brand, maker, model, screen size and density go into one multi-line
        // "i" record.
        StringBuffer deviceInfo = new StringBuffer("");
        deviceInfo.append("M1： ").append(Device.getM1(context)).append("\n");
        deviceInfo.append("M2： ").append(Device.getM2(context)).append("\n");
        deviceInfo.append("手机品牌： ").append(Device.getBrand()).append("\n");
        deviceInfo.append("硬件制造商： ").append(Device.getManufacturer()).append("\n");
        deviceInfo.append("手机型号： ").append(Device.getModel()).append("\n");
        deviceInfo.append("屏幕分辨率： ").append(Device.getScreenWidth(context)).append(" * ").append(Device.getScreenHeight(context)).append("\n");
        deviceInfo.append("屏幕密度： ").append(Device.getScreenDensity(context));
        Logger.i(TAG, deviceInfo.toString());
        addComponent("i", deviceInfo.toString());

        checkNativeLibraryDir();


        // 4. GDT
        if (isGdtSupported()) {
            Logger.e(TAG, "Support GDT SDK. version: " + gdtSdkVersion);
            // Integrated SDKs are recorded at level "e" as well, so this summary stands out. It
            // also becomes the parent of the GDT provider check.
            BaseComponentInfo gdtComponent = addComponent("e", "项目已集成广点通广告SDK，SDK版本号：" + gdtSdkVersion);
            checkGdtFileProvider(gdtComponent);
        } else {
            Logger.e(TAG, "Not support GDT SDK");
            addComponent("e", "项目未集成广点通广告SDK");
        }

        // 5. CSJ
        if (isCsjSupported()) {
            Logger.e(TAG, "Support CSJ SDK. version: " + csjSdkVersion);
            BaseComponentInfo csjComponent = addComponent("e", "项目已集成穿山甲广告SDK，SDK版本号：" + csjSdkVersion);

            // CSJ providers are expected under the package name plus ".TTFileProvider" and
            // ".TTMultiProvider".
            String csjFileProviderPath = context.getPackageName() + ".TTFileProvider";
            checkFileProvider(csjComponent, TTFileProvider.class, csjFileProviderPath);
            String multiProviderPath = context.getPackageName() + ".TTMultiProvider";
            checkFileProvider(csjComponent, TTMultiProvider.class, multiProviderPath);

            // csj so文件检查
            checkCsjSoFiles(csjComponent);
        } else {
            Logger.e(TAG, "Not support CSJ SDK");
            addComponent("e", "项目未集成穿山甲广告SDK");
        }

        // 6. 百度
        if (isBaiduSupported()) {
            Logger.e(TAG, "Support BaiDu SDK.");
            BaseComponentInfo baiduComponent = addComponent("e", "项目已集成百度广告SDK，SDK版本号：" + baiduSdkVersion);

            // 百度
            checkActivities(baiduComponent, AppActivity.class);

            // baidu provider
            String bdPathName = context.getPackageName() + ".bd.provider";
            checkFileProvider(baiduComponent, BdFileProvider.class, bdPathName);
        } else {
            Logger.e(TAG, "Not support BaiDu SDK");
            addComponent("e", "项目未集成百度广告SDK");
        }

        // 7. QOS
        if (isQosSupported()) {
            String qosVersion = getQosVersion();
            Logger.e(TAG, "Support QOS, " + qosVersion);
            BaseComponentInfo qosComponent = addComponent("i", "项目已集成QOS,版本号：" + qosVersion);

            // The OAID SDK version found here picks which native library the QOS branch requires
            // below.
            String msaVersion = getMsaSdkVersion();
            String msgVersion = "OAID SDK Version: " + msaVersion;
            Logger.e(TAG, msgVersion);
            addComponent(qosComponent, "i", msgVersion);

            // 添加Supplier配置日志
            checkQosConfig(qosComponent);

            // qos sdk检查so
            // 根据OAID SDK版本号区分
            if(compareVersions("1.0.25", msaVersion) <= 0){
                // Reached when the version is at least 1.0.25. For example, "1.0.26" lands here,
                // while "1.0.13" or an empty version goes to the other branch.
                checkSoFiles(qosComponent, "libsecsdk.so");
            }else{
                checkSoFiles(qosComponent, "lib39285EFA.so");
            }
        } else {
            Logger.e(TAG, "Not support QOS");
            addComponent("e", "项目未集成QOS");
        }

        // 8. KsAdSDK.getSDKVersion
        if (isKsSupported()) {
            Logger.e(TAG, "Support KS SDK.");
            addComponent("e", "项目已集成快手广告SDK，SDK版本号：" + ksSdkVersion);
        } else {
            Logger.e(TAG, "Not support KS SDK");
            addComponent("e", "项目未集成快手广告SDK");
        }

        // 9. ali
        if (isAliCodeSupported()) {
            Logger.e(TAG, "Support AliCode SDK.");
            addComponent("e", "项目已集成阿里云码广告SDK，SDK版本号：" + aliCodeSdkVersion);
        } else {
            Logger.e(TAG, "Not support AliCode SDK");
            addComponent("e", "项目未集成阿里云码广告SDK");
        }

        // 10. GroMore
        if (isGroMoreSupported()) {
            Logger.e(TAG, "Support GroMore SDK.");
            addComponent("e", "项目已集成GroMore广告SDK，SDK版本号：" + groMoreSdkVersion);
        } else {
            Logger.e(TAG, "Not support GroMore SDK");
            addComponent("e", "项目未集成GroMore广告SDK");
        }

        // 混淆规则是否生效
        checkObfuscation();

        checkFastJsonVersion();

        checkGlideVersion();

        checkOkHttpVersion();

        checkFileDownloaderVersion();

        // 11. permission
        checkPermissions();

        // Waits two seconds before adding the Immo status and persisting. Every record made so
        // far, plus those from checkImmoSdk, goes to storage in one insert.
        AsyncHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                checkImmoSdk();


                // Runs after checkImmoSdk so its records are part of the same batch.
                RuntimeInfoManager.getInstance().insertBaseComponents(context, componentInfos);
            }
        }, 2000L);


    }

    /**
     * Reads SDKStatus for the version, the init flag, the native library flag and the signature
     * check result. Each becomes a child of the Immo record. Any throwable replaces all of this
     * with one root "e" record saying the SDK is not integrated.
     */
    private void checkImmoSdk() {
        try {
            String version = SDKStatus.getVersion();
            Logger.i(TAG, "Immo version: " + version);
            BaseComponentInfo immoComponet = addComponent("i", "已集成Immo SDK，版本号: " + version);

            if (SDKStatus.isInitialized) {
                Logger.i(TAG, "检查时Immo SDK已初始化");
                addComponent(immoComponet, "i", "检查时Immo SDK已初始化");
            } else {
                Logger.e(TAG, "检查时Immo SDK未初始化");
                addComponent(immoComponet, "e", "检查时Immo SDK未初始化");
            }

            if (SDKStatus.isSoLoaded) {
                Logger.i(TAG, "Immo SDK加载so成功");
                addComponent(immoComponet, "i", "Immo SDK加载so成功");
            } else {
                Logger.e(TAG, "Immo SDK加载so失败，1.请检查设备的abi；目前SDK支持abi为：arm64-v8a, armeabi-v7a, x86, x86_64；");
                addComponent(immoComponet, "e", "Immo SDK加载so失败，1.请检查设备的abi；目前SDK支持abi为：arm64-v8a, armeabi-v7a, x86, x86_64；");
            }

            // 200 means verified and 100 means the signature didn't match. Any other code is
            // reported as the verify call never having been made.
            int resultCode = SDKStatus.getVerifyResult(context);
            if (resultCode == 200) {
                Logger.i(TAG, "Immo SDK验证通过");
                addComponent(immoComponet, "i", "Immo SDK验证通过");
            } else if (resultCode == 100) {
                String immoContent = "Immo SDK未验证通过，1.请确认是App签名是否与加白签名一致；";
                Logger.e(TAG, immoContent);
                addComponent(immoComponet, "e", immoContent);
            } else {
                String immoContent = "Immo SDK 未调用verifySignature接口；";
                Logger.e(TAG, immoContent);
                addComponent(immoComponet, "e", immoContent);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "Immo error: " + t.getMessage());
            addComponent("e", "未集成Immo SDK");
        }
    }
}
