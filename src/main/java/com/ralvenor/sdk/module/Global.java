/*
 * Process-wide singleton that holds login session data and server-supplied configuration in
 * memory. This covers login state, token and user ids, agreement URLs, feature switches, payment
 * and user-center URLs, and JSON lists of third-party links and login methods. Values are set and
 * read through plain accessors with no checks, so the last value set is what every caller reads.
 * Nothing is persisted here, so a new process starts again from the field defaults.
 */
package com.ralvenor.sdk.module;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局数据存储类
 *
 */
public class Global {
    // 单例
    private static Global global;

    /**
     * Starts false and changes only through setIsLogin.
     */
    private boolean isLogin = false;
    /**
     * These strings start null and the ints start 0 until they are set, so callers that read them
     * before login must handle null.
     */
    private String token;
    private String userID;
    private String phone;
    private int regSdkId;
    private int isNew;
    private String kf_detail;//在线客服接待时间
    private String customer_cp_content; // 客服，cp配置
    private String tz_account_id;//  TZ账号ID

    /**
     * Reached through getPayUrl/setPayUrl and getUserCenter/setUserCenter, whose names do not
     * match the field names.
     */
    private String pay_url;//  支付地址
    private String user_center;//  用户中心

    /**
     * These four default to 0 and are set independently of isXfqOpen.
     */
    private int xfq_kf, xfq_lb, xfq_zh, xfq_zx;//是否开启客服、礼包、切换、中心
    private String xfq_zydz;//福利中心，资源下载地址
    /**
     * Stored by reference, so changes made to the array afterwards are visible through getLinks.
     */
    private JSONArray links;//三方列表

    private String nick;//  游戏内昵称

    private String userName;//  游戏内账号名称

    private String sdkType;
    public int getAutoTime() {
        return autoTime;
    }

    public void setAutoTime(int autoTime) {
        this.autoTime = autoTime;
    }

