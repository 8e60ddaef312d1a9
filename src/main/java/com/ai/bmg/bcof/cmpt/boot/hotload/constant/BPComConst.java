/*
 * Holds string and numeric constants for the BP module as nested interfaces, read as
 * BPComConst.GROUP.NAME without making an instance. Interface fields are implicitly public, static
 * and final, and interfaces nested in a class are implicitly static. The groups cover node and
 * data status codes, result codes and result map keys, paging and business keys, default
 * identifiers, separator characters, operation types, class-name strings, path codes, and ability
 * and extension types.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.constant;

/**
 * BP公共常量类。
 * 
 */
public class BPComConst {

    /**
     * This field is declared in the class itself, not in a nested interface. It is therefore a
     * package-private instance field, reachable only through a BPComConst instance within this
     * package.
     */
    String DEPLOY_PACKAGES_PATH = "DeployPackage";

    /**
     * 限制MIN_QTY：最小数量:1~此事件允许配置的最小提醒数量
     * 
     * 限制MAX_QTY：最大数量:1~此事件允许配置的最大提醒数量
     * 
     * 限制DFLT_QTY：默认数量:1~此事件默认配置的提醒数量
     */
    public interface QTY_VALUES {
        public static final int MIN_QTY = 1;
        public static final int MAX_QTY = 1;
        public static final int DFLT_QTY = 3;
    }

    /**
     * 记录当前点的类型 "1"表示一般节点 "2"表示流程节点
     */
    public interface ACTIVITY_TYPE {
        public static final String NORMAL = "1";
        public static final String FLOW = "2";
    }

    /**
     * 数据状态(变量定义名称)
     */
    public interface DATA_STATUS_EN {
        /**
         * DATA_STATUS_EN and DATA_STATUS encode the same states differently: a valid record is "U"
         * here but "1" in DATA_STATUS. Values from one group will not match checks written against
         * the other.
         */
        public static final String VALID_STATUS = "U";
        public static final String EXPIRE_STATUS = "E";
    }

    /**
     * 数据状态(变量值)
     */
    public interface DATA_STATUS {
        public static final String RELEASE_STATUS = "2";// 已发布
        public static final String VALID_STATUS = "1";// 生效
        public static final String EXPIRE_STATUS = "0";// 失效
    }

    /**
     * 结果编码
     */
    public interface RESULT_CODE {
        /**
         * Result codes are strings, so "-1" and "-2" must be matched with equals on the text, not
         * compared as numbers.
         */
        public static final String SUCCESS = "1";
        public static final String ERROR = "0";
        public static final String EXPIRE = "-1";
        public static final String FILE_ERROR = "-2";
    }

    /**
     * 结果信息
     */
    public interface RESULT_MSG {
        /**
         * Each key string is the same text as its constant name, for example RESULT_CODE is
         * "RESULT_CODE".
         */
        public static final String RESULT_CODE = "RESULT_CODE";// 结果编码
        public static final String RESULT_TYPE = "RESULT_TYPE";// 结果类型
        public static final String RESULT_MSG = "RESULT_MSG";// 结果信息
        public static final String DATAS = "DATAS";
        public static final String TOTAL = "TOTAL";// 翻页信息
    }

    /**
     * 限制 MAX_NUM
     */
    public interface LOOP_MAX_NUM {
        /**
         * MAX_NUM is a double and MAX_NUM_STOCK an int, so an int compared with MAX_NUM is widened
         * to double first.
         */
        public static final double MAX_NUM = 999d;
        public static final int MAX_NUM_STOCK = 10000; // 允许拣取的库存纪录数：1~10000
    }

    /**
     * 返回记录最大值
     */
    public interface RECORD_MAX_NUM {
        /**
         * This has the same value as LOOP_MAX_NUM.MAX_NUM_STOCK but is a separate constant, so
         * changing one leaves the other alone.
         */
        public static final int VALUE = 10000;
    }

    /**
     * 接口信息
     */
    public interface INTERFACE_CODE {
        // 翻页信息
        public static final String PAGE_INFO = "PAGE_INFO";// 翻页信息
        /**
         * As in RESULT_MSG, each paging and business key string equals its constant name.
         */
        public static final String CURRENT_PAGE = "CURRENT_PAGE";// 当前页数
        public static final String PAGE_SIZE = "PAGE_SIZE";// 页大小

        // 业务信息
        public static final String BUSI_INFO = "BUSI_INFO";// 业务信息
        public static final String X_START = "X_START";// 起始位置
        public static final String X_END = "X_END";// 结束位置
    }

    /**
     * 基础文件路径配置
     */
    public interface FILE_PATH {
        /**
         * These strings are dotted property key names, not file paths.
         */
        public static final String PROCESS_IMPORT_ROOT_PATH_KEY = "bp.process.import.path";
        public static final String PROCESS_GEN_ROOT_PATH_KEY = "bp.process.gen.path";
    }

    /**
     * 默认地区号、区域号、组织号、角色号、操作员标识
     */
    public interface REGION_ID {
        /**
         * The default-identifier groups use different types. REGION_ID, DISTRICT_ID, COUNTY_ID,
         * OPERATOR_ID and OP_ID hold strings, while ORGANIZE_ID, ROLE_ID and ENTITY_ID hold long
         * 0, so each must be compared with a value of the matching type.
         */
        public static final String VALUE = "ZZZZ";
    }

