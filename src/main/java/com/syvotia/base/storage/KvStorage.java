package com.syvotia.base.storage;

import com.tencent.mmkv.MMKV;

/**
 * The base layer's key-value store under the name some screens use; the store is MmkvHelper's.
 */
public class KvStorage {

    private static final KvStorage INSTANCE = new KvStorage();

    public static KvStorage getInstance() {
        return INSTANCE;
    }

    public MMKV getKv() {
        return MmkvHelper.getInstance().getMmkv();
    }
}
