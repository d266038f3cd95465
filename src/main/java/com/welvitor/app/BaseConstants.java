/*
 * Shared constants for the app: text encodings, an HTTP header name and value pair, and nested
 * interfaces that group related codes such as status values, operation types, menu tabs and types,
 * timeouts and activity request codes. Callers read them statically; nothing here holds mutable
 * state. OptCode results run from 1000 and 1001 for success and failure to 2001 through 2010 for
 * specific errors, and OptMsg holds matching Chinese message strings for some of them. BaseFolder
 * paths are built once, when that interface is first initialized, from Android's external storage
 * directory plus an "ebiz" subfolder, so every folder string there shares that root and ends with
 * a slash.
 */
package com.welvitor.app;

import android.os.Environment;

import java.io.Serializable;

/**
 * 基础常量接口
 * 
 * @ClassName: BaseConstants
 */
public class BaseConstants implements Serializable {
	
	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = -7258692665757150449L;
	///////////////////////////////////////////////////////////////////////////
	public static final String NA = "N/A";
	/**
	 * Holds the same value as UTF8_ENCODING on the next line. Because both are compile-time String
	 * constants, the compiler copies the literal into every class that reads them, so a changed
	 * value only takes effect after those classes are recompiled too.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * This is a charset name rather than a Charset object, so code that passes it to a String or
	 * stream constructor has to handle UnsupportedEncodingException. UTF-8 is a charset every Java
	 * platform must support, so that exception is not raised for this name.
	 */
	public static final String UTF8_ENCODING = "UTF-8";
	/**
	 * GBK is a Chinese charset that is not among the charsets the Java platform must provide, so
	 * on a runtime without it, code that decodes with this name throws
	 * UnsupportedEncodingException.
	 */
	public static final String GBK_ENCODING = "GBK";
	/**
	 * Held as a String rather than a number, so callers join or compare it as text, and any
	 * leading digits stay exactly as written. As a compile-time constant it is copied into every
	 * class that reads it.
	 */
	public static final String PRE_CALL_NUMBER = "11832506";
	/**
	 * This is the standard HTTP header name. Together with APPLICATION_JSON_VALUES below it forms
	 * one name and value pair that marks a request or response body as JSON.
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * This is the bare media type with no charset parameter. Any charset has to be added
	 * separately, for example from DEFAULT_ENCODING, if the receiver needs it.
	 */
	public static final String APPLICATION_JSON_VALUES = "application/json";
	
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * 是/否
	 * 
	 * @ClassName: YesOrNo
	 */
	public interface YesOrNo {

		/**
		 * Integer YES 是
		 */
		public static final Integer YES = 1;
		/**
		 * Integer NO 否
		 */
		public static final Integer NO = 0;
	}

	/**
	 * APP应用状态
	 * 
	 * @ClassName: AppStatus
	 */
	public interface AppStatus {
		/**
		 * Integer UNINSTALL App卸载
		 */
		public static final Integer UNINSTALL = 0;
		/**
		 * Integer INSTALL App安装
		 */
		public static final Integer INSTALL = 1;
	}

	/**
	 * APP系统类型
	 * 
	 * @ClassName: AppOsType
	 */
	public interface AppOsType {
		/**
		 * Integer ANDROID Android系统
		 */
		public static final Integer ANDROID = 1;
		/**
		 * Integer IOS iPhone系统
		 */
		public static final Integer IOS = 2;
		/**
		 * Integer WP Windows Phone系统
		 */
		public static final Integer WP = 3;
	}

	/**
	 * 所属类型
	 * 
	 * @ClassName: PhotoOwnerType
	 */
	public interface PhotoOwnerType {
		/**
		 * Integer PERSONAL 个人
		 */
		public static final Integer PERSONAL = 0;
	}

