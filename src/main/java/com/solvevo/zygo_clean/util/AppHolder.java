/*
 * Holds the current User and Version in one process-wide instance, kept across restarts by Java
 * serialization to the cache file at cacheDir + "/SaveInstance". getInstance restores it lazily on
 * first use, and reset and each setter rewrites the whole file.
 */
package com.solvevo.zygo_clean.util;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.StreamUtil;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.Version;

import java.io.Serializable;

/**
 * 单例 存储少量应用信息
 */
public class AppHolder implements Serializable, Cloneable {
    public static final String TAG = "/SaveInstance";

    /**
     * Changing this makes files cached by an older form of the class impossible to deserialize
     * into it.
     */
    private static final long serialVersionUID = 1L;

    private static AppHolder instance = null;

    /**
     * Assigning these public fields directly changes memory only; the change reaches the cache
     * file only through setUser, setVersion or reset.
     */
    public User user = new User();
    public Version mVersion = new Version();

    private AppHolder() {
    }

    /**
     * 尝试从缓存加载应用信息 没有加载到就新建一个并保存
     */
    public static AppHolder getInstance() {
        if (instance == null) {
            Object o = StreamUtil.restoreObject(Arad.app.getCacheDir().getAbsolutePath()
                    + TAG);
            // Nothing restored, for example on first run or after the cache is cleared, so a fresh
            // instance is created and saved at once.
            if (o == null) {
                o = new AppHolder();
                StreamUtil.saveObject(Arad.app.getCacheDir().getAbsolutePath()
                        + TAG, o);
            }

            AppHolder.instance = (AppHolder) o;
        }

        return instance;
    }

    /**
     * 保存当前单例 方便下次重启直接初始化
     */
    private void save() {
        StreamUtil.saveObject(Arad.app.getCacheDir().getAbsolutePath()
                + TAG, this);
    }

    /**
     * 重置用户和版本信息并保存
     */
    public void reset() {
        user = new User();
        mVersion = new Version();
        save();
    }

    public void setUser(User user) {
        this.user = user;
        save();
    }

    /**
     * 更新mVersion
     *
     * @param mVersion
     */
    public void setVersion(Version mVersion) {
        this.mVersion = mVersion;
        save();
    }
}
