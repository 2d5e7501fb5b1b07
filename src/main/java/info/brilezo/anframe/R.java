package info.brilezo.anframe;

public final class R {
    public static final class anim {
        public static final int load_animation = 0x7f01000a;
        public static final int push_down_in = 0x7f01000b;
        public static final int push_down_out = 0x7f01000c;
        public static final int push_left_in = 0x7f01000d;
        public static final int push_left_out = 0x7f01000e;
        public static final int push_right_in = 0x7f01000f;
        public static final int push_right_out = 0x7f010010;
        public static final int push_top_in = 0x7f010011;
        public static final int push_top_out = 0x7f010012;
    }
    public static final class color {
        public static final int transparent_80=0x7f04005e; /**<透明度为80%的颜色*/

    }
    public static final class dimen {
        public static final int loading_dialog_min_height=0x7f050093;
        public static final int loading_dialog_min_width=0x7f050094;
        public static final int loading_dialog_padding=0x7f050095;
    }
    public static final class drawable {
        public static final int background_loading_dialog_corners=0x7f060053;
        public static final int shap_guide_dot_default=0x7f060069;
        public static final int shap_guide_dot_selected=0x7f06006a;
        public static final int shape_divider_guide=0x7f06006d;

    }
    public static final class id {
		public static final int contentView=0x7f07002f;   /**<内容区，属于dialog的内容区 */
        public static final int dialog_view=0x7f070035;   /**<加载对话框 */
        public static final int img=0x7f070044;           /**<图片*/
		public static final int iv_sgl_guide_image=0x7f07004b;
		public static final int iv_sgl_start_image=0x7f07004c;
		public static final int ll_sgl_dot_container=0x7f070052;
		public static final int ll_sgl_start_container=0x7f070053;
		public static final int lly_loading=0x7f070055;
		public static final int ltr=0x7f070056;
		public static final int progress_loading=0x7f070067;
		public static final int rtl=0x7f07006b;
		public static final int sgp_sgl_page_container=0x7f07007c;
		public static final int tipTextView=0x7f070091;   /**<提示文本*/
		public static final int tv_loading=0x7f07009b;
       }
    public static final class attr {
        /*弹性布局的属性*/
		public static final int debugDraw=0x7f02005f;       /**<debugDraw*/
		public static final int layoutDirection=0x7f020090; /**<layoutDirection*/
		public static final int layout_newLine=0x7f0200c5;  /**<layout_newLine*/
		public static final int layout_weight=0x7f0200c7;   /**<layout_weight*/
		public static final int weightDefault=0x7f020138;   /**<weightDefault*/

    }
    public static final class layout {
        public static final int activity_frame=0x7f09001b;
        public static final int loading_dialog=0x7f090025;    /**<加载蒙层*/
		public static final int loading_layout=0x7f090026;    /**<加载布局*/
		public static final int brilezo_guide_image=0x7f090027; /**<向导图片*/
		public static final int brilezo_start_guide=0x7f090028; /**<引导页*/


    }
    public static final class mipmap {
        public static final int blue_loading_128px=0x7f0a0000;/**<蓝色加载图*/
        public static final int ic_launcher=0x7f0a0001;       /**<默认图标*/
        /*输入法专用图片*/
        public static final int sym_keyboard_delete=0x7f0a0006;/**<输入法删除*/
        public static final int sym_keyboard_done=0x7f0a0007;  /**<输入法完成*/
        public static final int sym_keyboard_left=0x7f0a0008;  /**<输入法左移*/
        public static final int sym_keyboard_right=0x7f0a0009; /**<输入法右移*/
        public static final int sym_keyboard_search=0x7f0a000a;/**<输入法搜索*/
        public static final int sym_keyboard_shift=0x7f0a000b; /**<输入法变换*/
        public static final int sym_keyboard_space=0x7f0a000c; /**<输入法空格*/
        /*滑动开关*/
        public static final int switch_bottom=0x7f0a0002;    /**<滑动开关-底层位图*/
        public static final int switch_btn_pressed=0x7f0a0003;/**<滑动开关-按下位图*/
        public static final int switch_frame=0x7f0a0004;      /**<滑动开关-边框位图*/
        public static final int switch_mask=0x7f0a0005;       /**<滑动开关-遮罩*/

    }
    public static final class string {
        public static final int app_name=0x7f0b001f;    /**<软件名称*/
        public static final int cancel=0x7f0b0020;      /**<取消*/
        public static final int date_local=0x7f0b0021;  /**<日期本地*/
        public static final int exit=0x7f0b0022;        /**<退出*/
        public static final int folder_crash=0x7f0b0023;
        public static final int please_choose=0x7f0b0029;/**<请选择*/
        public static final int prompt=0x7f0b002a;      /**<提示*/
        public static final int server_connecting=0x7f0b002d;
        public static final int server_information=0x7f0b002e;
        public static final int submit=0x7f0b0030;      /**<提交*/
    }
    public static final class style {
        public static final int loading_dialog=0x7f0c016e;  /*加载对话框的样式*/ 
    }

    public static final class styleable {
        /*弹性布局属性清单*/
		public static final int[] FlowLayout={android.R.attr.gravity,android.R.attr.orientation,R.attr.debugDraw,R.attr.layoutDirection,R.attr.weightDefault};					/**<弹性布局父级属性*/
		public static final int FlowLayout_android_gravity=0;/**<gravity*/
		public static final int FlowLayout_android_orientation=1;/**<orientation*/
		public static final int FlowLayout_debugDraw=2;     /**<debugDraw*/
		public static final int FlowLayout_layoutDirection=3;/**<layoutDirection*/
		public static final int FlowLayout_weightDefault=4; /**<weightDefault*/
		public static final int[] FlowLayout_LayoutParams={android.R.attr.layout_gravity,R.attr.layout_newLine,R.attr.layout_weight};/**<弹性布局子属性*/
		public static final int FlowLayout_LayoutParams_android_layout_gravity=0;/**<layout_gravity*/
		public static final int FlowLayout_LayoutParams_layout_newLine=1; /**<layout_newLine*/
		public static final int FlowLayout_LayoutParams_layout_weight=2;  /**<layout_weight*/
    }
}