    public interface DISTRICT_ID {
        public static final String VALUE = "0";
    }

    public interface COUNTY_ID {
        public static final String VALUE = "0";
    }

    /**
     * MGMT_DISTRICT and MGMT_COUNTY expose TYPE rather than VALUE, unlike the groups around them.
     */
    public interface MGMT_DISTRICT {
        public static final String TYPE = "0";
    }

    public interface MGMT_COUNTY {
        public static final String TYPE = "0";
    }

    public interface ORGANIZE_ID {
        public static final long VALUE = 0;
    }

    public interface ROLE_ID {
        public static final long VALUE = 0;
    }

    public interface OPERATOR_ID {
        public static final String VALUE = "0";
    }

    public interface OP_ID {
        public static final String VALUE = "2029";
    }

    public interface ENTITY_ID {
        public static final long VALUE = 0;
    }

    public interface SEPARATE_CHAR {
        /**
         * String.split takes a regex, so passing VERTICAL_LINE or COMA to it directly treats "|"
         * and "." as metacharacters. Use Pattern.quote or escape them.
         */
        public static final String VERTICAL_LINE = "|";
        public static final String BLANK = " ";
        public static final String BACKSLASH = "/";
        public static final String UNDER_LINE = "_";
        public static final String SEMICOLON = ";";
        public static final String COMMA = ",";
        public static final String COMA = ".";
        public static final String LEFT_BRACKETS = "(";
        public static final String RIGHT_BRACKETS = ")";
        /**
         * LEFT_BRACKET and RIGHT_BRACKET are full-width brackets, separate from the ASCII
         * parentheses in LEFT_BRACKETS and RIGHT_BRACKETS.
         */
        public static final String LEFT_BRACKET = "【";
        public static final String RIGHT_BRACKET = "】";
    }

    public interface OPER_TYPE {
        public static final String ADD = "ADD";
        public static final String MOD = "MOD";
        public static final String DEL = "DEL";
        public static final String MOD_STATUS = "MOD_STATUS";
    }

    public interface CLASS_TYPE {
        /**
         * The full names match Class.getName() for String and Timestamp. LONG and INT match
         * long.class.getName() and int.class.getName(), while TIMESTAMP is only the simple name.
         */
        public static final String JAVA_LANG_STRING = "java.lang.String";
        public static final String JAVA_SQL_TIMESTAMP = "java.sql.Timestamp";

        public static final String TIMESTAMP = "Timestamp";

        public static final String LONG = "long";
        public static final String JAVA_LANG_LONG = "java.lang.Long";
        public static final String INT = "int";
        public static final String JAVA_LANG_INTEGER = "java.lang.Integer";

    }

    public interface FTP_PATH_CODE {
        public static final String DOMAIN_SERVICE_PATH = "DOMAIN_SERVICE_PATH";// 领域路径
        public static final String DOMAIN_PATH = "DOMAIN_PATH";// 领域元数据路径
        public static final String DOMAIN_SRC_PATH = "DOMAIN_SRC_PATH";// 领域子工程路径
        // 能力
        public static final String ABILITY_PATH = "ABILITY_PATH";// 能力
        public static final String ABILITY_SRC_PATH = "ABILITY_SRC_PATH";// 能力
        // 自定义包
        public static final String CUSTOM_PACKAGE_PATH = "CUSTOM_PACKAGE_PATH";// 自定义包
        public static final String CUSTOM_PACKAGE_SRC_PATH = "CUSTOM_PACKAGE_SRC_PATH";// 自定义包源码
        // sdk包对外下载路径
        public static final String SDK_DOWNLOAD = "SDK_DOWNLOAD";
    }

    /**
     * 能力拓扑展示类型
     */
    public interface SHOW_ABILITY_TOPO_TYPE {
        /**
         * This ACTIVITY_TYPE constant is separate from the ACTIVITY_TYPE interface above, although
         * both groups use "2" for their second code.
         */
        public static final String TENANT_TYPE = "1"; //租户能力拓扑
        public static final String ACTIVITY_TYPE = "2"; //开通流程类型
    }

    /**
     * 权限信息
     */
    public interface AUTH_TYPE {
        public static final String AUTH_FUNCTION = "F";
        public static final String AUTH_ACTION = "A";
    }

    /**
     * 能力类型
     */
    public interface ABILITY_TYPE {
        /**
         * ABILITY_TYPE mixes two code sets: SERVICE and FLOW are lower-case words, while REVERSE
         * and FORWARD are "0" and "1".
         */
        public static final String SERVICE = "service";
        public static final String FLOW = "flow";
        public static final String REVERSE = "0";
        public static final String FORWARD = "1";
    }

    /**
     * ABI扩展能力包包类型
     */
    public interface ABI_PACKAGE_TYPE {
        public static final String SDK_TYPE = "SDK";
        public static final String ABI_TYPE = "ABI";
    }

    /**
     * 扩展点类型
     */
    public interface EXTENSION_TYPE {
        /**
         * Extension types are ints, while the EXTENSION_LAYER codes below are strings.
         */
        public static final int IMPL = 1;
        public static final int ENUM = 2;
        public static final int DOCUMENT = 3;

    }

    /**
     * 扩展层
     * 1。领域；2。能力；
     *
     */
    public interface EXTENSION_LAYER {
        public static final String DOMAIN = "1";
        public static final String ABILITY = "2";
    }
}
