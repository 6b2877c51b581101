/*
 * Generic response envelope whose fields Gson fills from the JSON keys data, status and msg;
 * data's type is chosen per call.
 */
package com.altevia.huihuaqian.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/*请求返回体
 * */
@SuppressWarnings("ALL")
@Data
public class RespondInfo<T> implements Serializable {
    @SerializedName("data")
    private T data;
    @SerializedName("status")
    private String code;
    @SerializedName("msg")
    private String msg;
    /**
     * 代表正常返回的数值
     */
    public boolean isSuccess() {
        // Only the exact status "000" counts as success; a null or any other code fails.
        return "000".equals(this.code);
    }
}
