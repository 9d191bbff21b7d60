package com.selbetia.toolkit;

public final class R {
    private R() {}

    public static final class attr {
        public static final int allowSingleTap = 0x7f040027;
        public static final int animateOnClick = 0x7f04002b;
        public static final int bottomOffset = 0x7f04003d;
        public static final int content = 0x7f040085;
        public static final int handle = 0x7f0400c0;
        public static final int drawableTint = 0x7f0400a8;
        public static final int iM3Font = 0x7f0400c7;
        public static final int orientation = 0x7f04010a;
        public static final int tint = 0x7f040173;
        public static final int topOffset = 0x7f040182;
        public static final int buttonBackground = 0x7f04003e;
        public static final int buttonSpacing = 0x7f040047;
        public static final int buttonTextStyle = 0x7f04004a;
        public static final int decimalPlaces = 0x7f040099;
        public static final int invertNumbers = 0x7f0400d2;
        public static final int keypadStyle = 0x7f0400d5;
        public static final int leftButtonBackground = 0x7f0400dc;
        public static final int leftButtonEnabled = 0x7f0400dd;
        public static final int leftButtonImage = 0x7f0400de;
        public static final int leftButtonImageTint = 0x7f0400df;
        public static final int leftButtonText = 0x7f0400e0;
        public static final int leftButtonTextStyle = 0x7f0400e1;
        public static final int maximumValue = 0x7f0400f4;
        public static final int outputFormat = 0x7f04010b;
        public static final int outputView = 0x7f04010c;
        public static final int rightButtonBackground = 0x7f040124;
        public static final int rightButtonEnabled = 0x7f040125;
        public static final int rightButtonImage = 0x7f040126;
        public static final int rightButtonImageTint = 0x7f040127;
        public static final int rightButtonText = 0x7f040128;
        public static final int rightButtonTextStyle = 0x7f040129;
        public static final int showCommas = 0x7f04013f;
        public static final int zeroPlaceholder = 0x7f0401a8;

        private attr() {}
    }

    public static final class id {
        public static final int horizontal = 0x7f09014b;
        public static final int keypad_btn_0 = 0x7f090170;
        public static final int keypad_btn_left = 0x7f090171;
        public static final int keypad_btn_right = 0x7f090172;
        public static final int keypad_img_btn_left = 0x7f090173;
        public static final int keypad_img_btn_right = 0x7f090174;
        public static final int keypad_row_1 = 0x7f090175;
        public static final int keypad_row_2 = 0x7f090176;
        public static final int keypad_row_3 = 0x7f090177;
        public static final int vertical = 0x7f09028d;

        private id() {}
    }

    public static final class layout {
        public static final int keypad = 0x7f0b005d;

        private layout() {}
    }

    public static final class styleable {
        public static final int[] iM3DrawerView = { 0x7f040027, 0x7f04002b, 0x7f04003d, 0x7f040085, 0x7f0400c0, 0x7f04010a, 0x7f040182 };
        public static final int iM3DrawerView_allowSingleTap = 0x0;
        public static final int iM3DrawerView_animateOnClick = 0x1;
        public static final int iM3DrawerView_bottomOffset = 0x2;
        public static final int iM3DrawerView_content = 0x3;
        public static final int iM3DrawerView_handle = 0x4;
        public static final int iM3DrawerView_orientation = 0x5;
        public static final int iM3DrawerView_topOffset = 0x6;
        public static final int[] iM3Keypad = { 0x7f04003e, 0x7f040047, 0x7f04004a, 0x7f040099, 0x7f0400d2, 0x7f0400d5, 0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400f4, 0x7f04010b, 0x7f04010c, 0x7f040124, 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04013f, 0x7f0401a8 };
        public static final int iM3Keypad_buttonBackground = 0x0;
        public static final int iM3Keypad_buttonSpacing = 0x1;
        public static final int iM3Keypad_buttonTextStyle = 0x2;
        public static final int iM3Keypad_decimalPlaces = 0x3;
        public static final int iM3Keypad_invertNumbers = 0x4;
        public static final int iM3Keypad_keypadStyle = 0x5;
        public static final int iM3Keypad_leftButtonBackground = 0x6;
        public static final int iM3Keypad_leftButtonEnabled = 0x7;
        public static final int iM3Keypad_leftButtonImage = 0x8;
        public static final int iM3Keypad_leftButtonImageTint = 0x9;
        public static final int iM3Keypad_leftButtonText = 0xa;
        public static final int iM3Keypad_leftButtonTextStyle = 0xb;
        public static final int iM3Keypad_maximumValue = 0xc;
        public static final int iM3Keypad_outputFormat = 0xd;
        public static final int iM3Keypad_outputView = 0xe;
        public static final int iM3Keypad_rightButtonBackground = 0xf;
        public static final int iM3Keypad_rightButtonEnabled = 0x10;
        public static final int iM3Keypad_rightButtonImage = 0x11;
        public static final int iM3Keypad_rightButtonImageTint = 0x12;
        public static final int iM3Keypad_rightButtonText = 0x13;
        public static final int iM3Keypad_rightButtonTextStyle = 0x14;
        public static final int iM3Keypad_showCommas = 0x15;
        public static final int iM3Keypad_zeroPlaceholder = 0x16;
        public static final int[] iM3TextView = { 0x7f0400a8, 0x7f0400c7 };
        public static final int iM3TextView_drawableTint = 0x0;
        public static final int iM3TextView_iM3Font = 0x1;
        public static final int[] iM3TintImageView = { 0x7f040173 };
        public static final int iM3TintImageView_tint = 0x0;

        private styleable() {}
    }
}
