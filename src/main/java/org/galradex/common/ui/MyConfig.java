/*
 * Collects message tags, request codes, length limits, message types, state values and bundle keys
 * as implicitly public static final interface constants for UI code to compare against. Nothing
 * here enforces the minimum and maximum pairs; code that checks input lengths must read both.
 */
package org.galradex.common.ui;

public interface MyConfig {
    /*
     * 消息与请求标签
     */
	int  TAG_HANDLE_RESEND   = 0x00000001;
	/**
	 * Has the same value as TAG_HANDLE_RESEND, so a comparison against either constant also
	 * matches the other.
	 */
	int  TAG_CHAT_VOICE_REQCODE     = 0x00000001;
	int  TAG_HANDLE_SOFTINPUT       = 0x00000002;
    int  TAG_HANDLE_AUTOSEND        = 0x00000003;
    
    int  TAG_HANDLE_PLAYER_OVER     = 0x00000004;
    
    /*
     * 短信默认重发时间间隔
     */
    int SMS_RESEND_INTERVAL = 60;// 1分钟

    /*
     * 密码最少长度
     */
    int MIN_PASSWORD_LENGTH = 6;// 密码长度

    int MAX_PASSWORD_LENGTH = 16;// 密码长度
    
    int MIN_MOBILE_LENGTH = 11;// 手机最少长度
    
    int MAX_MOBILE_LENGTH = 13;// 手机最多长度

    /**
     * 短信口令最少长度
     */
    int MIN_SMSCODE_LENGTH = 4;
    /**
     * 短信口令最多长度
     */
    int MAX_SMSCODE_LENGTH = 6;

    /*
     * 录音最短
     */
    int RECORD_MIN_TIME     = 2;

    /*
     * 录音最长
     */
    int RECORD_MAX_TIME     = 60;

    // 消息类型
    int MSG_TYPE_TEXT       = 0x01;

    int MSG_TYPE_VOICE      = 0x02;

    /**
     * The three point states are the distinct values 0, 1 and 2, so one int field can hold any of
     * them.
     */
    int POINT_STATE_NORMAL  = 0;

    int POINT_STATE_SELECTED = 1;

    int POINT_STATE_WRONG    = 2;
    
    /**
     * Camera and album codes differ, so a result handler can tell which source returned.
     */
    int CAMERA_TAKPICTURE = 0x00000321;
    
    int CAMERA_PHOTOALBUM    = 0x00000322;
    
    /*
     * 组-我参与的
     * 个人-我的
     */
    int COMMENTPHOTOSTYPE_SINGLE = 0x00000444;
    int COMMENTPHOTOSTYPE_GROUP  = 0x00000333;
    

    /*
     * GROUP_TAB_INDEX
     */
    int GROUP_FRAGMENT_PUBLIC_TAB_INDEX  = 0;
    
    int GROUP_FRAGMENT_PRIVATE_TAB_INDEX = 1;
    
    /*
     * PICTRUESLIS 
     */
    int IMAGESVIEWER_GROUP               = 0x00000555;
    int IMAGESVIEWER_SINGLE              = 0x00000666;
    
    /*
     * Camera裁剪
     */
    
    int CRCA_SUCESS      = 0x00000879;
    
    /**
     * CRCA_SUCESS, CRCA_REQUESTCODE and CRCA_PREVIEWCODE are distinct consecutive values, so one
     * switch can separate them.
     */
    int CRCA_REQUESTCODE = 0x00000878;
    
    int CRCA_PREVIEWCODE = 0x00000877;
    /*
     * 注册参数
     */
    String PARAM_BUNDLE_BABYNAME   = "BABYNAME";
    
    String PARAM_BUNDLE_BABYMALE   = "BABYMALE";
    
    String PARAM_BUNDLE_MOBILE     = "MOBILE";
    
    String PARAM_BUNDLE_SMSCODE    = "SMSCODE";
    
    String PARAM_BUNDLE_BABYID     = "BABYID";
    
}