	/**
	 * 照片管理状态
	 * 
	 * @ClassName: PhotoMgrStatus
	 */
	public interface PhotoMgrStatus {
		/**
		 * Integer UNUPLOADED 未上传
		 */
		public static final Integer UNUPLOADED = 0;
		/**
		 * Integer UPLOADED 已上传
		 */
		public static final Integer UPLOADED = 1;
		/**
		 * Integer UNCAPTURED 未拍摄
		 */
		public static final Integer UNCAPTURED = 2;
		/**
		 * Integer CAPTURED 已拍摄
		 */
		public static final Integer CAPTURED = 3;
	}

	/**
	 * 操作类型
	 * 
	 * @ClassName: OptType
	 */
	public interface OptType {
		/**
		 * Integer INSERT 插入(提交)
		 */
		public static final Integer INSERT = 0;
		/**
		 * Integer UPDATE 修改(提交)
		 */
		public static final Integer UPDATE = 1;
		/**
		 * Integer DELETE 删除(提交)
		 */
		public static final Integer DELETE = 2;
		/**
		 * Integer QUERY 查询
		 */
		public static final Integer QUERY = 3;
	}

	/**
	 * 操作代码
	 * 
	 * @ClassName: OptCode
	 */
	public interface OptCode {
		/**
		 * Integer OPT_SUCCESS 成功
		 */
		public static final Integer OPT_SUCCESS = 1000;
		/**
		 * Integer OPT_FAILURE 失败
		 */
		public static final Integer OPT_FAILURE = 1001;

		/**
		 * Integer USERNAME_NULL 用户名(工号)为空
		 */
		public static final Integer USERNAME_NULL = 2001;
		/**
		 * Integer PASSWORD_NULL 密码为空
		 */
		public static final Integer PASSWORD_NULL = 2002;
		/**
		 * Integer USERNAME_ERROR 用户名错误
		 */
		public static final Integer USERNAME_ERROR = 2003;
		/**
		 * Integer PASSWORD_ERROR 密码错误
		 */
		public static final Integer PASSWORD_ERROR = 2004;
		/**
		 * Integer MOBILE_ERROR 对手机的操作失败
		 */
		public static final Integer MOBILE_ERROR = 2005;
		/**
		 * Integer IMSI_ERROR 手机IMSI验证非法
		 */
		public static final Integer IMSI_ERROR = 2006;
		/**
		 * Integer PARAMETER_ERROR 无效参数
		 */
		public static final Integer PARAMETER_ERROR = 2007;
		/**
		 * Integer UNKNOWN_ERROR 未知错误
		 */
		public static final Integer UNKNOWN_ERROR = 2008;
		
		/**
		 * Integer SERVER_INTERNAL_ERROR 服务器内部错误
		 */
		public static final Integer SERVER_INTERNAL_ERROR = 2009;
		
		/**
		 * Integer DATABASE_CONNECTION_ERROR 数据库连接错误
		 */
		public static final Integer DATABASE_CONNECTION_ERROR = 2010;
	}

	/**
	 * 操作消息
	 * 
	 * @ClassName: OptMsg
	 */
	public interface OptMsg {
		/**
		 * 成功
		 */
		public static final String OPT_SUCCESS = "成功";
		/**
		 * 失败
		 */
		public static final String OPT_FAILURE = "失败";
		/**
		 * 参数错误
		 */
		public static final String PARAMETER_ERROR = "参数错误";
		/**
		 * 服务器内部错误
		 */
		public static final String SERVER_INTERNAL_ERROR = "服务器内部错误";
		/**
		 * GET测试成功
		 */
		public static final String TEST_GET_SUCCESS = "GET测试成功";
		/**
		 * POST测试成功
		 */
		public static final String TEST_POST_SUCCESS = "POST测试成功";
	}

	/**
	 * 操作标记
	 * 
	 * @ClassName: OptFlag
	 */
	public interface OptFlag {
		/**
		 * Unlike the codes in the neighbouring interfaces, this is a String key name and not a
		 * numeric value. Lookups that use it therefore match on the exact, case-sensitive text
		 * "updateFlag".
		 */
		public static final String UPDATE_FLAG = "updateFlag";
	}

