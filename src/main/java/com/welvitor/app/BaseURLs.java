package com.welvitor.app;

import com.welvitor.android.util.StringUtils;

import java.io.Serializable;

/**
 * 基础URL接口
 * 
 * @ClassName: BaseURLs
 */
public class BaseURLs implements Serializable {
	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = 3204491065739769831L;

	/**
	 * XMPP端口
	 */
	public static final int XMPP_PORT = 15222;

	/**
	 * 地址分隔符
	 */
	public static final String URL_SPLITTER = "/";

	/**
	 * 地址下划线
	 */
	public static final String URL_UNDERLINE = "_";

	/**
	 * Android系统类型
	 */
	public static final String ANDROID_OS_TYPE = "1";

	/**
	 * IOS系统类型
	 */
	public static final String IOS_OS_TYPE = "2";

	/**
	 * WP系统类型
	 */
	public static final String WP_OS_TYPE = "3";

	/**
	 * HTTP URL
	 */
	public static final String HTTP = "http://";

	/**
	 * HTTPS URL
	 */
	public static final String HTTPS = "https://";

	/**
	 * 服务器IP地址（可由系统属性server.address指定，含端口）
	 */
	public static final String IP = System.getProperty("server.address", "203.0.113.10");

	/**
	 * 服务器主机地址
	 */
	public static final String HOST = IP;

	/**
	 * URL地址
	 */
	public static final String URL_HOST = HTTP + IP;

	/**
	 * 项目模块名
	 */
	public static final String MODULE = "dzywmobile";
	
	/**
	 * 接口版本
	 */
	public static final String VERSION = "v2";
	
	/**
	 * API请求地址
	 */
	public static final String API_URI = "/api/client";
	
	/**
	 * URL_API根路径
	 */
	public static final String URL_API_HOST = URL_HOST + URL_SPLITTER + MODULE + API_URI;
	
	/**
	 * APP补丁同步URL
	 */
	public static final String APP_SYNC_API = URL_API_HOST + "/common/app/sync/android";
	
	/**
	 * 版本检查URL
	 */
	public static final String CHECK_VERSION_API = URL_API_HOST + "/common/version/check/android";
	
	/**
	 * APP功能初始化URL
	 */
	public static final String APP_INIT_API = URL_API_HOST + "/common/app/init/android";
	
	/**
	 * APP统一鉴权URL
	 */
	public static final String APP_AUTHENT_API = URL_API_HOST + "/unite/renzheng";
	
	/**
	 * APP调用鉴权成功接口后，获得menu列表
	 */
	public static final String APP_MENU_API = URL_API_HOST + "/unite/queryMenu";
	
	/**
	 * 帐号登陆URL
	 */
	public static final String STAFF_LOGIN_API = URL_API_HOST + "/unite/login";
	
	/**
	 * 人员认证URL
	 */
	public static final String STAFF_AUTHENICATE_API = URL_API_HOST + "/staff/authenicate";
	
	/**
	 * 人员登出系统URL
	 */
	public static final String STAFF_LOGOUT_API = URL_API_HOST + "/staff/logout";
	
	/**
	 * 人员退出系统URL
	 */
	public static final String STAFF_EXIT_API = URL_API_HOST + "/staff/exit";
	
	/**
	 * 修改密码URL
	 */
	public static final String UPDATE_PASSWD_API = URL_API_HOST + "/staff/passwd/update";
	
	/**
	 * 人员默认工种URL
	 */
	public static final String DEFAULT_JOB_API = URL_API_HOST + "/staff/job/default";
	
	/**
	 * 工种列表查询URL
	 */
	public static final String JOB_LIST_API = URL_API_HOST + "/staff/job/list/all";
	
	/**
	 * 普通工种列表查询URL
	 */
	public static final String NORMAL_JOB_LIST_API = URL_API_HOST + "/staff/job/list/normal";
	
	/**
	 * 人员签到URL
	 */
	public static final String STAFF_SIGNIN_API = URL_API_HOST + "/staff/signin";

	/**
	 * 签到记录查询URL
	 */
	public static final String SIGNIN_QUERY_API = URL_API_HOST + "/staff/signin/list";
	
	/**
	 * 推送绑定接口
	 */
	public static final String APPUSER_BAIDU_BIND = URL_API_HOST + "/staff/pushBind";
	
	/**
	 * 人员地理位置跟踪URL
	 */
	public static final String STAFF_LOCATION_API = URL_API_HOST + "/staff/location";
	
	/**
	 * 菜单更新时间查询URL
	 */
	public static final String MENU_CATALOG_API = URL_API_HOST + "/menu/catalog";
	
	/**
	 * 下载所有菜单URL
	 */
	public static final String MENU_API = URL_API_HOST + "/menu/all";
	
	/**
	 * 下载指定父节点菜单URL
	 */
	public static final String SUB_MENU_API = URL_API_HOST + "/menu/sub";
	
