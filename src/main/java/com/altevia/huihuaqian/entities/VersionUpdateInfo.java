/*
 * Serializable description of an available app update, filled from JSON by Gson and given
 * Lombok-generated accessors.
 */
package com.altevia.huihuaqian.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * 注释：版本更新信息
 *
 */
@Data
public class VersionUpdateInfo implements Serializable {

    private String downloadUrl;//下载的app版本url
    private String versionName;//app版本名 (1.0.0)
    private int versionCode;//app版本 (1)
    private String description;//新版本特性描述
    private double appSize;//app大小（ps:渐渐变大...）
    /**
     * Gson reads the JSON key forceUpdateFlag into this field, because the key differs from the
     * field name.
     */
    @SerializedName(value = "forceUpdateFlag")
    private boolean isForceUpdate;//是否强制更新
    private String locationPath;//SD卡上已经存在的安装包路径
}
