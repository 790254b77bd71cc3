package com.vallevia.catslinger.mi;

// 包含应用程序中使用的所有资源
public final class R {
    /**
     * 布局相关的资源
     */
    public static final class layout {
        public static final int layout = 0x7f020000;        //unity运行布局
        public static final int layout__banner = 0x7f020001;        //插播
        public static final int splashad = 0x7f020002;
    }
    /**
     * id相关的资源
     */
    public static final class id {
        public static final int container = 0x7f010000;     //插播容器
        public static final int layout_banner_container = 0x7f010001;       //插播布局
        public static final int splash_ad_container = 0x7f010002;
        public static final int your_content = 0x7f010003;      //unity内容
    }
    /**
     * 样式相关的资源
     */
    public static final class style {
        public static final int BaseUnityTheme = 0x7f050000;
        public static final int UnityThemeSelector = 0x7f050001;
        public static final int UnityThemeSelector_Translucent = 0x7f050002;
    }
    /**
     * 字符串相关的资源
     */
    public static final class string {
        public static final int app_name = 0x7f040000;  //app名称
    }
    /**
     * 图像相关的资源
     */
    public static final class mipmap {
        public static final int app_icon = 0x7f030000;
        public static final int app_icon_round = 0x7f030001;
        public static final int ic_launcher_background = 0x7f030002;
    }

    public static final class xml {
        public static final int file_paths = 0x7f060000;
    }
}
