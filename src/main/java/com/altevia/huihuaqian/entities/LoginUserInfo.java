package com.altevia.huihuaqian.entities;

import java.io.Serializable;

import lombok.Data;

@SuppressWarnings("ALL")
@Data
public class LoginUserInfo implements Serializable {
    private String accessToken;//登录token
    private String userId;//用户Id
    private String mobileNo;//手机号
    private String marketUrl;//渠道地址URL
    /**
     * The three page configs share the same four fields but are separate types, so Gson fills each
     * from its own key and a change to one does not affect the others.
     */
    private HomeConfEntity homeConf;//首页配置信息
    private MemberConfEntity memberConf;//会员中心配置信息
    private MallConfEntity mallConf;//商城配置信息

    /**
     * Home页面配置
     */
    @Data
    public static class HomeConfEntity implements Serializable {
        private String id;//Id
        private String name;//名称
        private String pageUrl;//页面地址URL
        /**
         * A missing openFlag in the response leaves it false, so the page counts as closed.
         */
        private boolean openFlag;//页面是否打开标识 打开：true
    }

    /**
     * 会员中心配置信息
     */
    @Data
    public static class MemberConfEntity implements Serializable {
        private String id;//Id
        private String name;//名称
        private String pageUrl;//页面地址URL
        private boolean openFlag;//页面是否打开标识  打开：true
    }

    /**
     * 商城配置信息
     */
    @Data
    public static class MallConfEntity implements Serializable {
        private String id;//Id
        private String name;//名称
        private String pageUrl;//页面地址URL
        private boolean openFlag;//页面是否打开标识 打开：true
    }
}
