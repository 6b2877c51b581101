/*
 * Fixed app-wide settings: a debug switch and folder paths under one app directory. With the
 * Android separator the paths are "/AppHome/file" and "/AppHome/image".
 */
package com.altevia.huihuaqian.global;

import java.io.File;

/**
 * <br>功能描述 APP内部全局配置
 */
public class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APP_DIR_NAME = "AppHome";//app根路径

    public static final String FILE_DIR = File.separator + APP_DIR_NAME + File.separator + "file";
    public static final String IMAGE_DIR = File.separator + APP_DIR_NAME + File.separator + "image";



}
