/*
 * Turns JSON reply strings from a server into entity objects, lists or status codes for the
 * screens that call it. Every public method first hands the raw reply to RepeatLogin, which shows
 * a re-login dialog when resultCode is "99". The method then parses the reply again itself and
 * checks resultCode, where "1" means success and each element of the "data" array becomes one
 * entity. Case and question searches also copy the reply's "total" into static fields of
 * Constance, so readers of those fields see the value from the last successful search. Failure
 * results differ per method: null, an empty list, a null string, or the raw resultCode.
 */
package com.hc.layerfind.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hc.layerfind.entity.CaseInfo;
import com.hc.layerfind.entity.CfPowerInfo;
import com.hc.layerfind.entity.CommentInfo;
import com.hc.layerfind.entity.GetCodeInfo;
import com.hc.layerfind.entity.HistoryInfo;
import com.hc.layerfind.entity.LawyerInfo;
import com.hc.layerfind.entity.LeaveMsgInfo;
import com.hc.layerfind.entity.LoginInfo;
import com.hc.layerfind.entity.MsgDetailInfo;
import com.hc.layerfind.entity.QuestionContentInfo;
import com.hc.layerfind.entity.QuestionInfo;
import com.hc.layerfind.entity.QuestionReplyInfo;
import com.hc.layerfind.entity.SearchAdminMsgReplyInfo;
import com.hc.layerfind.entity.ServerceHistoryInfo;
import com.hc.layerfind.entity.UserInfo;
import com.hc.layerfind.util.Constance;
import com.hc.layerfind.util.DataAnalysis;
import com.hc.layerfind.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the Activity argument of each method is used only by RepeatLogin as
 * the dialog's context, and the only shared state written is the static totals in Constance.
 */
public class DataAnalysisImpl implements DataAnalysis {

