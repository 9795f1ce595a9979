package com.hc.layerfind.util;

import android.app.Activity;

import com.hc.layerfind.entity.GetCodeInfo;
import com.hc.layerfind.entity.LeaveMsgInfo;
import com.hc.layerfind.entity.MsgDetailInfo;
import com.hc.layerfind.entity.SearchAdminMsgReplyInfo;
import com.hc.layerfind.entity.ServerceHistoryInfo;

import java.util.List;

public interface DataAnalysis {
	/**
	 * 验证码判断用户
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public GetCodeInfo GetValiCode(String response, Activity activity)
			throws Exception;

	/**
	 * 修改密码
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public int ChangePassWord(String response, Activity activity)
			throws Exception;

	/**
	 * 注册
	 * 
	 * @param response
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	public String RegisterAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 登录
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List LoginAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 更新 律师照片
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String UpdateFotoAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询律师问题回复
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchQuestionReplyAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询用户详情
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchUserInfoAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询律师问题
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchLawyerCommentAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询律师问题详情
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchQuestionDetailAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询律师案件
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchLawyersCaseAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 删除留言
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public int DeleteLeaveMsgAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 修改基本信息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String UpdateBasicInfoAnalysis(String response, Activity activity)
			throws Exception;
	/**
	 * 上传证书信息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List UpdateLicenseAnalysis(String response, Activity activity) throws Exception;
	
	/**
	 * 修改详细信息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String UpdateDetailInfoAnalysis(String response, Activity activity) throws Exception;

	/**
	 * 查询留言详情
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List<MsgDetailInfo> SearchLeaveMsgDetailAnalysis(String response,
			Activity activity) throws Exception;

	/**
	 * 查询留言
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List<LeaveMsgInfo> SearchLeaveMsgAnalysis(String response,
			Activity activity) throws Exception;

	/**
	 * 回复留言
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public int AddLeaveMsgReplyAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 回复提问
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String AddQuestionReplyAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 回复意见
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String AddCommentReplyAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 删除我的案件
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public String DeleteLawyersCaseAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询案件
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchCaseAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询系统消息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List<ServerceHistoryInfo> SearchAdminMsgAnalysis(String response,
			Activity activity) throws Exception;

	/**
	 * 查询系统消息回复
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List<SearchAdminMsgReplyInfo> SearchAdminMsgReplyAnalysis(
			String response, Activity activity) throws Exception;

	/**
	 * 回复系统消息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public int AddAdminMsgAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 回复系统消息回复
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public int AddAdminMsgReplyAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询浏览记录
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchRecordHistoryAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询问题
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchQuestionAnalysis(String response, Activity activity)
			throws Exception;

	/**
	 * 查询律师基本信息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public List SearchLawyerInfoAnalysis(String response, Activity activity)
			throws Exception;
}
