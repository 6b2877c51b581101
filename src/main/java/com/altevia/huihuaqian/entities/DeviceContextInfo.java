/*
 * Serializable bean describing the calling device and app build; Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.altevia.huihuaqian.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceContextInfo implements Serializable {
    private String deviceNo;//设备号
    private String brand;//品牌
    private String channel;//渠道
    private String model;//手机型号
    private String os;//系统版本号
    private String appVer;//App版本号
}
