/*
 * Maps each of the three customer gender codes to avatar drawables, in normal and big sizes, and
 * to a display name.
 */
package com.valmezo.rhtx.wpzs.constant;

import com.valmezo.rhtx.wpzs.R;

/**
 * 客户性别定义
 *
 */
public class GenderConstact {
    public class GenderType {

        /**
         * A value outside these three codes has no matching image or name in this class, so
         * callers choose the UNKNOW set themselves for such values.
         */
        public final static String UNKNOW = "0";// 未知
        public final static String FEMALE = "1";// 女
        public final static String MALE = "2";// 男

        public final static int UNKNOW_CONTACT_IMG = R.drawable.head_unknown;
        public final static int FEMALE_CONTACT_IMG = R.drawable.head_woman;
        public final static int MALE_CONTACT_IMG = R.drawable.head_man;
        public final static int MALE_CONTACT_IMG_BIG = R.drawable.head_man_big;
        public final static int FEMALE_CONTACT_IMG_BIG = R.drawable.head_woman_big;
        public final static int UNKNOW_CONTACT_IMG_BIG = R.drawable.head_unknown_big;

        public final static String UNKNOW_NAME = "未知";
        public final static String FEMALE_NAME = "女";
        public final static String MALE_NAME = "男";

    }
}
