package com.velvator.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app server stand-in's routes for the account tab's money screens (earnings, recharge,
 * withdraw, bank cards, fund records, repayment plans, messages), written for this project. Every
 * answer is computed from {@link AppState}: orders, cards, tenders and message read flags.
 */
class MoneyRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Withdrawal fee per order. */
    static final double FEE = 2;
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行"};
    /** Areas: nid → name; a city's nid starts with its province's, a district's with its city's. */
    static final String[][] AREAS = {
            {"11", "北京市"}, {"1101", "北京市"}, {"110101", "东城区"}, {"110105", "朝阳区"},
            {"31", "上海市"}, {"3101", "上海市"}, {"310104", "徐汇区"}, {"310115", "浦东新区"},
            {"44", "广东省"}, {"4401", "广州市"}, {"440106", "天河区"}, {"4403", "深圳市"},
            {"440304", "福田区"}, {"440305", "南山区"}};

    static void register(AppServer s) {
        s.route("app/rock", req -> {
            AppState.User user = req.user();
            double invest = 0, collect = 0, interest = 0;
            for (AppState.Tender t : tenders(req)) {
                AppState.Loan loan = req.state().loan(t.borrowId);
                invest += t.amount;
                if (loan.status == 3) {
                    interest += interest(t, loan);
                } else {
                    collect += t.amount + interest(t, loan);
                }
            }
            return AppServer.ok("totalMoney", AppState.money(user.balance + collect),
                    "collectInterest", AppState.money(collect), "balance", AppState.money(user.balance),
                    "totalInvest", AppState.money(invest), "totalInterest", AppState.money(interest));
        });

        s.route("app/recharge", req -> {
            AppState.User user = req.user();
            if (user.realName.isEmpty() || user.apiUsercustId.isEmpty()) {
                return AppServer.reply(3, "请先实名认证");
            }
            if (!user.authorized) {
                return AppServer.reply(2, "请先授权", "apiId", user.apiUsercustId);
            }
            AppState.Order order = order(req, false, Integer.parseInt(req.param("account")));
            Map<String, Object> mmmRe = new LinkedHashMap<>();
            mmmRe.put("rechargeMoneymoremore", user.apiUsercustId);
            mmmRe.put("orderNo", order.orderNo);
            mmmRe.put("amount", AppState.money(order.amount));
            mmmRe.put("feeType", "1");
            return AppServer.ok("mmmRe", mmmRe);
        });

        // the escrow's server-to-server reports: authorization granted, money moved
        s.route("app/loanAuthorizeNotify", req -> {
            if (req.param("ResultCode").equals("88")) {
                for (AppState.User user : req.state().users) {
                    user.authorized |= user.apiUsercustId.equals(req.param("MoneymoremoreId"));
                }
            }
            return "SUCCESS";
        });
        AppServer.Route moneyNotify = req -> {
            for (AppState.Order order : req.state().orders) {
                if (order.orderNo.equals(req.param("OrderNo")) && !order.paid
                        && req.param("ResultCode").equals("88")) {
                    order.paid = true;
                    AppState.User user = req.state().userById(order.userId);
                    user.balance += order.withdraw ? -order.amount - order.fee : order.amount;
                }
            }
            return "SUCCESS";
        };
        s.route("app/rechargeNotify", moneyNotify);
        s.route("app/cashNotify", moneyNotify);

        s.route("app/rechargeRecord", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (AppState.Order order : orders(req, false)) {
                list.add(row("account", AppState.money(order.amount), "accountDate", order.date,
                        "result", order.paid ? "成功" : "未支付"));
            }
            return AppServer.ok("rechargeList", list);
        });

        s.route("app/withdrawalsRecord", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (AppState.Order order : orders(req, true)) {
                list.add(row("withdrawalsDate", order.date, "withdrawalsAccount", order.amount,
                        "fee", order.fee, "result", order.paid ? "成功" : "处理中"));
            }
            return AppServer.ok("withdrawalsList", list);
        });

        s.route("app/bankLimit", req -> {
            StringBuilder html = new StringBuilder("<html><body><h3>银行限额</h3><table>"
                    + "<tr><th>银行</th><th>单笔</th><th>单日</th></tr>");
            for (String bank : BANKS) {
                html.append("<tr><td>").append(bank).append("</td><td>5万</td><td>20万</td></tr>");
            }
            return new AppServer.Html(html.append("</table></body></html>").toString());
        });

        s.route("app/withdrawalsExplain", req -> new AppServer.Html("<html><body><h3>提现说明</h3>"
                + "<p>每笔提现收取手续费" + AppState.money(FEE) + "元，提现到已绑定的银行卡，"
                + "工作日1-2天到账。</p></body></html>"));

        s.route("app/withdrawalsInit", req -> {
            AppState.User user = req.user();
            List<Map<String, Object>> cards = new ArrayList<>();
            if (!user.bankCardNo.isEmpty()) {
                cards.add(row("bank", user.bankCardNo, "bankId", user.bankId));
            }
            return AppServer.ok("withdrawalsMoney", user.balance, "bankList", cards,
                    "carryCashList", new ArrayList<>());
        });

        s.route("app/withdrawals", req -> {
            AppState.User user = req.user();
            if (user.bankCardNo.isEmpty() || !req.param("accountBank").equals(user.bankId + "")) {
                return AppServer.reply(1, "请选择银行卡");
            }
            int money = Integer.parseInt(req.param("money"));
            if (money + FEE > user.balance) {
                return AppServer.reply(1, "可提现金额不足");
            }
            AppState.Order order = order(req, true, money);
            Map<String, Object> cash = new LinkedHashMap<>();
            cash.put("WithdrawMoneymoremore", user.apiUsercustId);
            cash.put("OrderNo", order.orderNo);
            cash.put("Amount", AppState.money(order.amount));
            cash.put("Feequota", AppState.money(order.fee));
            cash.put("CardNo", user.bankCardNo);
            cash.put("BankCode", user.bankId + "");
            cash.put("province", user.province + "");
            cash.put("city", user.city);
            return AppServer.ok("cash", cash);
        });

        s.route("app/unbinding", req -> {
            AppState.User user = req.user();
            if (user.bankCardNo.isEmpty() || !req.param("bankid").equals(user.bankId + "")) {
                return AppServer.reply(1, "银行卡不存在");
            }
            user.bank = "";
            user.bankCardNo = "";
            return AppServer.ok();
        });

        s.route("app/bindingBankInit", req -> {
            List<Map<String, Object>> banks = new ArrayList<>();
            for (int i = 0; i < BANKS.length; i++) {
                banks.add(row("id", i + 1, "bankName", BANKS[i]));
            }
            return AppServer.ok("realName", req.user().realName, "bankList", banks,
                    "areaList", areas(""));
        });

        s.route("app/areaInfo", req -> AppServer.ok("areaList", areas(req.param("nid"))));

        s.route("app/bindingBank", req -> {
            AppState.User user = req.user();
            String card = req.param("bank");
            if (!card.matches("\\d{12,19}")) {
                return AppServer.reply(1, "请输入正确的银行卡号");
            }
            if (!card.equals(req.param("confirmBank"))) {
                return AppServer.reply(1, "两次输入的银行卡号不一致");
            }
            int bankId = Integer.parseInt(req.param("bankAccount"));
            user.bankId = bankId;
            user.bank = BANKS[bankId - 1];
            user.bankCardNo = card;
            user.province = Integer.parseInt(req.param("province"));
            user.city = req.param("city");
            user.area = req.param("area");
            return AppServer.reply(0, "绑定成功");
        });

        s.route("app/fundRecord", req -> {
            List<Map<String, Object>> invested = new ArrayList<>();
            List<Map<String, Object>> repaying = new ArrayList<>();
            List<Map<String, Object>> repaid = new ArrayList<>();
            for (AppState.Tender t : tenders(req)) {
                AppState.Loan loan = req.state().loan(t.borrowId);
                Map<String, Object> row = row("id", t.id, "borrowName", loan.name,
                        "investMoney", AppState.money(t.amount), "investTime", t.time,
                        "bstatus", loan.status);
                invested.add(row);
                if (loan.status == 2) {
                    repaying.add(row);
                } else if (loan.status == 3) {
                    repaid.add(row);
                }
            }
            return AppServer.ok("investRecordList", invested, "repaymentList", repaying,
                    "repayArray", repaid);
        });

        // the plan of "interest monthly, principal at the end" over the loan's months
        s.route("app/tenderDetails", req -> {
            List<Map<String, Object>> plan = new ArrayList<>();
            for (AppState.Tender t : req.state().tenders) {
                if (String.valueOf(t.id).equals(req.param("tenderId"))) {
                    AppState.Loan loan = req.state().loan(t.borrowId);
                    int months = Math.max(loan.timeLimit, 1);
                    LocalDate start = LocalDate.parse(t.time.substring(0, 10));
                    for (int i = 1; i <= months; i++) {
                        plan.add(row("repaymentMoney", i == months ? (int) t.amount : 0,
                                "repaymentInterest", AppState.money(interest(t, loan) / months),
                                "repaymentTime", start.plusMonths(i).toString(),
                                "status", loan.status == 3 ? 1 : 0));
                    }
                }
            }
            return AppServer.ok("repaymentList", plan);
        });

        s.route("app/userMessage", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (AppState.Message m : req.state().messages) {
                if (m.userId.equals(req.userId())) {
                    list.add(0, row("messageId", m.messageId, "title", m.title, "date", m.date,
                            "detail", m.detail, "status", m.read ? "0" : "1"));
                }
            }
            return AppServer.ok("userMessage", list);
        });

        // mark all read
        s.route("app/message", req -> {
            for (AppState.Message m : req.state().messages) {
                m.read |= m.userId.equals(req.userId());
            }
            return AppServer.reply(0, "已全部标记为已读");
        });

        s.route("app/readMessage", req -> {
            for (AppState.Message m : req.state().messages) {
                m.read |= m.userId.equals(req.userId()) && m.messageId.equals(req.param("messageId"));
            }
            return AppServer.ok("userMessage", new ArrayList<>());
        });
    }

    static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    static AppState.Order order(AppServer.Request req, boolean withdraw, int amount) {
        AppState.Order order = new AppState.Order();
        order.orderNo = (withdraw ? "W" : "R") + (1000 + req.state().orders.size() + 1);
        order.userId = req.userId();
        order.withdraw = withdraw;
        order.amount = amount;
        order.fee = withdraw ? FEE : 0;
        order.date = LocalDateTime.now().format(TIME);
        req.state().orders.add(order);
        return order;
    }

    /** The user's recharges or withdrawals, newest first. */
    static List<AppState.Order> orders(AppServer.Request req, boolean withdraw) {
        List<AppState.Order> list = new ArrayList<>();
        for (AppState.Order order : req.state().orders) {
            if (order.withdraw == withdraw && order.userId.equals(req.userId())) {
                list.add(0, order);
            }
        }
        return list;
    }

    static List<AppState.Tender> tenders(AppServer.Request req) {
        List<AppState.Tender> list = new ArrayList<>();
        for (AppState.Tender t : req.state().tenders) {
            if (t.userId.equals(req.userId())) {
                list.add(t);
            }
        }
        return list;
    }

    /** The whole interest of a tender: the loan's yearly rate over its term. */
    static double interest(AppState.Tender t, AppState.Loan loan) {
        double years = loan.timeLimit > 0 ? loan.timeLimit / 12.0 : loan.timeLimitDay / 365.0;
        return t.amount * loan.apr / 100 * years;
    }

    /** The areas under a nid ("" for the provinces): id, nid and name, pid the parent's nid. */
    static List<Map<String, Object>> areas(String parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] area : AREAS) {
            if (area[0].length() == parent.length() + 2 && area[0].startsWith(parent)) {
                list.add(row("id", Integer.parseInt(area[0]), "nid", area[0], "name", area[1],
                        "pid", parent));
            }
        }
        return list;
    }
}
