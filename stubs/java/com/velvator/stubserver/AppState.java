package com.velvator.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app server stand-in's shared in-memory state, written for this project: users, sessions,
 * loans and notices, seeded with plausible data. Tests may change it (e.g. {@link #appVersionNO})
 * through {@code AppServer.state()}; {@code AppServer.reset()} seeds it anew.
 */
public class AppState {

    public static class User {
        public String userId;
        public String phone;
        public String password;
        public String username;
        public String email = "";
        public String realName = "";
        /** ID-card number; its 17th digit gives the gender. */
        public String idCard = "";
        /** Bank name and card number of the bound card; "" when none is bound. */
        public String bank = "";
        public String bankCardNo = "";
        /** The payment-escrow account id; "" until one is opened. */
        public String apiUsercustId = "";
        /** The VIP level, "0"-"5". */
        public String vipStatus = "0";
        public double balance;
        /** The bound card's bank (id in MoneyRoutes' bank list), province id, city and district nid. */
        public int bankId;
        public int province;
        public String city = "";
        public String area = "";
        /** Whether the platform may move this user's escrow money (recharge asks first). */
        public boolean authorized = true;
        /** Discover tab: points (sign-in adds, a draw spends), the inviter's phone, days signed
         *  in (yyyy-MM-dd). */
        public int credit;
        public String referrer = "";
        public final List<String> signDays = new ArrayList<>();

        /** The user as the app's beans read it (UserBean; AccountResultBean's refresh entry). */
        public Map<String, Object> bean() {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("userId", userId);
            bean.put("phone", phone);
            bean.put("username", username);
            bean.put("email", email);
            bean.put("realName", realName);
            bean.put("realStatus", realName.isEmpty() ? "0" : "1");
            bean.put("apiUsercustId", apiUsercustId);
            bean.put("apiStatus", apiUsercustId.isEmpty() ? "0" : "1");
            bean.put("vipStatus", vipStatus);
            bean.put("cardid", idCard);   // AccountResultBean.RefreshBean: the ID card
            bean.put("cardId", bank);     // UserBean: the bank of the bound card
            bean.put("bank", bank);
            bean.put("lockPwd", "");
            return bean;
        }
    }

    /** A loan to invest in; Gson sends these fields as the list beans' fields. */
    public static class Loan {
        public int borrowId;
        /** The list it is in (BORROW_LIST_URL's type): "1" open, "2" repaying, "3" repaid,
         *  "5" open car loans, "120" the experience loan (listed with the open ones). */
        public String type;
        public String name;
        public String usetype = "";
        public double apr;
        public int extraApr;
        public int account;
        public int accountYes;
        public int lowestAccount = 100;
        public int timeLimit;
        public int timeLimitDay;
        /** 1 open for bids, 2 repaying, 3 repaid. */
        public int status = 1;
        public String style = "按月付息，到期还本";
        public String imgPath1 = "";
        public String imgPath2 = "";
        /** A car loan's picture (relative to the server); null for others, whose list row opens
         *  the plain invest screen. */
        public String carImgUrl;
        /** A directed loan's password; "" for open ones. */
        public String pwd = "";
        public String vdate = "";
        public String numberDay = "";
    }

    /** A recharge or withdrawal the user asked for; paid once the gateway reports it. */
    public static class Order {
        public String orderNo;
        public String userId;
        public boolean withdraw;
        public double amount;
        public double fee;
        public String date;
        public boolean paid;
    }

    /** A message to a user. */
    public static class Message {
        public String messageId;
        public String userId;
        public String title;
        public String date;
        public String detail;
        public boolean read;
    }

    /** A user's investment (tender) in a loan. */
    public static class Tender {
        public int id;
        public String userId;
        public int borrowId;
        public double amount;
        public String time;
    }

    /** An invest paid by a transfer: it happens (tender, balance, red packet) once the escrow
     *  reports the transfer of its order paid. */
    public static class Invest {
        public String orderNo;
        public String userId;
        public int borrowId;
        public int money;
        /** What it takes from the balance: the money less the red packet. */
        public double charge;
        /** The red packet going with it, or null. */
        public Coupon packet;
        public boolean paid;
    }

    public static final String UNUSED = "未使用";
    public static final String USED = "已使用";

    /** A user's red packet, coupon or experience voucher; Gson sends UseRedPaperBean's fields. */
    public static class Coupon {
        public transient String userId;
        /** "0" red packet, "1" coupon, "2" experience voucher. */
        public transient String rewardType;
        public String id;
        public String amount;
        /** The least single investment it may go with. */
        public String quota;
        public String term;
        public String validTime;
        public String status = UNUSED;
    }

    public static class Notice {
        public String noticeId;
        public String title;
        public String publish;
        public String content;
    }

    public final List<User> users = new ArrayList<>();
    /** Session token → userId. */
    public final Map<String, String> sessions = new HashMap<>();
    public final List<Loan> loans = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    /** Lottery draws, newest last: the LuckDetaResultBean record fields loginN, prizeN, recordD. */
    public final List<Map<String, String>> draws = new ArrayList<>();
    /** Job referrals received, one line each. */
    public final List<String> recruits = new ArrayList<>();
    /** Verification codes sent and not yet used: phone or email → code. */
    public final Map<String, String> codes = new HashMap<>();
    /** Feedback received, one line each. */
    public final List<String> feedback = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Tender> tenders = new ArrayList<>();
    public final List<Invest> invests = new ArrayList<>();
    /** The newest app version; the app's own is "1.0", so by default no update is offered. */
    public String appVersionNO;
    /** The home popup: "1" shows it, with the image at popupImg. */
    public String popupFlag;
    public String popupImg;

    AppState() {
        seed();
    }

    void seed() {
        users.clear();
        sessions.clear();
        loans.clear();
        notices.clear();
        coupons.clear();
        draws.clear();
        recruits.clear();
        codes.clear();
        feedback.clear();
        orders.clear();
        messages.clear();
        tenders.clear();
        invests.clear();
        appVersionNO = "1.0";
        popupFlag = "1";
        popupImg = "";

        User zhang = addUser("13800000001", "abc12345");
        zhang.realName = "张伟";
        zhang.idCard = "110101199003074514";
        zhang.email = "zhangwei@example.com";
        zhang.bank = "中国工商银行";
        zhang.bankCardNo = "6222020200112345678";
        zhang.apiUsercustId = "m88001";
        zhang.balance = 12580.50;
        zhang.bankId = 1;
        zhang.province = 11;
        zhang.city = "1101";
        zhang.credit = 100;
        User li = addUser("13800000002", "abc12345");
        li.referrer = zhang.phone;

        for (int i = 1; i <= 7; i++) {
            addLoan("1", "稳盈宝" + (100 + i) + "期", 9.0 + i * 0.2, 3 * ((i % 4) + 1), 0,
                    100000 * i, 15000 * i);
        }
        addLoan("2", "安享宝201期", 10.5, 6, 0, 200000, 200000).status = 2;
        addLoan("2", "安享宝202期", 10.8, 12, 0, 300000, 300000).status = 2;
        addLoan("3", "恒信宝301期", 9.6, 3, 0, 100000, 100000).status = 3;
        addLoan("3", "恒信宝302期", 9.8, 6, 0, 150000, 150000).status = 3;
        Loan car = addLoan("5", "车贷宝501期", 12.0, 1, 0, 50000, 10000);
        car.extraApr = 1;
        car.style = "到期还本付息";
        car.carImgUrl = "images/car1012.jpg";
        Loan directed = addLoan("5", "车贷宝502期（定向）", 12.5, 3, 0, 80000, 0);
        directed.pwd = "8888";
        directed.carImgUrl = "images/car1013.jpg";
        Loan trial = addLoan("120", "新手体验标", 8.0, 0, 3, 1000000, 200000);
        trial.style = "到期还本付息";
        trial.lowestAccount = 1000;
        addCoupon(zhang, "0", "10", "1000");
        addCoupon(zhang, "0", "50", "5000");
        addCoupon(zhang, "0", "20", "1000").status = USED;
        addCoupon(zhang, "1", "1.0%", "1000");
        addCoupon(zhang, "2", "5000", "0");
        addCoupon(zhang, "2", "10000", "0").status = USED;

        addTender(zhang, 1001, 5000, "2024-06-20 10:15:00");
        addTender(zhang, 1008, 10000, "2024-03-02 09:30:00");
        addTender(zhang, 1010, 8000, "2023-12-05 14:00:00");
        addMessage(zhang, "充值到账通知", "2024-06-19 16:20:00", "您充值的10000.00元已到账。");
        addMessage(zhang, "投资成功通知", "2024-06-20 10:15:00", "您已成功投资稳盈宝101期5000.00元。");
        addMessage(zhang, "回款通知", "2024-06-30 09:00:00", "恒信宝301期已还款，本息已转入您的账户。").read = true;

        addNotice("关于平台系统升级维护的公告", "2024-05-20", "平台将于5月22日凌晨2:00至4:00进行系统升级维护，期间暂停服务。");
        addNotice("端午节放假及提现安排", "2024-06-05", "端午节假期期间提现顺延至节后第一个工作日到账。");
        addNotice("新手体验标上线公告", "2024-06-18", "新注册用户可投资新手体验标，体验收益。");
    }

    public User addUser(String phone, String password) {
        User user = new User();
        user.userId = String.valueOf(10000 + users.size() + 1);
        user.phone = phone;
        user.password = password;
        user.username = "u" + phone;
        users.add(user);
        return user;
    }

    private Loan addLoan(String type, String name, double apr, int months, int days, int account,
                         int accountYes) {
        Loan loan = new Loan();
        loan.borrowId = 1001 + loans.size();
        loan.type = type;
        loan.name = name;
        loan.apr = apr;
        loan.timeLimit = months;
        loan.timeLimitDay = days;
        loan.account = account;
        loan.accountYes = accountYes;
        loan.vdate = "2024-07-01";
        loan.numberDay = String.valueOf(months == 0 ? days : months * 30);
        loans.add(loan);
        return loan;
    }

    /** The sum the user has invested (the ranking, the VIP contribution). */
    public double invested(User user) {
        double sum = 0;
        for (Tender tender : tenders) {
            if (tender.userId.equals(user.userId)) {
                sum += tender.amount;
            }
        }
        return sum;
    }

    public Tender addTender(User user, int borrowId, double amount, String time) {
        Tender tender = new Tender();
        tender.id = 1 + tenders.size();
        tender.userId = user.userId;
        tender.borrowId = borrowId;
        tender.amount = amount;
        tender.time = time;
        tenders.add(tender);
        return tender;
    }

    private Message addMessage(User user, String title, String date, String detail) {
        Message message = new Message();
        message.messageId = String.valueOf(messages.size() + 1);
        message.userId = user.userId;
        message.title = title;
        message.date = date;
        message.detail = detail;
        messages.add(message);
        return message;
    }

    private Coupon addCoupon(User user, String rewardType, String amount, String quota) {
        Coupon c = new Coupon();
        c.userId = user.userId;
        c.rewardType = rewardType;
        c.id = String.valueOf(coupons.size() + 1);
        c.amount = amount;
        c.quota = quota;
        c.term = "1个月";
        c.validTime = "2027-12-31";
        coupons.add(c);
        return c;
    }

    private void addNotice(String title, String publish, String content) {
        Notice notice = new Notice();
        notice.noticeId = String.valueOf(notices.size() + 1);
        notice.title = title;
        notice.publish = publish;
        notice.content = content;
        notices.add(notice);
    }

    public User userById(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public Loan loan(int borrowId) {
        for (Loan loan : loans) {
            if (loan.borrowId == borrowId) {
                return loan;
            }
        }
        return null;
    }

    /** A sum of money as the app shows it: two decimals. */
    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
