/*
 * Republishes the module's generated resource ids as plain int constants, grouped by type:
 * layouts, view ids, drawables, strings, arrays and one animation. Every field copies the R field
 * of the same name. If a resource is dropped or renamed in R, this class stops compiling until the
 * matching line changes too.
 */
package com.zentetec.more;

/**
 * The module's resource ids, taken from {@link R}.
 */
public final class ResourceIds {

	/**
	 * The private constructor means the class is never instantiated; it only holds the nested
	 * constant groups.
	 */
	private ResourceIds() {
	}

	/**
	 * Layout ids. Each value is the R.layout id with the same name, usable with setContentView or
	 * a LayoutInflater.
	 */
	public static final class Layout {
		public static final int activity_account = R.layout.activity_account;
		public static final int activity_authorization = R.layout.activity_authorization;
		public static final int activity_bind = R.layout.activity_bind;
		public static final int activity_deposit = R.layout.activity_deposit;
		public static final int activity_mddregisterfinish = R.layout.activity_mddregisterfinish;
		public static final int activity_mddregisterfirst = R.layout.activity_mddregisterfirst;
		public static final int activity_mddsecurity = R.layout.activity_mddsecurity;
		public static final int activity_recharge = R.layout.activity_recharge;
		public static final int activity_threeinone = R.layout.activity_threeinone;
		public static final int activity_usercard = R.layout.activity_usercard;
		public static final int activity_userinfo = R.layout.activity_userinfo;
		public static final int item_bank = R.layout.item_bank;
		public static final int item_bind = R.layout.item_bind;
		public static final int item_city_list = R.layout.item_city_list;
		public static final int item_loan_list = R.layout.item_loan_list;
		public static final int item_questlayout = R.layout.item_questlayout;
		public static final int item_usercar_list = R.layout.item_usercar_list;
	}

