/*
 * Holds values shared across the app. Non-final statics act as one global session (lawyer id,
 * name, mobile, photo, location, counters, screen size) that every class reads and writes. Final
 * ints are fixed codes, and final strings are storage key names and server endpoints. Each
 * endpoint is built by appending an API path to URL when the class initializes, so changing URL
 * moves every endpoint with it. All of this state lives in static memory only, so it starts over
 * whenever the process starts.
 */
package com.hc.layerfind.util;

/**
 * Only static members are used, so callers never need an instance. READICON, PAGEZISE, DELETECODE,
 * CHANGEFIRST and CHANGESECEND look like constants but are not final. Any class can reassign them
 * at runtime, and every later reader then sees the new value.
 */
public class Constance {
	// 调试状态
	public static class Config {
		/**
		 * Because this is a compile-time constant, branches that test it are fixed when compiling.
		 * Debug behaviour changes only by editing this value and rebuilding.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * 异步回调类型
	 */
	public static String TAG;

	/**
	 * 经纬坐标
	 */
	public static String GEOLAT = "";
	/**
	 * The coordinates and the address description are plain shared strings. Whichever class writes
	 * last decides what every reader sees.
	 */
	public static String GEOLNG = "";
	/**
	 * 地址描述
	 */
	public static String DESC = "";

	/**
	 * 律师id
	 */
	public static String LAWYERID;
	/**
	 * 登录名称
	 */
	public static String LOGINNAME;
	/**
	 * 律师名称
	 */
	public static String LAWYERNAME;
	/**
	 * 律师手机号码
	 */
	public static String MOBILE;
	/**
	 * 律师照片
	 */
	public static String LAWYERFOTO;
	/**
	 * 回复数量
	 */
	public static String COUNT;
	/**
	 * 状态(跟着问题)
	 */
	public static String STATUS;
	/**
	 * 问题回复问题详情
	 */
	public static final int QUESTIONREPLR = 1;
	/**
	 * 查看回复
	 */
	public static final int PERSIONREPLY = 2;
	/**
	 * 获取验证码
	 */
	public static final int REGISTERCODE = 3;
	
	/**
	 * 标记图标阅读状态
	 */
	public static int READICON = 6;
	/**
	 * 是否切换身份
	 */
	public static boolean SHENFEN;
	/**
	 * 分页每页个数
	 */
	public static int PAGEZISE = 8;
	/**
	 * 总数
	 */
	public static String TOTAL;

	/**
	 * 提问回复总数
	 */
	public static String QUESTIONTOTAL;
	
	/**
	 * 关注总数
	 */
	public static String COLLECTIONTOTAL;
	/**
	 * 案件总数
	 */
	public static String CASETOTAL;
	/**
	 *删除某一条记录编码
	 */
	public static int DELETECODE = 10000;
	/**
	 * 是否回复的
	 */
	public static boolean REPLY = false;
	/**
	 * 判断屏幕的宽,高
	 */
	public static int SCREEMWIDTHPIXELS;
	/**
	 * Both screen dimensions hold the int default of zero until some code assigns them, so any
	 * sizing done before that sees zero.
	 */
	public static int SCREEMHEIGHTPIXELS;
	//线索  案情陈述修改句柄
	public static int CHANGEFIRST = 90;
	/**
	 * The two handles differ, which lets the code receiving one tell the two edits apart. Giving
	 * them the same number would make the edits indistinguishable.
	 */
	public static int CHANGESECEND = 80;
	/**
	 * ****************数据库****************
	 */
	/**
	 * 数据库名称sp
	 */
	public static final String SP_NAME = "findlawyer_sp";
	/**
	 * 保存账号
	 */
	public static final String SP_IS_SAVE_ACCOUNT = "is_save_account";
	/**
	 * 保存用户名
	 */
	public static final String SP_USER_NAME = "user_name";
	/**
	 * 保存密码
	 */
	public static final String SP_PASS_WORD = "pass_word";
	
	/**
	 * 服务器URL
	 */
	public static final String URL = "http://203.0.113.83/";
	/**
	 * 登录(用户)
	 */
	public static final String LOGINTOURIST = "tourist";
	/**
	 * 登录(律师)
	 */
	public static final String LOGINLAWYER = "lawyer";

