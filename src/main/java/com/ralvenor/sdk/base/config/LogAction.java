/*
 * Named int codes for SDK events and UI actions, grouped by flow: initialisation, account and
 * login screens, real-name checks, privacy consent, password recovery, one-click phone login,
 * roles and the floating button. Every value in the class is distinct, and none falls in IError's
 * 10001 to 50000 range. Both are plain ints, though, so the compiler will not catch one passed
 * where the other is expected. As compile-time constants they are copied into calling classes, so
 * changing a value means recompiling those classes.
 */
package com.ralvenor.sdk.base.config;

public class LogAction {
    //初始化相关
    public static final  int INIT_CONFIG = 1;
    public static final  int INIT_CONFIG_SUCCESS = 2;
    public static final  int INIT_CONFIG_FAIL = 3;
    //账号相关
    public static final int LOGIN_REQUEST =30;
    public static final int LOGIN_REQUEST_SUCCESS =31;
    public static final int LOGIN_REQUEST_FAIL =32;
    //实名认证
    public static final int NAME_AUTHENTICATION =57;
    public static final int NAME_AUTHENTICATION_SUCCESS =58;
    public static final int NAME_AUTHENTICATION_FAIL =59;

    public static final int USER_INFO_REQUEST = 40;
    public static final int USER_INFO_REQUEST_SUCCESS = 41;
    public static final int USER_INFO_REQUEST_FAIL = 42;

    public static final int BIND_PHONE_REQUEST=50;
    public static final int BIND_PHONE_REQUEST_SUCCESS=51;
    public static final int BIND_PHONE_REQUEST_FAIL=52;

    /**
     * 54 to 56 follow the bind triple after a gap at 53, which no constant uses.
     */
    public static final int UNBIND_PHONE_REQUEST=54;
    public static final int UNBIND_PHONE_REQUEST_SUCCESS=55;
    public static final int UNBIND_PHONE_REQUEST_FAIL=56;

    /**
     * These four are not in numeric order: 730 agree, 731 init start, 732 disagree, then 733.
     * Their neighbour 729 is declared further down.
     */
    public static final int PERMISSION_AGREE=730;
    public static final int PERMISSION_DSAGREE=732;
    public static final int SDK_INIT_START=731;
    public static final int TOUTIAO_INIT=733;
    //隐私政策
    public static final int OPEN_USER_GUIDE=979;
    public static final int OPEN_USER_GUIDE1=980;
    public static final int GUIDE_AGREE = 981;
    public static final int GUIDE_REFUSE_FIRST = 982;
    public static final int GUIDE_RETHINK = 983;
    public static final int GUIDE_REFUSE = 984;
    public static final int OPEN_USER_HTTP_FAIL=985;
    public static final int ENTER_APP=978;
    public static final int SHOW_PERMISSION_REQUEST=729;
    //安全中心--实名认证
    public static final int NAME_AUTHENTICATION_VIEW_SWITCH=992;

    /**
     * This login-screen group mixes low codes (8, 10, 11, 15 to 17) for clicks and code requests
     * with 805 to 815 for screens. 809 to 811 are unused.
     */
    public static final int SHOW_LOGIN_HOME_VIEW=805;//展示登录首页
    public static final int CLICK_WECHAT_LOGIN=10;//点击微信登录按钮
    public static final int CLICK_TAPTAP_LOGIN=11;//点击TapTap登录按钮
    public static final int CLICK_ACCOUNT_REG=8;//点击账号登录按钮
    public static final int CLICK_ACCOUNT_LOGIN_BUTTON=806;//点击账号登录界面 登录按钮
    public static final int SHOW_ACCOUNT_REG_VIEW=807;//展示账号注册界面
    public static final int PHONE_LOGIN_GET_VCODE=15;//手机验证码登录 获取验证码
    public static final int PHONE_LOGIN_GET_VCODE_SUCCESS=16;//获取验证码 成功返回
    public static final int PHONE_LOGIN_GET_VCODE_FAIL=17;//获取验证码 失败返回
    public static final int SHOW_PHONE_LOGIN_VIEW=808;//展示手机验证码登录界面
    public static final int SHOW_AUTO_LOGIN_VIEW=812;//展示自动登录界面
    public static final int CLICK_AUTO_LOGIN_SWITCH=813;//点击自动登录界面 切换账号
    public static final int AUTO_LOGIN_COUNTDOWN_OVER=814;//自动登录界面 倒计时结束
    public static final int SHOW_NAME_AUTHENTICATION_VIEW=815;//展示实名认证界面