	/**
	 * View ids from R.id. Each right-hand side must spell the R field exactly as it is generated,
	 * odd spellings included. Renaming a view id in XML therefore means changing both sides here.
	 */
	public static final class Id {
		public static final int account_amount = R.id.account_amount;
		public static final int account_bank = R.id.account_bank;
		public static final int account_cardno = R.id.account_cardno;
		public static final int account_fee = R.id.account_fee;
		public static final int account_listview = R.id.account_listview;
		public static final int account_reallaccount = R.id.account_reallaccount;
		public static final int account_user = R.id.account_user;
		public static final int account_username = R.id.account_username;
		public static final int amount = R.id.amount;
		public static final int answer_edit = R.id.answer_edit;
		public static final int answer_text = R.id.answer_text;
		public static final int auth_1 = R.id.auth_1;
		public static final int auth_2 = R.id.auth_2;
		public static final int auth_3 = R.id.auth_3;
		public static final int auth_status_layout = R.id.auth_status_layout;
		public static final int authorization_title = R.id.authorization_title;
		public static final int band_card_type_layout = R.id.band_card_type_layout;
		public static final int bank = R.id.bank;
		public static final int bank_image = R.id.bank_image;
		public static final int bank_info_layout = R.id.bank_info_layout;
		public static final int bank_name = R.id.bank_name;
		public static final int bank_spinner = R.id.bank_spinner;
		public static final int bank_text = R.id.bank_text;
		public static final int bank_type = R.id.bank_type;
		public static final int bank_type_spinner = R.id.bank_type_spinner;
		public static final int base_title = R.id.base_title;
		public static final int bind_listview = R.id.bind_listview;
		public static final int bind_message = R.id.bind_message;
		public static final int bind_quick_btn = R.id.bind_quick_btn;
		public static final int bind_remit_btn = R.id.bind_remit_btn;
		public static final int bind_submit_btn = R.id.bind_submit_btn;
		public static final int bind_title = R.id.bind_title;
		public static final int bottom_item_edit = R.id.bottom_item_edit;
		public static final int bottom_item_text = R.id.bottom_item_text;
		public static final int branchbankname = R.id.branchbankname;
		public static final int card = R.id.card;
		public static final int card_list = R.id.card_list;
		public static final int card_no = R.id.card_no;
		public static final int card_text = R.id.card_text;
		public static final int card_title = R.id.card_title;
		public static final int cardno = R.id.cardno;
		public static final int cardno_edit = R.id.cardno_edit;
		public static final int choose = R.id.choose;
		public static final int choose_btn_layout = R.id.choose_btn_layout;
		public static final int choose_image = R.id.choose_image;
		public static final int choose_question = R.id.choose_question;
		public static final int city_info = R.id.city_info;
		public static final int city_layout = R.id.city_layout;
		public static final int city_linear_layout = R.id.city_linear_layout;
		public static final int city_name = R.id.city_name;
		public static final int city_realitive_layout = R.id.city_realitive_layout;
		public static final int city_spinner = R.id.city_spinner;
		public static final int close_layout = R.id.close_layout;
		public static final int code_image = R.id.code_image;
		public static final int code_text = R.id.code_text;
		public static final int company_name = R.id.company_name;
		public static final int deposit_title = R.id.deposit_title;
		public static final int email_bind = R.id.email_bind;
		public static final int email_bind_layout = R.id.email_bind_layout;
		public static final int email_code_layout = R.id.email_code_layout;
		public static final int email_msg_text = R.id.email_msg_text;
		public static final int email_side_layout = R.id.email_side_layout;
		public static final int enter_bind_card = R.id.enter_bind_card;
		public static final int expandeimg = R.id.expandeimg;
		public static final int explain_text = R.id.explain_text;
		public static final int id_card = R.id.id_card;
		public static final int id_card_text = R.id.id_card_text;
		public static final int idcard = R.id.idcard;
		public static final int idcard_em = R.id.idcard_em;
		public static final int image = R.id.image;
		public static final int input_image_code = R.id.input_image_code;
		public static final int input_mobile_layout = R.id.input_mobile_layout;
		public static final int line_1 = R.id.line_1;
		public static final int line_10 = R.id.line_10;
		public static final int line_2 = R.id.line_2;
		public static final int login_psd = R.id.login_psd;
		public static final int login_psd_layout = R.id.login_psd_layout;
		public static final int login_title_layout = R.id.login_title_layout;
		public static final int mdd_account = R.id.mdd_account;
		public static final int mdd_email_edit = R.id.mdd_email_edit;
		public static final int mdd_emailcode_layout = R.id.mdd_emailcode_layout;
		public static final int mdd_idcard_layout = R.id.mdd_idcard_layout;
		public static final int mdd_mobile_edit = R.id.mdd_mobile_edit;
		public static final int mdd_mobile_layout = R.id.mdd_mobile_layout;
		public static final int mdd_msgcode_edit = R.id.mdd_msgcode_edit;
		public static final int mdd_name = R.id.mdd_name;
		public static final int mdd_name_layout = R.id.mdd_name_layout;
		public static final int mdd_name_text = R.id.mdd_name_text;
		public static final int mdd_send_msg_layout = R.id.mdd_send_msg_layout;
		public static final int mdd_slide = R.id.mdd_slide;
		public static final int message = R.id.message;
		public static final int mobile = R.id.mobile;
		public static final int mobile_bind = R.id.mobile_bind;
		public static final int mobile_bind_layout = R.id.mobile_bind_layout;
		public static final int mobile_emai_bind = R.id.mobile_emai_bind;
		public static final int moneymoremore_name = R.id.moneymoremore_name;
		public static final int name = R.id.name;
		public static final int name_text = R.id.name_text;
		public static final int open_layout = R.id.open_layout;
		public static final int paltform_name = R.id.paltform_name;
		public static final int password = R.id.password;
		public static final int password_edit = R.id.password_edit;
		public static final int pay_psd_layout = R.id.pay_psd_layout;
		public static final int pay_title_layout = R.id.pay_title_layout;
		public static final int plat_account = R.id.plat_account;
		public static final int platform_account = R.id.platform_account;
		public static final int platform_name = R.id.platform_name;
		public static final int platform_name_text = R.id.platform_name_text;
		public static final int province_spinner = R.id.province_spinner;
		public static final int quest_one = R.id.quest_one;
		public static final int quest_one_spinner = R.id.quest_one_spinner;
		public static final int quest_three = R.id.quest_three;
		public static final int quest_two = R.id.quest_two;
		public static final int question_1 = R.id.question_1;
		public static final int question_edit = R.id.question_edit;
		public static final int question_layout = R.id.question_layout;
		public static final int recharge_submit = R.id.recharge_submit;
		public static final int recharge_title = R.id.recharge_title;
		public static final int register_finish_title = R.id.register_finish_title;
		public static final int register_first_title = R.id.register_first_title;
		public static final int register_linear_layout = R.id.register_linear_layout;
		public static final int register_mdd_name_text = R.id.register_mdd_name_text;
		public static final int register_submit = R.id.register_submit;
		public static final int remit_explain = R.id.remit_explain;
		public static final int selecter = R.id.selecter;
		public static final int send_code = R.id.send_code;
		public static final int send_emailcode_btn = R.id.send_emailcode_btn;
		public static final int send_msgcode_btn = R.id.send_msgcode_btn;
		public static final int send_voice_btn = R.id.send_voice_btn;
		public static final int status_text = R.id.status_text;
		public static final int submit = R.id.submit;
		public static final int submit_btn = R.id.submit_btn;
		public static final int text = R.id.text;
		public static final int three_title = R.id.three_title;
		public static final int time_button = R.id.time_button;
		public static final int toggle_btn = R.id.toggle_btn;
		public static final int top_item_edit = R.id.top_item_edit;
		public static final int top_item_text = R.id.top_item_text;
		public static final int transter_title = R.id.transter_title;
		public static final int tv_space = R.id.tv_space;
		public static final int user_email_edit = R.id.user_email_edit;
		public static final int user_idcard = R.id.user_idcard;
		public static final int user_info_layout = R.id.user_info_layout;
		public static final int user_maininfo_layout = R.id.user_maininfo_layout;
		public static final int user_name = R.id.user_name;
		public static final int userinfo_title = R.id.userinfo_title;
		public static final int username = R.id.username;
		public static final int username_em = R.id.username_em;
		public static final int wait_image = R.id.wait_image;
		public static final int wait_layout = R.id.wait_layout;
		public static final int wait_text = R.id.wait_text;
	}

