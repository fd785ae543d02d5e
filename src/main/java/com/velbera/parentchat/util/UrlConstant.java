/*
 * Holds the server endpoint addresses used by the app as string constants; every address except
 * the two leading ones is built by appending a path to SERVER_URL, so moving the server means
 * changing that one base. Because each value is a compile-time constant, the compiler copies it
 * into the classes that use it, so those classes must be rebuilt after an edit.
 */
package com.velbera.parentchat.util;

public class UrlConstant {

    public static final String MY_URL = "";
    public static final String YF_URL = "";
    public static final String SERVER_URL = "http://203.0.113.1:9090/parentsServer";
    //我的孩子 信息加载地址
    public static final String MY_CHILD = SERVER_URL + "/image/blacklist.json";
    //图片地址
    public static final String MYCHILD_IMG1 = SERVER_URL + "/image/bander1.png";
    public static final String MYCHILD_IMG2 = SERVER_URL + "/image/bander2.png";
    public static final String MYCHILD_IMG3 = SERVER_URL + "/image/bander3.png";
    //孩子 详情接口
    public static final String MY_CHILD_DETAILS = SERVER_URL + "/user/userAction_childrenRunk.action?phone=";
    /**
     * Same pattern as above: the child id is appended right after childrenId=.
     */
    public static final String MY_CHILD_HTML = SERVER_URL + "/homework.html?childrenId=";
    public static final String parentFriend_Version = SERVER_URL + "/user/userAction_getParentVersion.action";

    /****************登陆注册*****************/
    public static final String LOGIN_URL = SERVER_URL + "/parent/parentAction_login.action";
    public static final String REGIEST_URL = SERVER_URL + "/parent/parentAction_regiest.action";
    public static final String Forget_FindPasswd = SERVER_URL + "/parent/parentAction_forgetPasswd.action";
    public static final String SelfInfo_SetPasswd = SERVER_URL + "/parent/parentAction_resetPasswd.action";
    public static final String FINDPARENT_URL = SERVER_URL + "/parent/parentAction_findParent.action";
    /*********************聊天接口**********************/
    public static final String FIND_FRENDS_URL = SERVER_URL + "/parentFriend/parentFriendAction_FriendList.action";
    /*记录好友添加申请信息接口 */
    public static final String FriendReq_Record = SERVER_URL + "/parentFriend/parentFriendAction_addFriendMessage.action";
    /*好友添加申请的查询和处理 */
    public static final String FriendReq_RecordList = SERVER_URL + "/parentFriend/parentFriendAction_getAddFriendMessage.action";
    /**
     * Works with FriendReq_RecordList: that endpoint reads the pending friend requests, and this
     * one posts the reply to one of them.
     */
    public static final String FriendReq_Handle = SERVER_URL + "/parentFriend/parentFriendAction_replyAddFriendMessage.action";
    /*验证是否已经是好友 */
    public static final String parentFriend_isFriend = SERVER_URL + "/parentFriend/parentFriendAction_isFriend.action";
    /*添加好友接口 */
    public static final String FriendRealation_Record = SERVER_URL + "/parentFriend/parentFriendAction_addFriend.action";
    /*聊天好友删除接口 */
    public static final String parentFriend_Delete = SERVER_URL + "/parentFriend/parentFriendAction_deleteFriend.action";
}