    /**
     * Two triples, 80 to 82 and 85 to 87, leave 83 and 84 unused.
     */
    public static final int FIND_PWD_ACCOUNT_BIND_PHONE=80;
    public static final int FIND_PWD_ACCOUNT_BIND_PHONE_SUCCESS=81;
    public static final int FIND_PWD_ACCOUNT_BIND_PHONE_FAIL=82;
    public static final int FIND_PWD_RESET_PWD=85;
    public static final int FIND_PWD_RESET_PWD_SUCCESS=86;
    public static final int FIND_PWD_RESET_PWD_FAIL=87;

    /**
     * 801 to 803 sit just below the login-screen codes from 805 up, so 804 is the only free value
     * between them.
     */
    public static final int AUTO_LOGIN_REQUEST=801;//自动登录
    public static final int AUTO_LOGIN_REQUEST_SUCCESS=802;//自动登录成功
    public static final int AUTO_LOGIN_REQUEST_FAIL=803;//自动登录失败

    /**
     * Registration and phone-code login take the adjoining triples 827 to 829 and 830 to 832.
     */
    public static final int REGISTER_REQUEST=827;//手机注册
    public static final int REGISTER_REQUEST_SUCCESS=828;//手机注册成功
    public static final int REGISTER_REQUEST_FAIL=829;//手机注册失败

    public static final int PHONE_LOGIN_REQUEST=830;//手机验证码登录
    public static final int PHONE_LOGIN_REQUEST_SUCCESS=831;//手机验证码登录成功
    public static final int PHONE_LOGIN_REQUEST_FAIL=832;//手机验证码登录失败


    //支付
    public static final int ORDER_CHECK_SUCCESS=844;//查询订单 成功
    //用户中心

    public static final int ROLE_LEVEL_UP=852;//角色升级
    public static final int ROLE_CREATE=853;//角色创建
    /**
     * 860 to 873 continue here, with 865 declared among the floating-button codes. 862 to 864 are
     * unused.
     */
    public static final int LOGIN_HOME_VIEW_COMPLETE= 860;//进入欢迎界面
    public static final int ACCOUNT_REGISTER_VIEW_COMPLETE=861;//进入注册界面
    public static final int KEFU_VIEW_COMPLETE= 866;//客服界面完成
    public static final int SHOW_SWITCH_ACCOUNT_VIEW=867;//展示切换账号界面
    public static final int SWITCH_ACCOUNT_VIEW_COMPLETE=868;//切换账号界面完成
    public static final int SWITCH_ACCOUNT_VIEW_OTHER_LOGIN=869;
    public static final int SWITCH_ACCOUNT_VIEW_OTHER=870;//其他手机号登录
    public static final int CLICK_REG_AGREEMENT=871;//点击注册协议
    public static final int CLICK_PRIVACY_AGREEMENT=872;//点击隐私协议
    public static final int CLICK_CHILD_AGREEMENT=873;//点击儿童协议

