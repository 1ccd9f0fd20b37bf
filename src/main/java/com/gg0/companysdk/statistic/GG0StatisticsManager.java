/*
 * Wraps the statistics SDK. init stores a shared context and registers basic info; the upload
 * methods then format records and hand them to the SDK instance obtained from that context.
 * Records 101, 103 and 105 are joined by buildString with "||", while record 59 is built field by
 * field with device, version and user data. upload19Statistics reads A/B test ids that another
 * component keeps in shared preferences. Every upload method reads the static context, so init
 * must come first.
 */
package com.gg0.companysdk.statistic;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.utiltool.Machine;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class GG0StatisticsManager {

	public static final String RESULT_SUCCESS  = "1";
	public static final String RESULT_NO_SUCCESS = "0";

	private static final String SEPARATOR = "||";
	private static Context context;

	/**
	 * Set only at the end of init and never reset; didInit reports it.
	 */
	public static boolean inited = false;

	/** Must call init(Context) before other functions
	 */
	public static void init(Context context) {
		GG0StatisticsManager.context = context;
		StatisticsManager.enableApplicationStateStatistic(((Application) context.getApplicationContext()));
		StatisticsManager.initBasicInfo(context.getPackageName(), "200", context.getPackageName()+".staticsdkprovider");
		// Requests the SDK instance during init, ahead of any upload call.
		StatisticsManager.getInstance(GG0StatisticsManager.context);
		inited = true;
	}
	public static boolean didInit(){
		return inited;
	}
	public static void init() {
		init(UnityPlayer.currentActivity);
	}

	public static void enableLog(boolean isDebug) {
		StatisticsManager.getInstance(context).enableLog(isDebug);
	}

	public static void setDebugMode() {
		StatisticsManager.getInstance(context).setDebugMode();
	}

	/**
	 *
	 * @param fun_id
	 * @param operation ：101【数据统计】之(4)
	 * @param object
	 * @param entrance
	 * @param tabId
	 * @param isSuccess
	 */
	public static void  upload101Statistics(int fun_id,String operation ,String object, String entrance,String tabId,boolean isSuccess){
		// isSuccess maps to "1" or "0"; records 103 and 105 always send "1".
		String result = RESULT_SUCCESS;
		if(!isSuccess){
			result = RESULT_NO_SUCCESS;
		}
		// Field order is fun_id, object, operation, result, entrance, tabId, then three empty
		// slots, so object comes before operation despite the parameter order. For example, (7,
		// "click", "btn", "home", null, true) yields "7||btn||click||1||home||||||||".
		String str = buildString(String.valueOf(fun_id),object,operation,result,entrance,tabId,null,null,null);
		StatisticsManager.getInstance(context).uploadStaticData(101, fun_id, str);

	}
	/**
	 *
	 * @param fun_id : 中心统计协议号
	 * @param operation ：103【曝光统计】之(4)
	 * @param object
	 * @param tabId
	 * @param entrance
	 */
	public static void upload103Statistics(int fun_id, String operation , String object, String tabId, String entrance) {
		String result = RESULT_SUCCESS;
		String str = buildString(String.valueOf(fun_id), object, operation, result, entrance, tabId, null, null, null);
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(103, fun_id, str,null, new OptionBean(OptionBean.OPTION_INDEX_SEND_NOW, true));
	}
	/** 19协议统计
	 * @param isNewUser
	 * @param buildCode
	 */
	public static void upload19Statistics(boolean isNewUser, String buildCode) {
		// Reads the id set stored under "AllABTestCfgId". A missing or empty set uploads once with
		// "-1"; otherwise there is one upload per id, so three ids mean three uploads.
		Set<String> allABTestCfgId = context.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE).getStringSet("AllABTestCfgId", null);
		//如果 abtestID 没有获取到，赋值为-1
		if (allABTestCfgId == null || allABTestCfgId.size() == 0) {
			StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(buildCode, false,
					false,  "-1",isNewUser);

		}
		//否则每个 abtestID 各上传一次
		else {
			for (String abTestID : allABTestCfgId) {
				StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(buildCode, false,
						false,  abTestID, isNewUser);
			}
		}
	}
	/**
	 * Writes null or empty entries as empty fields so that positions stay fixed; for example ("a",
	 * null, "c") gives "a||||c". No arguments or a null array give "".
	 */
	public static String buildString(String ...params){

		String result = "";
		if(params!=null&&params.length>0){
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<params.length;i++){
				if(i>0){
					sb.append(SEPARATOR);
				}
				if(!TextUtils.isEmpty(params[i])){
					sb.append(params[i]);
				}
			}
			result = sb.toString();
		}
		return result;
	}
	/**
	 * @param fun_id : 中心统计协议号
	 * @param operation ：105
	 * @param object :  [影响分析] 之(3)
	 * @param tabId ：[影响分析] 之(8)
	 * @param entrance
	 * @param relatedObject  ：[影响分析] 之(6)
	 * @param remarks  ：[影响分析] 之(9)
	 */
	public static void upload105Statistics(int fun_id, String operation,String object ,String tabId,String entrance,String relatedObject,String remarks) {
		String result = RESULT_SUCCESS;
		// Ten fields, one more than records 101 and 103. relatedObject and remarks fill slots 8
		// and 9, and slots 7 and 10 are empty.
		String str = buildString(String.valueOf(fun_id),object,operation,result,entrance,tabId,null,relatedObject,remarks,null);
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(105, fun_id,str,
						null,new OptionBean(OptionBean.OPTION_INDEX_REAL_TIME, true));
	}
