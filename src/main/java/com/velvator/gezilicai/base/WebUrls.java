/*
 * Holds the server endpoint addresses as constants, each made by appending a path under "app/" to
 * BASE_URL when the class is first loaded. The constants are listed in character order of their
 * names.
 */
package com.velvator.gezilicai.base;

/**
 * Addresses of the app's server. Every one is built from {@link #BASE_URL}, which comes from the
 * setting {@code gezilicai.server} (a system property) and by default points at this machine.
 */
public class WebUrls {

    /**
     * This is read once during class initialisation, so the property must be set before WebUrls is
     * first touched; later changes are not seen. The value must end with a slash, because every
     * path below is appended to it directly with no separator.
     */
    public static final String BASE_URL = System.getProperty("gezilicai.server", "http://127.0.0.1:8089/");

    /**
     * BASE_URL is not a compile-time constant, so none of these strings is inlined into other
     * classes; every read goes through WebUrls and its single initialisation.
     */
    public static final String ADMINISTRATION_URL = BASE_URL + "app/administration";
    /**
     * Each name is the path's camel-case words in upper snake case plus _URL; for example,
     * "app/emailValiCode" becomes EMAIL_VALI_CODE_URL, and "app/isPhone" becomes IS_PHONE_URL.
     */
    public static final String AREA_INFO_URL = BASE_URL + "app/areaInfo";
    public static final String BANK_LIMIT_URL = BASE_URL + "app/bankLimit";
    public static final String BINDING_BANK_INIT_URL = BASE_URL + "app/bindingBankInit";
    public static final String BINDING_BANK_URL = BASE_URL + "app/bindingBank";
    public static final String BINDING_EMAIL_URL = BASE_URL + "app/bindingEmail";
    public static final String BORROW_DETAIL_URL = BASE_URL + "app/borrowDetail";
    public static final String BORROW_LIST_URL = BASE_URL + "app/borrowList";
    public static final String CASH_NOTIFY_URL = BASE_URL + "app/cashNotify";
    /**
     * This entry and the next are two distinct paths, "app/companyStateDetailAlt" and
     * "app/companyStateDetail".
     */
    public static final String COMPANY_STATE_DETAIL_ALT_URL = BASE_URL + "app/companyStateDetailAlt";
    public static final String COMPANY_STATE_DETAIL_URL = BASE_URL + "app/companyStateDetail";
    public static final String CUSTOM_URL = BASE_URL + "app/custom";
    public static final String DO_SIGN_URL = BASE_URL + "app/doSign";
    public static final String EMAIL_VALI_CODE_URL = BASE_URL + "app/emailValiCode";
    public static final String ENGINEER_URL = BASE_URL + "app/engineer";
    public static final String ESCROW_URL = BASE_URL + "app/escrow";
    public static final String FEEDBACK_URL = BASE_URL + "app/feedback";
    public static final String FUND_RECORD_URL = BASE_URL + "app/fundRecord";
    public static final String GET_PASSWORD_URL = BASE_URL + "app/getPassword";
    public static final String GO_AWARD_URL = BASE_URL + "app/goAward";
    public static final String INDEX_POPUP_URL = BASE_URL + "app/indexPopup";
    public static final String INDEX_URL = BASE_URL + "app/index";
    public static final String INVEST_RANKING_URL = BASE_URL + "app/investRanking";
    public static final String INVEST_URL = BASE_URL + "app/invest";
    public static final String IS_PHONE_URL = BASE_URL + "app/isPhone";
    public static final String LOAN_AUTHORIZE_NOTIFY_URL = BASE_URL + "app/loanAuthorizeNotify";
    public static final String LOGIN_URL = BASE_URL + "app/login";
    public static final String LOGOUT_URL = BASE_URL + "app/logout";
    public static final String LUCK_DETAIL_URL = BASE_URL + "app/luckDetail";
    public static final String MARKET_URL = BASE_URL + "app/market";
    public static final String MESSAGE_URL = BASE_URL + "app/message";
    public static final String MORE_ACTIVITY_URL = BASE_URL + "app/moreActivity";
    public static final String PARTNER_URL = BASE_URL + "app/partner";
    public static final String PAY_VIP_URL = BASE_URL + "app/payVip";
    public static final String PROBLEM_URL = BASE_URL + "app/problem";
    public static final String PROJECT_DETAIL_URL = BASE_URL + "app/projectDetail";
    public static final String READ_MESSAGE_URL = BASE_URL + "app/readMessage";
    public static final String RECHARGE_NOTIFY_URL = BASE_URL + "app/rechargeNotify";
    public static final String RECHARGE_RECORD_URL = BASE_URL + "app/rechargeRecord";
    /**
     * Three paths share the recharge stem. Because the list is sorted by name, RECHARGE_URL comes
     * after RECHARGE_NOTIFY_URL and RECHARGE_RECORD_URL.
     */
    public static final String RECHARGE_URL = BASE_URL + "app/recharge";
    public static final String RECRUIT_URL = BASE_URL + "app/recruit";
    public static final String REFRESH_URL = BASE_URL + "app/refresh";
    public static final String REGISTER_NOTIFY_URL = BASE_URL + "app/registerNotify";
    public static final String REGISTER_URL = BASE_URL + "app/register";
    public static final String ROCK_URL = BASE_URL + "app/rock";
    public static final String SAVE_REAL_URL = BASE_URL + "app/saveReal";
    public static final String SECURITY_HELP_URL = BASE_URL + "app/securityHelp";
    public static final String SHOW_SIGN_URL = BASE_URL + "app/showSign";
    public static final String SUPER_PARTNER_URL = BASE_URL + "app/superPartner";
    public static final String TENDER_DETAILS_URL = BASE_URL + "app/tenderDetails";
    public static final String TENDER_NOTIFY_URL = BASE_URL + "app/tenderNotify";
    public static final String TO_CASH_URL = BASE_URL + "app/toCash";
    public static final String TRANSFER_NOTIFY_URL = BASE_URL + "app/transferNotify";
    public static final String UNBINDING_URL = BASE_URL + "app/unbinding";
    public static final String UPDATE_PWD_URL = BASE_URL + "app/updatePwd";
    public static final String USER_MAIN_URL = BASE_URL + "app/userMain";
    public static final String USER_MESSAGE_URL = BASE_URL + "app/userMessage";
    public static final String USER_VIP_DETAIL_URL = BASE_URL + "app/userVipDetail";
    /**
     * The USER_ entries sort before USE_RED_PAPER_URL because the list follows character order, in
     * which R comes before the underscore.
     */
    public static final String USE_RED_PAPER_URL = BASE_URL + "app/useRedPaper";
    public static final String VALI_CODE_URL = BASE_URL + "app/valiCode";
    public static final String WEB_NOTICE_DETAIL_URL = BASE_URL + "app/webNoticeDetail";
    public static final String WEB_NOTICE_URL = BASE_URL + "app/webNotice";
    public static final String WITHDRAWALS_EXPLAIN_URL = BASE_URL + "app/withdrawalsExplain";
    public static final String WITHDRAWALS_INIT_URL = BASE_URL + "app/withdrawalsInit";
    public static final String WITHDRAWALS_RECORD_URL = BASE_URL + "app/withdrawalsRecord";
    /**
     * The bare WITHDRAWALS_URL sorts last in its group because "URL" follows "EXPLAIN", "INIT" and
     * "RECORD".
     */
    public static final String WITHDRAWALS_URL = BASE_URL + "app/withdrawals";
}
