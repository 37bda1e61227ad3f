package com.velvator.gezilicai;

/**
 * 存放全局的常量
 */
public final class AppConstants {

    //用户权限类
    public static final class Permission {
        /**
         * JPush 消息权限
         */
        public static final String jpushMessage = "com.velvator.gezilicai.permission.JPUSH_MESSAGE";
    }
}
