/*
 * Key-value pair from a broadcast whose value is untyped; equality and hashing use only the key,
 * so sets and maps treat two pairs with the same key as duplicates.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 广播的 key 与 value；相等只看 key（白名单里 value 为 "*"）
 */
public class LPKVModel extends LPDataModel {
    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public Object value;

    public LPKVModel() {
    }

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LPKVModel)) {
            return false;
        }
        // Objects.equals lets two null keys compare equal; value is ignored entirely.
        return Objects.equals(key, ((LPKVModel) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