/**
	 * 59 广告统计
	 * @param fun_id : 中心统计协议号
	 * @param object
	 * @param opcode
	 * @param result
	 * @param entrance
	 * @param position
	 * @param assObj
	 * @param remarks
	 * @param orderType
	 * @param tabId
	 */
	 protected static  void upload59Statistics(int fun_id ,String object, String opcode, int result,
							 String entrance, String position, String assObj, String remarks, String orderType, String tabId) {
		String appVersionName = "";
		int appVersionCode = 0;
		// Formatted in the device's default time zone and locale.
		String tsfromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// If the package lookup fails, the version name stays "" and the version code stays 0, and
		// the upload still proceeds.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appVersionName = info.versionName;
			appVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Fields go in fixed positions starting with 59. Null strings appear as the text "null",
		// because StringBuffer.append writes that for null.
		StringBuffer sb = new StringBuffer();
		sb.append(59);
		sb.append(SEPARATOR);
		sb.append(Machine.getAndroidId(context));
		sb.append(SEPARATOR);
		sb.append(tsfromat);
		sb.append(SEPARATOR);
		sb.append(fun_id);
		sb.append(SEPARATOR);
		sb.append(object);
		sb.append(SEPARATOR);
		sb.append(opcode);
		sb.append(SEPARATOR);
		sb.append(result);
		sb.append(SEPARATOR);
		sb.append(Machine.getCountry(context));
		sb.append(SEPARATOR);
		sb.append("200");
		sb.append(SEPARATOR);
		sb.append(appVersionCode);
		sb.append(SEPARATOR);
		sb.append(appVersionName);
		sb.append(SEPARATOR);
		sb.append(entrance);
		sb.append(SEPARATOR);
		sb.append(tabId);
		sb.append(SEPARATOR);
		sb.append(position);
		sb.append(SEPARATOR);
		sb.append("0");
		sb.append(SEPARATOR);
		sb.append(StatisticsManager.getUserId(context));
		sb.append(SEPARATOR);
		sb.append(assObj);
		sb.append(SEPARATOR);
		sb.append(remarks);
		sb.append(SEPARATOR);
		sb.append(orderType);
		sb.append(SEPARATOR);
		sb.append(StatisticsManager.getGoogleAdID(context));
		StatisticsManager.getInstance(context).upLoadStaticData(sb.toString());
	}

}
