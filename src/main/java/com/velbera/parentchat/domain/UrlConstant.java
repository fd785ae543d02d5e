/*
 * Central table of static final strings for the client's network calls and password-question
 * setup; there are no methods or instance state. Most endpoint URLs are a path appended to
 * SERVER_URL, so changing that one base moves them all together, while a few use their own
 * absolute bases. The class also holds eighteen security-question texts in six groups of three,
 * plus key names for question ids, answers and the username. Each value is a compile-time
 * constant, so Java inlines it into calling classes, and an edit only reaches a caller once that
 * caller is recompiled.
 */
package com.velbera.parentchat.domain;

public class UrlConstant {

	/**
	 * 服务器链接
	 */
	public static final String SERVER_URL = "http://203.0.113.10:9090/parentsServer";
	/**
	 * 登录
	 */
	public static final String LOGIN_URL = SERVER_URL + "/parent/parentAction_login.action";

	/**
	 * 获取图片
	 */
	public static final String PIC_URL = SERVER_URL + "/user/userAction_getSlideshow.action";

	/**
	 * 注册
	 */
	public static final String REGIEST_URL = SERVER_URL + "/parent/parentAction_regiest.action";

	/**
	 * 忘记密码
	 */
	public static final String Forget_FindPasswd = SERVER_URL + "/parent/parentAction_forgetPasswd.action";
	public static final String JUDGE_LOCK_URL = SERVER_URL;

	/**
	 * 获取验证码
	 */
	public static final String PUBLIC_URLS_COMMON = "http://203.0.113.20:8082/api/common/";
	/**
	 * The verification-code request and its callback share the separate PUBLIC_URLS_COMMON base,
	 * not SERVER_URL.
	 */
	public static final String VERIFY_CODE = PUBLIC_URLS_COMMON + "usr/getIdentifyCode";
	public static final String CALLBACK_CODE = PUBLIC_URLS_COMMON + "usr/identifyCodeBack";


	/**
	 * 找回密码
	 */
	public static final String FINDPWD_USER = "http://192.168.1.108:8082/user/getPasswordQuestion";
	/**
	 * 修改密码
	 */
	public static final String MODIFY_PWD = SERVER_URL + " ";

	/**
	 * 注册登录设置密保问题
	 */
	public static final String QUESTION_LIST_ONE_FIRST = "你父亲的生日是什么？";
	public static final String QUESTION_LIST_TWO_FIRST = "你印象最深刻的日期是什么？";
	public static final String QUESTION_LIST_THREE_FIRST = "你最喜欢的歌手是什么？";

	public static final String QUESTION_LIST_ONE_SECOND = "你理想的大学是什么？";
	public static final String QUESTION_LIST_TWO_SECOND = "你最好的朋友的名字是什么？";
	public static final String QUESTION_LIST_THREE_SECOND = "你崇拜的人是谁？";

	public static final String QUESTION_LIST_ONE_THIRD = "你最感兴趣的事是什么？";
	public static final String QUESTION_LIST_TWO_THIRD = "你理想的工作是什么？";
	public static final String QUESTION_LIST_THREE_THIRD = "你的梦想是什么？";

	public static final String QUESTION_LIST_ONE_FOURTH = "你最想去的地方是哪里？";
	public static final String QUESTION_LIST_TWO_FOURTH = "你母亲的生日是什么？";
	public static final String QUESTION_LIST_THREE_FOURTH = "你最擅长的技能是什么？";

	public static final String QUESTION_LIST_ONE_FIFTH = "你最喜欢的美食是什么？";
	public static final String QUESTION_LIST_TWO_FIFTH = "你最喜欢的电影角色是什么？";
	public static final String QUESTION_LIST_THREE_FIFTH = "你最喜欢的运动是什么？";

	public static final String QUESTION_LIST_ONE_SIXTH = "\u00a0你最喜欢的颜色是什么？";
	public static final String QUESTION_LIST_TWO_SIXTH = "\u00a0你最喜欢读的书是什么？";
	public static final String QUESTION_LIST_THREE_SIXTH = "你最喜欢的植物是什么？";