	/**
	 * 更新标记
	 * 
	 * @ClassName: UpdateFlag
	 */
	public interface UpdateFlag {
		/**
		 * Integer REMAIN_VERSION 保持现有版本
		 */
		public static final Integer REMAIN_VERSION = 0;
		/**
		 * Integer UPDATE_VERSION 更新到最新版本
		 */
		public static final Integer UPDATE_VERSION = 1;
		/**
		 * Integer ROLLBACK_VERSION 回退到较老版本
		 */
		public static final Integer ROLLBACK_VERSION = 2;
	}

	/**
	 * APP操作类型
	 * 
	 * @ClassName: AppOptType
	 */
	public interface AppOptType {
		/**
		 * Integer ROLLBACK APP回退
		 */
		public static final Integer ROLLBACK = 0;
		/**
		 * Integer UPDATE APP更新
		 */
		public static final Integer UPDATE = 1;
	}

	/**
	 * APP管理状态
	 * 
	 * @ClassName: AppMgrStatus
	 */
	public interface AppMgrStatus {
		/**
		 * Integer UNINSTALLED APP已卸载
		 */
		public static final Integer UNINSTALLED = 0;
		/**
		 * Integer INSTALLED APP已安装
		 */
		public static final Integer INSTALLED = 1;
	}

	/**
	 * 选择类型
	 * 
	 * @ClassName: SelectType
	 */
	public static interface SelectType {
		/**
		 * NONE 无操作
		 */
		public static final Integer NONE = 0;
		/**
		 * Integer CHECKBOX 复选框
		 */
		public static final Integer CHECKBOX = 1;
		/**
		 * Integer RADIOBOX 单选框
		 */
		public static final Integer RADIOBOX = 2;
		/**
		 * Integer VISIBLE 可见的
		 */
		public static final Integer VISIBLE = 3;
	}

	/**
	 * 菜单TAB
	 * 
	 * @ClassName: MenuTab
	 */
	public static interface MenuTab {
		/**
		 * Integer HOME_TAB 主页TAB
		 */
		public static final Integer HOME_TAB = 0;
		/**
		 * Integer SHORTCUT_TAB 快捷TAB
		 */
		public static final Integer SHORTCUT_TAB = 1;
		/**
		 * Integer APPLIST_TAB 应用TAB
		 */
		public static final Integer APPLIST_TAB = 2;
		/**
		 * Integer TOOLBOX_TAB 工具TAB
		 */
		public static final Integer TOOLBOX_TAB = 3;
		/**
		 * Integer MORE_TAB 更多TAB
		 */
		public static final Integer MORE_TAB = 4;
	}

	/**
	 * 菜单类型
	 * 
	 * @ClassName: MenuType
	 */
	public static interface MenuType {
		/**
		 * Integer BUILTIN_TYPE_MENU 内置类型菜单(零售APP)
		 */
		public static final Integer BUILTIN_TYPE_MENU = 0;
		/**
		 * Integer WEB_TYPE_MENU 网页类型菜单(HTML)
		 */
		public static final Integer WEB_TYPE_MENU = 2;
		/**
		 * Integer INTEGR_TYPE_MENU 集成类型菜单(门户)
		 */
		public static final Integer INTEGR_TYPE_MENU = 1;
		/**
		 * @Deprecated Integer CONFIG_TYPE_MENU 配置类型菜单(门户资源)
		 */
		@Deprecated
		public static final Integer CONFIG_TYPE_MENU = 3;
	}
	
	/**
	 * 超时时间单位
	 * 
	 * @ClassName: TimeOutUnit
	 */
	public interface TimeOutUnit {
		/**
		 * long DEFAULT_TIMEOUT 默认超时时间
		 */
		public static final long DEFAULT_TIMEOUT = 60000;
		/**
		 * long IN_60SECOND 60秒超时时间
		 */
		public static final long IN_60SECOND = 60000;
		/**
		 * long IN_45SECOND 45秒超时时间
		 */
		public static final long IN_45SECOND = 45000;
		/**
		 * long IN_30SECOND 30秒超时时间
		 */
		public static final long IN_30SECOND = 30000;
		/**
		 * long IN_15SECOND 15秒超时时间
		 */
		public static final long IN_15SECOND = 15000;
	}
	