	/**
	 * Drawable ids from R.drawable, referenced as ResourceIds.Drawable2.
	 */
	public static final class Drawable2 {
		public static final int anim_wait = R.drawable.anim_wait;
		public static final int bg_item_bottom = R.drawable.bg_item_bottom;
		public static final int bg_main_item = R.drawable.bg_main_item;
		public static final int bind_quick = R.drawable.bind_quick;
		public static final int bind_quick_on = R.drawable.bind_quick_on;
		public static final int bind_remit = R.drawable.bind_remit;
		public static final int bind_remit_on = R.drawable.bind_remit_on;
		public static final int ic_launcher = R.drawable.ic_launcher;
		public static final int imq_down = R.drawable.imq_down;
		public static final int imq_right = R.drawable.imq_right;
		public static final int item_main108 = R.drawable.item_main108;
		public static final int item_main160 = R.drawable.item_main160;
		public static final int item_main300 = R.drawable.item_main300;
		public static final int no_selecter = R.drawable.no_selecter;
		public static final int selecter = R.drawable.selecter;
	}

	/**
	 * String ids from R.string. These are ids, not text, so callers resolve them through getString
	 * or setText(int).
	 */
	public static final class Strings {
		public static final int bind_title = R.string.bind_title;
		public static final int dentification_num = R.string.dentification_num;
		public static final int flag_1 = R.string.flag_1;
		public static final int flag_2 = R.string.flag_2;
		public static final int flag_3 = R.string.flag_3;
		public static final int flag_4 = R.string.flag_4;
		public static final int flag_5 = R.string.flag_5;
		public static final int idcard = R.string.idcard;
	}

	/**
	 * Array resource ids from R.array; they are resolved through Resources at the point of use.
	 */
	public static final class Array {
		public static final int question = R.array.question;
		public static final int screensize = R.array.screensize;
	}

	/**
	 * The single animation id, taken from R.anim.
	 */
	public static final class Anim {
		public static final int scale_buttom = R.anim.scale_buttom;
	}
}