	/**
	 * Key names for the three chosen question ids and their three answers, e.g. firstId with
	 * answerOne.
	 */
	public static final String QUESTION_ID_FIRST = "firstId";
	public static final String QUESTION_ID_TWO = "secondId";
	public static final String QUESTION_ID_THREE = "thirdId";
	public static final String ANSWER_ONE = "answerOne";
	public static final String ANSWER_TWO = "answerTwo";
	public static final String ANSWER_THREE = "answerThree";

	public static final String USER_NAME = "username";

	public static final String SET_QUESTION_URL = SERVER_URL + "/setPasswordQuestion";
	public static final String VERIFTY_QUESTION_URL = SERVER_URL + "/parent/parentAction_getPasswordQuestion.action";
	public static final String SET_NEW_PWD_URL = SERVER_URL + "/parent/parentAction_validatePassword.action";

	public static final String GETINFO_QUESTION = SERVER_URL + " ";

	public static final String FIND_FRENDS_URL = SERVER_URL + "/parentFriend/parentFriendAction_FriendList.action";

	/**
	 * Ends in an open query parameter, so callers append the phone value directly, e.g.
	 * MY_CHILD_DETAILS + p gives .../userAction_childrenRunk.action?phone=p.
	 */
	public static final String MY_CHILD_DETAILS = SERVER_URL
			+ "/user/userAction_childrenRunk.action?phone=";

	/**
	 * The four banner images and the JSON resource below are plain files under /image/ on the same
	 * server, not action endpoints.
	 */
	public static final String MYCHILD_IMG2 = SERVER_URL
			+ "/image/bander2.png";

	public static final String MYCHILD_IMG1 = SERVER_URL + "/image/bander1.png";

	public static final String MYCHILD_IMG3 = SERVER_URL
			+ "/image/bander3.png";

	public static final String MYCHILD_IMG4 = SERVER_URL
			+ "/image/bander4.png";
	public static final String MY_CHILD = SERVER_URL
			+ "/image/blacklist.json";

	/**
	 * Like MY_CHILD_DETAILS, callers append the child id after childrenId= to load that child's
	 * homework page.
	 */
	public static final String MY_CHILD_HTML = SERVER_URL + "/homework.html?childrenId=";

	/**
	 * These two are absolute addresses, so changing SERVER_URL does not move them.
	 */
	public static final String MY_YF_HELP = "http://www.help-site.example:8080/parents/parentsServer.html";
	public static final String MY_TEACHERCLIENT_DOWNLOAD = "http://203.0.113.10/download/TeacherClient.apk";

	public static final String REGISTER_QUESTION_URL = SERVER_URL + "/parent/parentAction_setPasswordQuestion.action";

	/**
	 * The friend endpoints below (except the password reset and version lookup) share the
	 * /parentFriend/parentFriendAction_ prefix, differing only in the action name.
	 */
	public static final String FriendReq_Record = SERVER_URL + "/parentFriend/parentFriendAction_addFriendMessage.action";
	public static final String FriendRealation_Record = SERVER_URL + "/parentFriend/parentFriendAction_addFriend.action";
	public static final String FriendReq_RecordList = SERVER_URL + "/parentFriend/parentFriendAction_getAddFriendMessage.action";
	public static final String FriendReq_Handle = SERVER_URL + "/parentFriend/parentFriendAction_replyAddFriendMessage.action";
   public static final String SelfInfo_SetPasswd = SERVER_URL + "/parent/parentAction_resetPasswd.action";
	public static final String parentFriend_Version = SERVER_URL + "/user/userAction_getParentVersion.action";
	public static final String parentFriend_Delete = SERVER_URL + "/parentFriend/parentFriendAction_deleteFriend.action";
	public static final String parentFriend_isFriend = SERVER_URL + "/parentFriend/parentFriendAction_isFriend.action";

	/*查询家长接口*/
	public static final String FINDPARENT_URL=SERVER_URL + "/parent/parentAction_findParent.action";

	public static final String REGISTER_PAD = SERVER_URL + " ";
}
