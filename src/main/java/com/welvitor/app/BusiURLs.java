/*
 * Adds business endpoint addresses on top of the shared root inherited from BaseURLs, so each
 * value is URL_API_HOST followed by a feature path, and all of them are fixed when the class
 * initializes. The class is abstract but declares no abstract methods. It is therefore never
 * instantiated directly, and callers read its static fields, which also expose the inherited
 * BaseURLs fields through this class name.
 */
package com.welvitor.app;

/**
 * 业务URL管理接口
 * 
 * @ClassName: BusiURLs
 */
public abstract class BusiURLs extends BaseURLs {

	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = -5719338784897735705L;
	
	/**
	 * 帐号注册URL
	 */
	public static final String STAFF_REGEST_API = URL_API_HOST + "/unite/register1";
	
	/**
	 * 系统绑定URL
	 */
	public static final String SYS_NUBIND_API = URL_API_HOST + "/unite/nuBind";
	
	/**
	 * 订单数量查询URL
	 */
	public static final String QUERY_ORDER_NUM_API = URL_API_HOST + "/unite/queryordernum";
	
	/**
	 * 文档列表查询URL
	 */
	public static final String COM_DOWNLOAD_DOCUMENT_API = URL_API_HOST + "/common/getDocList";
	
	/**
	 * 故障预受理入口
	 */
	public static final String REPORT_ENTRANCE_API = URL_API_HOST + "/xj/bz/faultorder/reportEntrance";
	/**
	 * 故障申报入口
	 */
	public static final String REPORT_DETAIL_ENTRANCE_API = URL_API_HOST + "/xj/bz/faultorder/reportDetailEntrance";
	
	/**
	 * 保障受理故障单入口
	 */
	public static final String XJ_ACCEPT_FAULT_ORDER_BZ_API = URL_API_HOST + "/xj/bz/faultorder/accept";
	/**
	 * 保障工单签收URL
	 */
	public static final String WORKORDER_SIGNIN_API = URL_API_HOST + "/workorder/signin";
	/**
	 * 电费缴费列表
	 */
	public static final String POWER_LIST_API = URL_API_HOST + "/sx/power/list";
	/**
	 * 电费缴费详情
	 */
	public static final String POWER_DETAIL_API = URL_API_HOST + "/sx/power/detail";
	/**
	 * 故障工单列表
	 */
	public static final String SX_EOMS_WORKORDER_FAULTLIST_API = URL_API_HOST + "/sx/eoms/workorder/qryFaultList";
	/**
	 * 故障工单notify列表
	 */
	public static final String SX_EOMS_WORKORDER_NOTIFYLIST_API = URL_API_HOST+ "/sx/eoms/workorder/qryNotifyList";
	/**
	 * 故障工单notify信息
	 */
	public static final String SX_EOMS_WORKORDER_NOTIFYINFO_API = URL_API_HOST + "/sx/eoms/workorder/qryNotifyInfo";
	/**
	 * 故障完成确定次数
	 */
	public static final String SX_FINSH_FAULT_OPTION_API = URL_API_HOST + "/sx/eoms/workorder/finishSheet";
	/**
	 * 故障时间回溯
	 */
	public static final String FAULT_IN_TIME_API = URL_API_HOST + "/xj/bz/faultorder/faultInTimerate";
	/**
	 * 2014_年度数据
	 */
	public static final String MY_2014_API = URL_API_HOST + "/xj/bz/faultorder/my2014";
	/**
	 * 各站点电费缴费情况
	 */
	public static final String POWER_STATION_QUERY_API = URL_API_HOST + "/sx/power/station";
	/**
	 * 单站点电费缴费情况
	 */
	public static final String POWER_EQUIPMENT_QUERY_API = URL_API_HOST + "/sx/power/equipment";
	/**
	 * 应用电费缴费情况
	 */
	public static final String POWER_SHORTCUT_API = URL_API_HOST + "/sx/power/shortcut";
	/**
	 * EOMS待办工单标识链接入口待签收
	 */
	public static final String EOMS_ENTRANCE_API = URL_API_HOST + "/sx/eoms/workorder";
	/**
	 * EOMS已签收工单标识链接信息
	 */
	public static final String EOMS_WORK_ORDER_DETAIL_API = URL_API_HOST + "/sx/eoms/workorder/detail";
	/**
	 * EOMS已签收工单标识链接批示信息
	 */
	public static final String EOMS_WORK_ORDER_POSTIL_API = URL_API_HOST + "/sx/eoms/workorder/postilInfo";

	/**
	 * 内网运维管理
	 */
	public static final String CLIENT_QUERY_NETWORKMAIN = URL_API_HOST+"/networkmain/list";
	/**
	 * Sits under the same "/networkmain" path as CLIENT_QUERY_NETWORKMAIN above, nested as
	 * ".../networkmain/ipv6/list". A change to the shared prefix therefore affects both endpoints.
	 */
	public static final String CLIENT_QUERY_IPV6 = URL_API_HOST+"/networkmain/ipv6/list";
}