    private int autoTime = 0;//  自动显示的时间

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int pqm) {
        this.pqm = pqm;
    }

    /**
     * Stays -1 until setPqm is called, unlike the other int fields, which start at 0.
     */
    private int pqm = -1;

    public boolean isFastLoginStatus() {
        return fast_login_status;
    }

    public void setFastLoginStatus(boolean fast_login_status) {
        this.fast_login_status = fast_login_status;
    }

    /**
     * Starts true, so the switch is on until it is set otherwise.
     */
    private boolean fast_login_status = true;//  快速登录开关

    /**
     * Starts at 1; no other values are defined here.
     */
    private int view_status = 1;


    public void setViewStatus(int view_status){
        this.view_status = view_status;
    }

    public int getViewStatus(){
        return view_status;
    }
    /**
     * Starts as an empty string rather than null, as do role_id, allConfig, yxConfig and ydToken.
     */
    private String wxLoginUI = ""; // 微信登录页

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setWxLoginUI(String wxLoginUI) {
        this.wxLoginUI = wxLoginUI;
    }

    public String getWxLoginUI() {
        return wxLoginUI;
    }

    private String role_id = "";

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    private String allConfig = "";

    /**
     * Holds the configuration string as it was set; this class does not parse it.
     */
    public String getAllConfig() {
        return allConfig;
    }

    public void setAllConfig(String allConfig) {
        this.allConfig = allConfig;
    }

    public String getYxConfig() {
        return yxConfig;
    }

    public void setYxConfig(String yxConfig) {
        this.yxConfig = yxConfig;
    }

    private String yxConfig = "";

    public String getYdToken() {
        return ydToken;
    }

    public void setYdToken(String ydToken) {
        this.ydToken = ydToken;
    }

    private String ydToken  = "";

    private String oaid_two="";

    public boolean isCanLogout() {
        return canLogout;
    }

    public void setCanLogout(boolean canLogout) {
        this.canLogout = canLogout;
    }

    /**
     * Starts true, so logout is allowed unless it is turned off.
     */
    private boolean canLogout = true;

    public void setIa(int ia) {
        this.ia = ia;
    }

    public int getIa() {
        return ia;
    }

    /**
     * Stays 0 until setIa is called.
     */
    private int ia = 0;
    /**
     * Lazily creates the one instance on the first call and returns it afterwards. The second null
     * check inside the lock stops two threads that both saw null from each creating one.
     */
    public static Global getInstance() {
        if (global == null) {
            synchronized (Global.class) {
                if (global == null) {
                    global = new Global();
                }
            }
        }
        return global;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Plain assignment: nothing else here changes with login state, so token and userID are not
     * cleared.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }


    public String getChild_agreement_url() {
        return child_agreement_url;
    }

    public void setChild_agreement_url(String child_agreement_url) {
        this.child_agreement_url = child_agreement_url;
    }

    /**
     * The agreement URLs stay null until they are set.
     */
    private String child_agreement_url;//   儿童用户协议

    public String getPrivacy_agreement_url() {
        return privacy_agreement_url;
    }

    public void setPrivacy_agreement_url(String privacy_agreement_url) {
        this.privacy_agreement_url = privacy_agreement_url;
    }

    private String privacy_agreement_url;//   用户协议

    public String getRegister_agreement_url() {
        return register_agreement_url;
    }

    public void setRegister_agreement_url(String register_agreement_url) {
        this.register_agreement_url = register_agreement_url;
    }

    private String register_agreement_url;// 注册协议

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRegSdkId() {
        return regSdkId;
    }

    public void setRegSdkId(int regSdkId) {
        this.regSdkId = regSdkId;
    }

    public int getAccpwd_reg() {
        return accpwd_reg;
    }

    public void setAccpwd_reg(int accpwd_reg) {
        this.accpwd_reg = accpwd_reg;
    }

    public int getAccpwd_status() {
        return accpwd_status;
    }

    public void setAccpwd_status(int accpwd_status) {
        this.accpwd_status = accpwd_status;
    }

    private int accpwd_reg;//注册是否要用户密码
    private int accpwd_status=0; //登录是否明文密码
    private int show_wx;//是否显示微信登录

    public int getShow_wx() {
        return show_wx;
    }

    public void setShow_wx(int show_wx) {
        this.show_wx = show_wx;
    }

    public int getAgreement_status() {
        return agreement_status;
    }

    public void setAgreement_status(int agreement_status) {
        this.agreement_status = agreement_status;
    }

    private int agreement_status;//协议勾选
    /**
     * Starts at 0; agreement_status has no initializer, so it also starts at 0.
     */
    private  int show_agreement=0;//是否展示协议

    public int getShow_agreement() {
        return show_agreement;
    }

    public void setShow_agreement(int show_agreement) {
        this.show_agreement = show_agreement;
    }

    public String getKf_detail() {
        return kf_detail;
    }

    public void setKf_detail(String kf_detail) {
        this.kf_detail = kf_detail;
    }

    public String getCustomer_cp_content() {
        return customer_cp_content;
    }

    public void setCustomer_cp_content(String customer_cp_content) {
        this.customer_cp_content = customer_cp_content;
    }

    public boolean isXfqOpen() {
        return isXfqOpen;
    }

    /**
     * Set only through setXfqStatus; there is no setter that takes a boolean.
     */
    private boolean isXfqOpen = false;

    public void setXfqStatus(int status) {
        // Only exactly 1 opens it; for example, 0 or 2 leaves isXfqOpen false.
        this.isXfqOpen = status==1?true:false;
    }

    public String getXfq_zydz() {
        return xfq_zydz;
    }

    public void setXfq_zydz(String xfq_zydz) {
        this.xfq_zydz = xfq_zydz;
    }

    public JSONArray getLinks() {
        return links;
    }

    public void setLinks(JSONArray links) {
        this.links = links;
    }

    public String getPayUrl() {
        return pay_url;
    }

    public void setPayUrl(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setUserCenter(String user_center) {
        this.user_center = user_center;
    }

    public String getUserCenter() {
        return this.user_center;
    }

    public int getXfq_kf() {
        return xfq_kf;
    }

    public void setXfq_kf(int xfq_kf) {
        this.xfq_kf = xfq_kf;
    }

    public int getXfq_lb() {
        return xfq_lb;
    }

    public void setXfq_lb(int xfq_lb) {
        this.xfq_lb = xfq_lb;
    }

    public int getXfq_zh() {
        return xfq_zh;
    }

    public void setXfq_zh(int xfq_zh) {
        this.xfq_zh = xfq_zh;
    }

    public int getXfq_zx() {
        return xfq_zx;
    }

    public void setXfq_zx(int xfq_zx) {
        this.xfq_zx = xfq_zx;
    }


    public boolean isRoleLogin() {
        return isRoleLogin;
    }

    public void setRoleLogin(boolean roleLogin) {
        isRoleLogin = roleLogin;
    }

    /**
     * Separate from isLogin; each flag is set on its own and neither updates the other.
     */
    private boolean isRoleLogin = false;


    //保存 用户个人信息
    public void saveUserInfo(JSONObject user) {
        // Stores the reference given, so later edits to the object show through getUserInfo;
        // passing null clears it.
        this.userInfo = user;
    }

    private JSONObject userInfo;
    //获取 用户个人信息
    public JSONObject getUserInfo() {
        return userInfo;
    }

    public void setTzAccountId(String accountId) {
        this.tz_account_id = accountId;
    }

    /**
     * Null until setTzAccountId is called.
     */
    public String getTzAccountId(){
        return this.tz_account_id;
    }

    public void setThirdLoginMethods(JSONArray thirdLoginMethods) {
        this.thirdLoginMethods = thirdLoginMethods;
    }

    public JSONArray getThirdLoginMethods() {
        return thirdLoginMethods;
    }

    /**
     * Stored by reference, like links, and null until set.
     */
    private JSONArray thirdLoginMethods; //第三方登录方式开关数据
}