    /**
     * 900 to 947 form one unbroken block, so the next free code after it is 948. Inside it, a
     * request code is usually followed by its success and failure codes, as in 918/919/920.
     */
    public static final int PHONE_ONE_CLICK_INIT=900;//初始化请求
    public static final int PHONE_ONE_CLICK_INIT_SUCCESS=901;//初始化请求成功
    public static final int PHONE_ONE_CLICK_INIT_FAIL=902;//初始化请求失败
    public static final int PHONE_ONE_CLICK_PRE_LOGIN_SUCCESS=903;//一键登录预取号成功
    public static final int PHONE_ONE_CLICK_PRE_LOGIN_FAIL=904;//一键登录预取号失败
    public static final int PHONE_ONE_CLICK_ORTHER_LOGIN=905;//点击其他号码登录
    public static final int PHONE_ONE_CLICK_GETTOKEN_SUCCESS=906;//一键登录获取token成功
    public static final int PHONE_ONE_CLICK_GETTOKEN_FAIL=907;//一键登录获取token失败
    public static final int PHONE_ONE_CLICK_LOGIN_SUCCESS=908;//一键登录请求成功
    public static final int PHONE_ONE_CLICK_LOGIN_FAIL=909;//一键登录请求失败
    public static final int CLICK_ACCOUNT_LOGIN_VIEW=910;//点击账号登录
    public static final int CLICK_PHONE_PWD_LOGIN_VIEW=911;//点击手机密码登录
    public static final int SHOW_PHONE_PWD_LOGIN_VIEW=912;//展示手机密码登录界面
    public static final int PHONE_PWD_LOGIN_REQUEST=913;//手机密码登录请求
    public static final int PHONE_PWD_LOGIN_REQUEST_SUCCESS=914;//手机密码登录请求成功
    public static final int PHONE_PWD_LOGIN_REQUEST_FAIL=915;//手机密码登录请求失败
    public static final int CLICK_PHONE_REQUEST_VIEW=916;//点击手机验证码登录
    public static final int SHOW_PHONE_FORGET_PWD_VIEW=917;//展示手机忘记密码界面
    public static final int PHONE_FORGET_PWD_VCODE_REQUEST=918;//手机忘记密码发送验证码请求
    public static final int PHONE_FORGET_PWD_VCODE_REQUEST_SUCCESS=919;//手机忘记密码发送验证码请求成功
    public static final int PHONE_FORGET_PWD_VCODE_REQUEST_FAIL=920;//手机忘记密码发送验证码请求失败
    public static final int PHONE_FORGET_FIND_PWD_REQUEST=921;//手机忘记密码找回密码请求
    public static final int PHONE_FORGET_FIND_PWD_REQUEST_SUCCESS=922;//手机忘记密码找回密码请求成功
    public static final int PHONE_FORGET_FIND_PWD_REQUEST_FAIL=923;//手机忘记密码找回密码请求失败
    public static final int SHOW_PHONE_RESET_PWD_VIEW=924;//展示手机重置密码界面
    public static final int PHONE_RESET_PWD_REQUEST=925;//手机重置密码请求
    public static final int PHONE_RESET_PWD_REQUEST_SUCCESS=926;//手机重置密码请求成功
    public static final int PHONE_RESET_PWD_REQUEST_FAIL=927;//手机重置密码请求失败
    public static final int SHOW_ACCOUNT_LOGIN_VIEW=928;//展示账号密码登录界面
    public static final int SHOW_CHECK_ACCOUNT_BIND_PHONE_VIEW=929;//展示识别账号界面
    public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST=930;//识别账号绑定手机号请求
    public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST_SUCCESS=931;//识别账号绑定手机号请求成功
    public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST_FAIL=932;//识别账号绑定手机号请求失败
    public static final int ACCOUNT_BINDED_PHONE=933;//账号已绑定手机
    public static final int ACCOUNT_NOT_BINDED_PHONE=934;//账号未绑定手机
    public static final int SHOW_ACCOUNT_FORGET_PWD_VIEW=935;//展示账号忘记密码界面
    public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST=936;//账号忘记密码找回密码请求
    public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST_SUCCESS=937;//账号忘记密码找回密码请求成功
    public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST_FAIL=938;//账号忘记密码找回密码请求失败
    public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST=939;//账号忘记密码发送验证码请求
    public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST_SUCCESS=940;//账号忘记密码发送验证码请求成功
    public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST_FAIL=941;//账号忘记密码发送验证码请求失败
    public static final int SHOW_ACCOUNT_RESET_PWD_VIEW=942;//展示账号重置密码界面
    public static final int ACCOUNT_RESET_PWD_REQUEST=943;//账号重置密码
    public static final int ACCOUNT_RESET_PWD_REQUEST_SUCCESS=944;//账号重置密码成功
    public static final int ACCOUNT_RESET_PWD_REQUEST_FAIL=945;//账号重置密码失败
    /**
     * 946 and 947 are lone success codes, without request or failure partners.
     */
    public static final int PHONE_ONE_CLICK_REGISTER_SUCCESS=946;//一键注册成功
    public static final int PHONE_REGISTER_SUCCESS=947;//手机号注册成功

    /**
     * 93 to 97 are consecutive click codes, numerically far from 865, which is declared with them.
     */
    public static final int CLICK_FLOAT_BUTTON=93;//点击悬浮窗按钮
    public static final int CLICK_FLOAT_USER_CENTER=94;//点击用户中心按钮
    public static final int CLICK_FLOAT_KE_FU=95;//点击客服按钮
    public static final int CLICK_FLOAT_CONSULT=96;//点击问咨询按钮
    public static final int CLICK_FLOAT_GIFT=97;//点击礼包按钮
    public static final int SHOW_KEFU_VIEW=865;//展示客服界面

}