	/**
	 * 移动端网页配置URL
	 */
	public static final String MOBILE_WEB_CONFIG_API = URL_API_HOST + "/mobile/config";
	
	/**
	 * 菜单图标URL
	 */
	public final String MENU_ICON_API(String menuUri) {
		return URL_HOST + URL_SPLITTER + MODULE + URL_SPLITTER + menuUri;
	};

	/**
	 * 系统参数列表查询URL
	 */
	public static final String PARAM_LIST_API = URL_API_HOST + "/param/list";
	
	/**
	 * 单个系统参数查询URL
	 */
	public static final String PARAM_ONE_API = URL_API_HOST + "/param/one";
	
	/**
	 * 反馈提交URL
	 */
	public static final String FEEDBACK_SUBMIT_API = URL_API_HOST + "/common/feedback/submit";

	/**
	 * 通用上传URL
	 */
	public static final String UPLOAD_FILE = URL_API_HOST + "/upload/file";

	/**
	 * 图片上传URL
	 */
	public static final String UPLOAD_PHOTO = URL_API_HOST + "/upload/photo";

	/**
	 * 巡检任务图片上传
	 */
	public static final String UPLOAD_WORKPLAN_PHOTO = URL_API_HOST + "/upload/workplan/photo";
	
	/**
	 * KT系统巡检预览图片上传
	 */
	public static final String UPLOAD_KT_PHOTO = URL_API_HOST + "/upload/kt/photo";
	
	/**
	 * 机房巡检图片上传
	 */
	public static final String UPLOAD_MACHINE_PHOTO = URL_API_HOST + "/upload/machineroom/photo";
	
	/**
	 * 巡检图片上传
	 */
	public static final String UPLOAD_INS_PHOTO = URL_API_HOST + "/upload/inspect/photo";

	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 公告查询URL
	 */
	public static final String NOTICE_QUERY_API = URL_API_HOST + "/common/notice/list";

	/**
	 * 公告分页查询URL，起止时间为空时不拼接
	 */
	public static final String NOTICE_PAGE_QUERY_API(String startNoticeTime, String endNoticeTime,
			int pageIndex, int pageSize) {
		// Segments are appended in a fixed order, so their position in the path is what the server
		// uses to tell them apart.
		StringBuilder urlBuilder = new StringBuilder();
		// pageSize comes before pageIndex. For example, pageIndex 2 with pageSize 20 gives
		// ".../common/notice/page/20/2".
		urlBuilder.append(URL_API_HOST + "/common/notice/page/" + pageSize + "/" + pageIndex);
		// The start time is added only when StringUtils.isNotBlank accepts it, and it is appended
		// exactly as passed, with no URL encoding here.
		if (StringUtils.isNotBlank(startNoticeTime)) {
			// A value that contains "/" adds extra path segments.
			urlBuilder.append("/" + startNoticeTime);
		}
		// This check is independent of the start check. When the start time is blank and the end
		// time is not, the end value lands in the segment directly after pageIndex, which is where
		// a start time would otherwise go.
		if (StringUtils.isNotBlank(endNoticeTime)) {
			// Like the start time, the end time is appended without encoding.
			urlBuilder.append("/" + endNoticeTime);
		}
		return urlBuilder.toString();
	};
	
	// ///////////////////////////////////////////////////////////////////////////
	// **************************应用程序相关 URL************************************
	/**
	 * 应用下载URL
	 */
	public static final String DOWNLOAD_APP_API(Long appId, Long staffId) {
		// Ids are joined by string concatenation, so appId 5 and staffId 9 give
		// ".../downloads/apps/5/9", while a null Long becomes the text "null" in the path.
		return URL_API_HOST + "/downloads/apps/" + appId + "/" + staffId;
	};
	
	/**
	 * 框架应用下载URL
	 */
	public static final String DOWNLOAD_FRAME_APP_API(Long appId, Long staffId) {
		// This has the same shape as DOWNLOAD_APP_API but under the "/downloads/frame/app/" path.
		// A null id again appears as "null".
		return URL_API_HOST + "/downloads/frame/app/" + appId + "/" + staffId;
	};
	
	/**
	 * 框架文档下载URL
	 */
	public static final String DOWNLOAD_DOC_API(Long docId) {
		// This takes a single id segment, with no staff id. docId 7 gives
		// ".../downloads/frame/doc/7".
		return URL_API_HOST + "/downloads/frame/doc/" + docId;
	};
	
	/**
	 * 格式化URL地址
	 */
	public static final String formatURL(String url) {
		if (!url.startsWith(BaseURLs.HTTP) && !url.startsWith(BaseURLs.HTTPS)) {
			url = BaseURLs.HTTP + url;
		}
		// A url that already has either prefix is returned unchanged.
		return url;
	}
}
