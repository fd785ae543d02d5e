/*
 * Gathers string constants shared across the app on top of those inherited from EaseConstant, so
 * one class serves both: SDK credentials, account-state markers, broadcast action names, reserved
 * keys for special list entries and a message attribute name.
 */
package com.velbera.parentchat;

/**
 * 常量类
 */
public class Constant extends EaseConstant{

    // MobSDK AppKey
    public static final String YFKJ_MOB_APPKEY = "YOUR_MOB_APPKEY";

    // MobSDK AppSecret
    public static final String YFKJ_MOB_APPSECRET = "YOUR_MOB_APPSECRET";

    // 其他用户登录状态
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * Code that checks these values compares the exact text, so changing a value changes what gets
     * matched.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";

    // 联系人改变推送
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    //群聊，群聊改变推送
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME  = "item_new_friends";

    // 群聊
    public static final String GROUP_USERNAME  = "item_groups";

    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    
    // 机器人，
    public static final String CHAT_ROBOT = "item_robots";

    //机器人扩展属性 ：机器人属性，
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    

}