	/**
	 * On resultCode "1" the message is read with getString, so a success reply without "msg"
	 * throws, and the list is returned from inside that branch. A success reply with an empty data
	 * array yields an empty list, so the message is not passed back. Any other code yields one
	 * LoginInfo carrying only optString("msg"), which is empty when absent.
	 */
	@Override
	public List<LoginInfo> LoginAnalysis(String msg, Activity activity)
			throws Exception {
		List<LoginInfo> list = new ArrayList<LoginInfo>();
		// RepeatLogin parses msg separately and swallows its own errors, so the re-login dialog
		// can appear even when the parse on the next line then throws for the same reply.
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		LoginInfo loginInfo = new LoginInfo();
		// getString throws JSONException when resultCode is missing; Android's org.json turns a
		// numeric 1 into the string "1", so both forms match.
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			loginInfo.setCode(msgObject.getString("msg"));
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject dataObject = msgArray.getJSONObject(i);

				loginInfo.setLawyerId(dataObject.optString("lawyerId"));
				loginInfo.setLawyerName(dataObject.optString("lawyerName"));
				loginInfo.setMobile(dataObject.optString("mobile"));
				loginInfo.setStatus(dataObject.optString("status"));
				loginInfo.setTag(dataObject.optString("tag"));
				loginInfo.setLawyerFoto(dataObject.optString("lawyerFoto"));
				loginInfo.setLoginName(dataObject.optString("loginName"));
				list.add(loginInfo);
			}
			return list;
		} else {
			loginInfo.setCode(msgObject.optString("msg"));
		}
		list.add(loginInfo);
		return list;
	}

	/**
	 * "1" yields the server's "msg", "2" or "3" yield a fixed Chinese text saying the user or
	 * phone number is already registered, and any other code yields null. Unlike the other checks,
	 * "1".equals(...) is used here, but getString still throws first when resultCode is missing.
	 */
	@Override
	public String RegisterAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if ("1".equals(msgObject.getString("resultCode"))) {
			code = msgObject.optString("msg");
		} else if ("2".equals(msgObject.getString("resultCode"))
				|| "3".equals(msgObject.getString("resultCode"))) {
			code = "该用户或电话号码已被注册";
		}

		return code;
	}

	/**
	 * Returns the server's "msg" only on resultCode "1"; every other code returns null, so null is
	 * the failure result.
	 */
	@Override
	public String UpdateBasicInfoAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	/**
	 * Same contract as UpdateBasicInfoAnalysis; a success reply without "msg" gives an empty
	 * string rather than null, so an empty result still means success.
	 */
	@Override
	public String UpdateDetailInfoAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);

		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	/**
	 * Same contract as UpdateBasicInfoAnalysis: the server message on "1", null otherwise.
	 */
	@Override
	public String UpdateFotoAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);

		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	@Override
	public List UpdateLicenseAnalysis(String msg, Activity activity)
			throws Exception {
		List<String> list = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				JSONObject dataObject = msgArray.getJSONObject(i);
			}
			return list;
		}

		return list;
	}

	/**
	 * Each element of "data" becomes one CommentInfo in array order; a non-"1" code gives an empty
	 * list, never null. addTime is reformatted while replyAddTime is stored exactly as received.
	 */
	@Override
	public List<CommentInfo> SearchLawyerCommentAnalysis(String msg,
			Activity activity) throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				CommentInfo info = new CommentInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// addTime is in seconds; appending "000" makes it milliseconds before formatting.
				// For example "1500000000" becomes 1500000000000 and is printed in the device's
				// default time zone. A missing addTime gives "000", which parses to 0 and prints
				// the epoch, while a non-numeric one throws NumberFormatException out of the
				// method.
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setCommentId(dataObject.optString("commentId"));
				info.setContent(dataObject.optString("content"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setReplyAddTime(dataObject.optString("replyAddTime"));
				info.setReplyContent(dataObject.optString("replyContent"));
				info.setStatus(dataObject.optString("status"));
				info.setUserFoto(dataObject.optString("userFoto"));
				info.setUserId(dataObject.optString("userId"));
				info.setUserName(dataObject.optString("userName"));

				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Server message on "1", null for any other code.
	 */
	@Override
	public String AddCommentReplyAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	/**
	 * On success the reply's "total" is stored in Constance.CASETOTAL (an empty string if absent)
	 * before the items are read. On failure CASETOTAL keeps its previous value and an empty list
	 * is returned. code is set to null on every item.
	 */
	@Override
	public List<CaseInfo> SearchLawyersCaseAnalysis(String msg,
			Activity activity) throws Exception {
		List<CaseInfo> list = new ArrayList<CaseInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			// SearchCaseAnalysis writes this same static field, so whichever of the two case
			// searches succeeded last decides the value other code reads.
			Constance.CASETOTAL = msgObject.optString("total");
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				CaseInfo info = new CaseInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setCaseFile(dataObject.optString("caseFile"));
				info.setCaseId(dataObject.optString("caseId"));
				info.setCaseName(dataObject.optString("caseName"));
				info.setCaseTypeId(dataObject.optString("caseTypeId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setCaseContent(dataObject.optString("caseContent"));
				info.setCode(null);
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Reads the same reply shape as SearchLawyersCaseAnalysis, but a non-"1" code returns null
	 * instead of an empty list, so callers must check for null before iterating.
	 */
	@Override
	public List<CaseInfo> SearchCaseAnalysis(String msg, Activity activity)
			throws Exception {
		List<CaseInfo> list = new ArrayList<CaseInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			Constance.CASETOTAL = msgObject.optString("total");
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				CaseInfo info = new CaseInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setCaseFile(dataObject.optString("caseFile"));
				info.setCaseId(dataObject.optString("caseId"));
				info.setCaseName(dataObject.optString("caseName"));
				info.setCaseTypeId(dataObject.optString("caseTypeId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setCaseContent(dataObject.optString("caseContent"));
				info.setCode(null);
				list.add(info);
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * Server message on "1", null for any other code.
	 */
	@Override
	public String DeleteLawyersCaseAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	/**
	 * Non-"1" replies give an empty list and leave Constance.QUESTIONTOTAL unchanged.
	 */
	@Override
	public List<QuestionInfo> SearchQuestionAnalysis(String msg,
			Activity activity) throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		List<QuestionInfo> list = new ArrayList<QuestionInfo>();
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			// Set after getJSONArray succeeds but before any element is parsed, so a bad addTime
			// in a later element throws yet still leaves the new total in place.
			Constance.QUESTIONTOTAL = msgObject.optString("total");
			for (int i = 0; i < msgArray.length(); i++) {
				QuestionInfo info = new QuestionInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setCode(null);
				info.setContent(dataObject.optString("content"));
				info.setQuestionId(dataObject.optString("questionId"));
				info.setQuestionName(dataObject.optString("questionName"));
				info.setQuestionTypeId(dataObject.optString("questionTypeId"));
				info.setUserId(dataObject.optString("userId"));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Server message on "1", null for any other code.
	 */
	@Override
	public String AddQuestionReplyAnalysis(String msg, Activity activity)
			throws Exception {
		String code = null;
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			code = msgObject.optString("msg");
		}
		return code;
	}

	/**
	 * One HistoryInfo per data element in array order; a non-"1" code gives an empty list.
	 */
	@Override
	public List<HistoryInfo> SearchRecordHistoryAnalysis(String msg,
			Activity activity) throws Exception {
		List<HistoryInfo> list = new ArrayList<HistoryInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {

				HistoryInfo info = new HistoryInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setHistoryId(dataObject.optString("historyId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setSex(dataObject.optString("sex"));
				info.setUserFoto(dataObject.optString("userFoto"));
				info.setUserId(dataObject.optString("userId"));
				info.setUserName(dataObject.optString("userName"));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Returns null on a non-"1" reply, unlike SearchQuestionReplyAnalysis, which returns an empty
	 * list.
	 */
	@Override
	public List<QuestionContentInfo> SearchQuestionDetailAnalysis(String msg,
			Activity activity) throws Exception {
		List<QuestionContentInfo> list = new ArrayList<QuestionContentInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				QuestionContentInfo info = new QuestionContentInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setContent(dataObject.optString("content"));
				info.setQuestionId(dataObject.optString("questionId"));
				info.setQuestionName(dataObject.optString("questionName"));
				info.setQuestionTypeId(dataObject.optString("questionTypeId"));
				info.setUserId(dataObject.optString("userId"));
				info.setUserName(dataObject.optString("userName"));

				list.add(info);
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * One QuestionReplyInfo per data element; a non-"1" code gives an empty list, never null.
	 */
	@Override
	public List<QuestionReplyInfo> SearchQuestionReplyAnalysis(String msg,
			Activity activity) throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		List<QuestionReplyInfo> list = new ArrayList<QuestionReplyInfo>();
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				QuestionReplyInfo info = new QuestionReplyInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setContent(dataObject.optString("content"));
				info.setLawyerFoto(dataObject.optString("lawyerFoto"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setLawyerName(dataObject.optString("lawyerName"));
				info.setQuestionId(dataObject.optString("questionId"));
				info.setReplyId(dataObject.optString("replyId"));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Returns null on a non-"1" reply. Each element yields one UserInfo whose absent fields,
	 * including any of the four mobile numbers, become empty strings.
	 */
	@Override
	public List<UserInfo> SearchUserInfoAnalysis(String msg, Activity activity)
			throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		List<UserInfo> list = new ArrayList<UserInfo>();
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				UserInfo info = new UserInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setAge(dataObject.optString("age"));
				info.setEmail(dataObject.optString("email"));
				info.setInfoId(dataObject.optString("infoId"));
				info.setMobile1(dataObject.optString("mobile1"));
				info.setMobile2(dataObject.optString("mobile2"));
				info.setMobile3(dataObject.optString("mobile3"));
				info.setMobile4(dataObject.optString("mobile4"));
				info.setPosition(dataObject.optString("position"));
				info.setSex(dataObject.optString("sex"));
				info.setUserFoto(dataObject.optString("userFoto"));
				info.setUserName(dataObject.optString("userName"));

				list.add(info);
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * Returns null on a non-"1" reply. Values read with opt methods fall back instead of failing:
	 * absent strings become empty, and an absent cfId becomes 0.
	 */
	@Override
	public List<LawyerInfo> SearchLawyerInfoAnalysis(String msg,
			Activity activity) throws Exception {
		List<LawyerInfo> list = new ArrayList<LawyerInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);

		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				LawyerInfo info = new LawyerInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setInfoId(dataObject.optString("infoId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setLawyerName(dataObject.optString("lawyerName"));
				info.setLawyerFoto(dataObject.optString("lawyerFoto"));
				info.setMobilePhone(dataObject.optString("mobilePhone"));
				info.setSex(dataObject.optString("sex"));
				info.setAge(dataObject.optString("age"));
				info.setWorkTime(dataObject.optString("workTime"));
				info.setLawOffice(dataObject.optString("lawOffice"));
				info.setIntroduction(dataObject.optString("introduction"));
				info.setLicenseImage1(dataObject.optString("licenseImage1"));
				info.setLicenseImage2(dataObject.optString("licenseImage2"));
				info.setLicenseImage3(dataObject.optString("licenseImage3"));
				info.setLicenseImage4(dataObject.optString("licenseImage4"));
				// optDouble gives NaN, not 0, when longitude or latitude is missing or not
				// numeric.
				info.setLongitude(dataObject.optDouble("longitude"));
				info.setLatitude(dataObject.optDouble("latitude"));
				info.setSpecialtyInfo(dataObject.optString("specialtyInfo"));
				info.setCfId(dataObject.optInt("cfId"));
				info.setProvince(dataObject.optString("province"));
				info.setCity(dataObject.optString("city"));
				info.setAddress(dataObject.optString("address"));
				info.setConsulation(dataObject.optString("consultation"));
				info.setCaseNum(dataObject.optString("caseNum"));
				info.setCommentNum(dataObject.optString("commentNum"));
				info.setBank(dataObject.optString("bank"));
				info.setBankAccountNumber(dataObject
						.optString("bankAccountNumber"));
				// Each lawyer's "cfPower" array becomes a list of its own, with cfId defaulting to
				// 0 and cfName to an empty string, attached to that lawyer only.
				JSONArray dataArray = dataObject.optJSONArray("cfPower");
				List<CfPowerInfo> cfPower = new ArrayList<CfPowerInfo>();
				for (int j = 0; j < dataArray.length(); j++) {
					CfPowerInfo powerInfo = new CfPowerInfo();
					JSONObject obj = dataArray.optJSONObject(j);
					powerInfo.setCfId(obj.optInt("cfId"));
					powerInfo.setCfName(obj.optString("cfName"));
					cfPower.add(powerInfo);
				}
				info.setCfPower(cfPower);
				list.add(info);
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * When resultCode is "99" it shows a one-button dialog saying the account was logged in
	 * elsewhere and must be logged in again. Nothing is returned and the caller carries on, so the
	 * reply is still processed after the dialog appears. Any parse error, including a missing
	 * resultCode, is only printed here, leaving the caller's own parse to report it.
	 */
	private void RepeatLogin(String msg, final Activity activity) {
		JSONObject msgObject;
		try {
			msgObject = new JSONObject(msg);
			if (msgObject.getString("resultCode").equals("99")) {

				// The dialog needs the Activity as its context and a thread with a Looper; if
				// either fails, the exception ends in the catch below and no dialog appears.
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("您的账号在异地登录，请重新登录！");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							// Pressing the button only sets the exit flag on the MyApplication
							// instance; activity is declared final so this anonymous listener can
							// reach it.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((MyApplication) activity.getApplication())
										.setExit(true);
							}

						});
				dialog.create();
				dialog.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * msgId is read as an int here (0 when absent), while the detail parser below reads msgId as a
	 * string. A non-"1" code gives an empty list.
	 */
	@Override
	public List<LeaveMsgInfo> SearchLeaveMsgAnalysis(String msg,
			Activity activity) throws Exception {
		List<LeaveMsgInfo> list = new ArrayList<LeaveMsgInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				LeaveMsgInfo info = new LeaveMsgInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setMsgId(dataObject.optInt("msgId"));
				info.setUserId(dataObject.optString("userId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setContent(dataObject.optString("content"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setUserName(dataObject.optString("userName"));
				info.setUserFoto(dataObject.optString("userFoto"));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Returns resultCode for the caller to branch on. getInt accepts "1" as well as 1 but throws
	 * when the field is missing or not numeric. A "99" reply returns 99 after the dialog has been
	 * shown.
	 */
	@Override
	public int AddAdminMsgAnalysis(String msg, Activity activity)
			throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		return msgObject.getInt("resultCode");
	}

	/**
	 * sendType comes from optInt, so an absent value becomes 0; a non-"1" code gives an empty
	 * list.
	 */
	@Override
	public List<MsgDetailInfo> SearchLeaveMsgDetailAnalysis(String msg,
			Activity activity) throws Exception {
		List<MsgDetailInfo> list = new ArrayList<MsgDetailInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				MsgDetailInfo info = new MsgDetailInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setReplyId(dataObject.optString("replyId"));
				info.setMsgId(dataObject.optString("msgId"));
				info.setContent(dataObject.optString("content"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				info.setSendType(dataObject.optInt("sendType"));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Same contract as AddAdminMsgAnalysis: resultCode as an int, throwing when it is missing.
	 */
	@Override
	public int AddLeaveMsgReplyAnalysis(String msg, Activity activity)
			throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		return msgObject.getInt("resultCode");
	}

	/**
	 * Same contract as AddAdminMsgAnalysis.
	 */
	@Override
	public int DeleteLeaveMsgAnalysis(String msg, Activity activity)
			throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		return msgObject.getInt("resultCode");
	}

	/**
	 * queId is read as an int, 0 when absent; a non-"1" code gives an empty list.
	 */
	@Override
	public List<ServerceHistoryInfo> SearchAdminMsgAnalysis(String msg,
			Activity activity) throws Exception {
		List<ServerceHistoryInfo> list = new ArrayList<ServerceHistoryInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				ServerceHistoryInfo info = new ServerceHistoryInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setQueId(dataObject.optInt("queId"));
				info.setLawyerId(dataObject.optString("lawyerId"));
				info.setTitle(dataObject.optString("title"));
				info.setContent(dataObject.optString("content"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Same contract as AddAdminMsgAnalysis.
	 */
	@Override
	public int AddAdminMsgReplyAnalysis(String msg, Activity activity)
			throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		return msgObject.getInt("resultCode");
	}

	/**
	 * One entry per data element; a non-"1" code gives an empty list.
	 */
	@Override
	public List<SearchAdminMsgReplyInfo> SearchAdminMsgReplyAnalysis(
			String msg, Activity activity) throws Exception {
		List<SearchAdminMsgReplyInfo> list = new ArrayList<SearchAdminMsgReplyInfo>();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		if (msgObject.getString("resultCode").equals("1")) {
			JSONArray msgArray = msgObject.getJSONArray("data");
			for (int i = 0; i < msgArray.length(); i++) {
				SearchAdminMsgReplyInfo info = new SearchAdminMsgReplyInfo();
				JSONObject dataObject = msgArray.getJSONObject(i);
				info.setMsgId(dataObject.optString("msgId"));
				info.setQueId(dataObject.optString("queId"));
				// getInt, unlike the optInt in SearchLeaveMsgDetailAnalysis, throws when sendType
				// is missing or not numeric, aborting the whole list.
				info.setSendType(dataObject.getInt("sendType"));
				info.setContent(dataObject.optString("content"));
				info.setAdmin(dataObject.optString("admin"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				info.setAddTime(sdf.format(Long.parseLong(dataObject
						.optString("addTime") + "000")));
				list.add(info);
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Always returns a GetCodeInfo, never null. setTAG receives resultCode as an int (0 if absent
	 * or not numeric), so the caller can inspect it even on failure. On "1" each data element
	 * overwrites code, tag and time, so only the last element's values remain.
	 */
	@Override
	public GetCodeInfo GetValiCode(String msg, Activity activity) throws Exception {
		GetCodeInfo info=new GetCodeInfo();
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		info.setTAG(msgObject.optInt("resultCode"));
		// getString still throws here when resultCode is missing, even though optInt on the line
		// above did not.
		if (msgObject.getString("resultCode").equals("1")) {
			// A successful reply without a data array leaves code, tag and time unset.
			JSONArray dataArray=msgObject.optJSONArray("data");
		   for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
			   JSONObject dataObj=dataArray.optJSONObject(i);
			   info.setCode(dataObj.optString("code"));
			   info.setTag(dataObj.optString("tag"));

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// "time" is converted from seconds to milliseconds the same way as addTime, so a
				// missing value formats as the epoch.
				info.setTime(sdf.format(Long.parseLong(dataObj.optString("time") + "000")));
		}
		}
		return info;
	}

	/**
	 * Uses optInt, so a missing or non-numeric resultCode returns 0 instead of throwing as the
	 * other int-returning methods do.
	 */
	@Override
	public int ChangePassWord(String msg, Activity activity) throws Exception {
		RepeatLogin(msg, activity);
		JSONObject msgObject = new JSONObject(msg);
		
		return msgObject.optInt("resultCode");
	}

}