	/**
	 * 更改密码验证
	 */
	public static final String registCode = URL + "api/base/registCode";

	/**
	 * 注册
	 */
	public static final String REGISTER = URL + "api/lawyer/Register";
	/**
	 * 获取验证码
	 */
	public static final String GetValiCode = URL + "api/base/getValiCode";
	/**
	 * 修改密码
	 */
	public static final String upPsw = URL + "api/base/upPsw";
	/**
	 * **********login_inter*********
	 */
	// 登录
	public static final String LOGIN = URL + "api/lawyer/Login";
	// 退出登录
	public static final String LOGOUT = URL + "api/lawyer/Logout";

	/**
	 * **********user_inter*********
	 */
	// 更新 律师照片
	public static final String UPDATEFOTO = URL + "api/lawyer/UpdateFoto";
	// 查询用户详情
	public static final String SEARCHUSERINFO = URL + "api/user/SearchUserInfo";
	// 查询律师问题
	public static final String SEARCHLAWYERCOMMENT = URL	+ "api/user/SearchLawyerComment";
	// 查询律师案件
	public static final String SEARCHLAWYERSCASE = URL + "api/user/SearchLawyersCase";
	// 查询律师问题回复
	public static final String SEARCHQUESTIONREPLY = URL + "api/user/SearchQuestionReply";
	// 查询律师问题详情
	public static final String SEARCHQUESTIONDETAIL = URL + "api/user/SearchQuestionDetail";
	/**
	 * **********publish_inter*********
	 */
	// 删除留言
	public static final String DELETELEAVEMSG = URL + "api/lawyer/DeleteLeaveMsg";
	// 回复留言
	public static final String ADDLEAVEMSGREPLY = URL + "api/lawyer/AddLeaveMsgReply";
	// 回复提问
	public static final String ADDQUESTIONREPLY = URL + "api/lawyer/AddQuestionReply";
	// 回复意见
	public static final String ADDCOMMENTREPLY = URL + "api/lawyer/AddCommentReply";
	// 查询评价
	public static final String SEARCHCOMMENTINFO = URL	+ "api/lawyer/SearchCommentInfo";
	// 查询案件
	public static final String SEARCHCASE = URL + "api/lawyer/SearchCase";
	// 查询留言详情
	public static final String SEARCHLEAVEMSGDETAIL = URL + "api/lawyer/SearchLeaveMsgDetail";
	// 删除我的案件
	public static final String DELETELAWYERSCASE = URL + "api/lawyer/DeleteLawyersCase";

	/**
	 * **********service_inter*********
	 */
	// 查询问题
	public static final String SEARCHQUESTION = URL + "api/lawyer/SearchQuestion";
	// 查询系统消息
	public static final String SEARCHADMINMSG = URL + "api/lawyer/SearchAdminMsg";
	// 查询系统消息回复
	public static final String SEARCHADMINMSGREPLY = URL + "api/lawyer/SearchAdminMsgReply";
	// 回复系统消息
	public static final String ADDADMINMSG = URL + "api/lawyer/AddAdminMsg";
	// 回复系统消息回复
	public static final String ADDADMINMSGREPLY = URL + "api/lawyer/AddAdminMsgReply";

	/**
	 * **********person_inter*********
	 */
	// 修改基本信息
	public static final String UPDATEBASICINFO = URL + "api/lawyer/UpdateBasicInfo";
	// 修改律师位置
	public static final String UPDATELAWYERPOSITION = URL + "api/lawyer/UpdateLawyerPosition";
	// 修改详细信息
	public static final String UPDATEDETAILINFO = URL + "api/lawyer/UpdateDetailInfo";
	// 上传证书信息
	public static final String UPDATELICENSE = URL + "api/lawyer/UpdateLicense";
	// 查询律师基本信息
	public static final String SEARCHLAWYERINFO = URL + "api/lawyer/SearchLawyerInfo";
	// 查询浏览记录
	public static final String SEARCHRECORDHISTORY = URL + "api/lawyer/SearchRecordHistory";
	// 查询留言
	public static final String SEARCHLEAVEMSG = URL + "api/lawyer/SearchLeaveMsg";
}