	/**
	 * 基础路径标志
	 * 
	 * @ClassName: BaseFolder
	 */
	public interface BaseFolder {
		/**
		 * String ROOT_FOLDER 根路径
		 */
		public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ebiz/";
		/**
		 * String DOC_FOLDER 文档路径
		 */
		public static final String DOC_FOLDER = ROOT_FOLDER + "apks/";
		/**
		 * String APKS_FOLDER APK安装包路径
		 */
		public static final String APKS_FOLDER = ROOT_FOLDER + "apks/";
		/**
		 * String THUMBNAILS_FOLDER 缩略图路径
		 */
		public static final String THUMBNAILS_FOLDER = ROOT_FOLDER + "thumbnails/";
		/**
		 * String IMAGES_FOLDER 图片路径
		 */
		public static final String IMAGES_FOLDER = ROOT_FOLDER + "images/";
		/**
		 * String LOGS_FOLDER 日志路径
		 */
		public static final String LOGS_FOLDER = ROOT_FOLDER + "logs/";
		/**
		 * String CACHES_FOLDER 缓存路径
		 */
		public static final String CACHES_FOLDER = ROOT_FOLDER + "caches/";
		/**
		 * String PHOTOS_FOLDER 图像路径
		 */
		public static final String PHOTOS_FOLDER = ROOT_FOLDER + "photos/";
		/**
		 * String UPLOAD_TMP_FOLDER 上传临时路径
		 */
		public static final String UPLOAD_TMP_FOLDER = ROOT_FOLDER + "uploads/tmp/";
		/**
		 * String ARCHIVES_FOLDER 归档路径
		 */
		public static final String ARCHIVES_FOLDER = ROOT_FOLDER + "archived/";

	}
	
	
	/**
	 * 基础相机请求标志
	 * @ClassName: CameraRequestCode
	 */
	public interface CameraRequestCode{
		/**
		 * int CAMERA_REQUEST_CODE 相机请求标志码
		 */
		public static final int CAMERA_REQUEST_CODE = 1001;
		/**
		 * int BARCODE_SCANNER_REQUEST_CODE 条形码扫描请求标志码
		 */
		public static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
		/**
		 * int CHOOSE_IMAGE_REQUEST_CODE 选择图片请求标志码
		 */
		public static final int CHOOSE_IMAGE_REQUEST_CODE = 1003;
	}
	
	/**
	 * 坐标类型
	 * @ClassName: CroodsType
	 */
	public interface CroodsType{
		/**
		 * 百度坐标
		 */
		public static final int BD_CROODS_TYPE  = 1;
		
		/**
		 * 谷歌坐标
		 */
		public static final int GG_CROODS_TYPE  = 2;
	}
	
	
	/**
	 * 活动回调操作
	 * 
	 * @ClassName: ActivityCallbackOpt
	 */
	public interface ActivityCallbackOpt {
		/**
		 * Integer MAINTAIN 维持(返回前一个Activity)
		 */
		public static final Integer MAINTAIN = 0;
		/**
		 * Integer REFRESH 刷新(返回前一个Activity，并刷新数据)
		 */
		public static final Integer REFRESH = 1;
	}
	
	/**
	 * 签到类型
	 * @ClassName: SigninType
	 */
	public static interface SigninType{
		/**
		 * 人工签入
		 */
		public static final int MANUAL_SIGNIN_TYPE = 1;
		
		/**
		 * 自主签入
		 */
		public static final int AUTO_SIGNIN_TYPE =  0;
	}
	
	/**
	 * 签入状态
	 * @ClassName: SigninStatus
	 */
	public static interface SigninStatus{
		
		/**
		 * 已签入
		 */
		public static final int SIGNED = 1;
		
		/**
		 * 未签入
		 */
		public static final int NOT_SIGNED = 0;
		
		/**
		 * 暂时休息（人工签入状态才有）
		 */
		public static final int SUSPEND_SIGNIN = 2;
	}

}
