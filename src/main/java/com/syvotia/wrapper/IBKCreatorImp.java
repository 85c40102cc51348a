/*
 * Describes one module (its id, paths, and activity, main and task classes) through a Builder, and
 * hands out an IBKCallback that creates those screens on demand. Both fragments are built by
 * reflection through a constructor that takes this IBKCreatorImp. If that constructor is missing,
 * null is returned. init runs the module's onInit once with its stored config parsed as JSON, and
 * relies on BKManagerSdk.init having loaded the module list. Used time is read from BKManagerSdk
 * by module id.
 */
package com.syvotia.wrapper;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.syvotia.common.IModuleInit;
import com.syvotia.config.appmodule.AppModuleManager;
import com.syvotia.wrapper.listener.IBKCallback;
import com.syvotia.wrapper.listener.IBKCreator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

@Keep
public class IBKCreatorImp implements IBKCreator {
    private Builder mBuilder;
    private Context mContext;
    /**
     * Makes init run the module's setup only once per instance; it is set even when no module
     * matched, so later calls don't retry.
     */
    private boolean mInit;

    private IBKCreatorImp() {
    }

    private IBKCreatorImp(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public IBKCallback create() {
        return new IBKCallback() {
            @Override
            public Intent getActivity(Context context) {
                // The intent names the target activity class and is limited to the caller's own
                // package.
                Intent intent = new Intent(context, mBuilder.targetActivityClass);
                intent.setPackage(context.getPackageName());
                return intent;
            }

            @NonNull
            @Override
            public Fragment getFragment() {
                // The class needs a public constructor whose only parameter is IBKCreatorImp; if
                // the class is unset or reflection fails, the stack trace is printed and null is
                // returned.
                try {
                    Class cls = mBuilder.targetMainClass;
                    return (Fragment) cls.getConstructor(IBKCreatorImp.class)
                            .newInstance(IBKCreatorImp.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Fragment getTaskFragment() {
                try {
                    Class cls = mBuilder.targetTaskClass;
                    return (Fragment) cls.getConstructor(IBKCreatorImp.class).newInstance(IBKCreatorImp.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public long getUsedTime() {
                // Reads the value BKManagerSdk stores for this module id, which is 0 if none has
                // been set.
                return BKManagerSdk.getUsedTime(mBuilder.moduleId);
            }
        };
    }

    public int getModuleId() {
        return mBuilder.moduleId;
    }

    public String getModulePath() {
        return mBuilder.modulePath;
    }

    public String getTaskPath() {
        return mBuilder.moduleTaskPath;
    }

    @Override
    public void init(Context context) {
        if (!mInit) {
            mContext = context.getApplicationContext();

            IModuleInit moduleInit;
            if ((moduleInit = BKManagerSdk.getModuleById(mBuilder.moduleId)) != null) {
                // Config text is parsed only when present; without it, onInit receives null.
                String configData = AppModuleManager.getModuleConfigData(mContext, mBuilder.moduleId);
                JsonElement jsonObject = null;
                if (configData != null) {
                    Gson gson = new GsonBuilder().create();
                    jsonObject = gson.fromJson(configData, JsonElement.class);
                }
                // The context the caller passed is handed on, not the application context saved
                // above.
                moduleInit.onInit(context, jsonObject);
            }
            mInit = true;
        }
    }

    @Keep
    public static class Builder {
        private String moduleName;
        private int moduleId;
        private Class targetMainClass;
        private Class targetTaskClass;
        private String modulePath;
        private String moduleTaskPath;
        private Class targetActivityClass;

        public Builder(int moduleId) {
            this.moduleId = moduleId;
        }

        public IBKCreatorImp build() {
            return new IBKCreatorImp(this);
        }

        public Builder setActivityTargetClass(Class clazz) {
            this.targetActivityClass = clazz;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setModulePath(String path) {
            modulePath = path;
            return this;
        }

        public Builder setTargetClass(Class clazz) {
            this.targetMainClass = clazz;
            return this;
        }

        public Builder setTargetTaskClass(Class taskClz) {
            targetTaskClass = taskClz;
            return this;
        }

        public Builder setTaskPath(String path) {
            moduleTaskPath = path;
            return this;
        }
    }
}
