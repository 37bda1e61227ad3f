package com.velvator.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app server stand-in's routes for investing, written for this project: a loan's detail and
 * tender records, investing (which lowers the loan's remaining amount, records the tender for the
 * loan and the user, and uses up the chosen red packet or experience voucher; an invest paid by a
 * transfer does so only once the escrow reports the transfer paid), the user's coupons and cashing
 * a red packet, and the car-info page.
 */
class ProjectRoutes {

    static void register(AppServer s) {
        // BidActivity and BidEActivity (BORROW_DETAIL_URL), BidCarActivity (PROJECT_DETAIL_URL)
        s.route("app/borrowDetail", req -> detail(s, req, false));
        s.route("app/projectDetail", req -> detail(s, req, true));

        s.route("app/invest", ProjectRoutes::invest);

        // the escrow's report of a paid transfer (BidActivity's and BidCarActivity's NotifyURL):
        // each of its loans' orders is an invest waiting for it
        AppServer.Route transferNotify = req -> {
            if (req.param("ResultCode").equals("88")) {
                List<Map<String, String>> loans = new Gson().fromJson(req.param("LoanJsonList"),
                        new TypeToken<List<Map<String, String>>>() {}.getType());
                for (Map<String, String> loan : loans) {
                    paid(req.state(), loan.get("OrderNo"));
                }
            }
            return "SUCCESS";
        };
        s.route("app/tenderNotify", transferNotify);
        s.route("app/transferNotify", transferNotify);

        // rewardType "0" red packets, "1" coupons, "2" experience vouchers; with a borrowId (an
        // invest screen asks) only those still usable are offered
        s.route("app/useRedPaper", req -> {
            List<AppState.Coupon> list = new ArrayList<>();
            for (AppState.Coupon c : req.state().coupons) {
                if (c.userId.equals(req.userId()) && c.rewardType.equals(req.param("rewardType"))
                        && (!offering(req) || c.status.equals(AppState.UNUSED))) {
                    list.add(c);
                }
            }
            return AppServer.ok("useRedPaper", list);
        });

        // a red packet cashed into the balance
        s.route("app/toCash", req -> {
            AppState.User user = req.user();
            AppState.Coupon c = coupon(req, "0", req.param("rId"));
            if (user == null || c == null) {
                return AppServer.reply(1, "该红包不可兑现");
            }
            c.status = AppState.USED;
            user.balance += Double.parseDouble(c.amount);
            return AppServer.ok("useRedPaper", new ArrayList<>());
        });

        s.route("app/carInfo", req -> {
            AppState.Loan loan = req.state().loan(Integer.parseInt(req.param("borrowId")));
            return new AppServer.Html("<html><body><h3>" + loan.name + " 车辆信息</h3><p>车型：" + CAR_MODEL
                    + "</p><p>车辆编号：CL" + loan.borrowId + "</p></body></html>");
        });
    }

    static final String CAR_MODEL = "大众 帕萨特 2018款";

    private static boolean offering(AppServer.Request req) {
        return !req.param("borrowId").isEmpty() && !req.param("borrowId").equals("null");
    }

    /** The user's unused coupon of the type with this id, or null. */
    private static AppState.Coupon coupon(AppServer.Request req, String rewardType, String id) {
        for (AppState.Coupon c : req.state().coupons) {
            if (c.id.equals(id) && c.userId.equals(req.userId()) && c.rewardType.equals(rewardType)
                    && c.status.equals(AppState.UNUSED)) {
                return c;
            }
        }
        return null;
    }

    /** The loan's detail; {@code html}: the car-loan screen's reply, which always describes the loan in HTML. */
    private static Object detail(AppServer s, AppServer.Request req, boolean html) {
        AppState.Loan loan = req.state().loan(Integer.parseInt(req.param("borrowId")));
        if (loan == null) {
            return AppServer.reply(1, "项目不存在");
        }
        AppState.User user = req.user();
        List<Map<String, Object>> tenders = new ArrayList<>();
        for (AppState.Tender t : req.state().tenders) {
            if (t.borrowId == loan.borrowId) {
                String phone = req.state().userById(t.userId).phone;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("username", phone.substring(0, 3) + "****" + phone.substring(7));
                row.put("investMoney", (int) t.amount);
                row.put("addTime", t.time);
                tenders.add(row);
            }
        }
        Collections.reverse(tenders);
        String carMsgUrl = "http://127.0.0.1:" + s.port() + "/app/carInfo?borrowId=" + loan.borrowId;
        Map<String, Object> reply = AppServer.ok("useMoney", user == null ? 0 : user.balance,
                "accountYes", loan.accountYes, "tenderList", tenders, "carMsgUrl", carMsgUrl);
        if (html && !loan.type.equals("5") && !loan.type.equals("120")) {
            reply.put("content", "<p>经营资金周转，以车辆抵押担保。</p>");
        } else if (loan.type.equals("5") || loan.type.equals("120")) {
            // HTML description; a car loan's holds the car's photos
            String img = "http://127.0.0.1:" + s.port() + "/images/car" + loan.borrowId + "_";
            reply.put("content", loan.type.equals("120") ? "<p>新手专享，体验金投资，收益归您。</p>"
                    : "<p>" + CAR_MODEL + "抵押借款，车辆已办理抵押登记。</p><img src=\"" + img + "1.jpg\"/>"
                    + "<img src=\"" + img + "2.jpg\"/><img src=\"" + img + "3.jpg\"/>");
        } else {
            // no content: the borrower and the pledged car, field by field
            reply.put("userName", "王**");
            reply.put("sex", "男");
            reply.put("age", 38);
            reply.put("place", "浙江杭州");
            reply.put("credit", "良好");
            reply.put("yongtu", "资金周转");
            reply.put("describe", "经营资金周转，以车辆抵押担保");
            reply.put("mainBuss", "汽车配件销售");
            reply.put("payMent", "经营收入");
            reply.put("vehicleModel", CAR_MODEL);
            reply.put("mileage", "3.2万公里");
            reply.put("registration", "2018-06");
            reply.put("displacement", "1.8T");
            reply.put("gearbox", "自动");
            reply.put("guidePrice", "21.99万");
            reply.put("vehicleNo", "CL" + loan.borrowId);
        }
        return reply;
    }

    /** Records a tender: the loan's remaining amount goes down by the money. */
    private static void tender(AppState state, AppState.Loan loan, AppState.User user, int money) {
        loan.accountYes += money;
        state.addTender(user, loan.borrowId, money,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The transfer of this order is paid: the invest waiting for it happens. */
    private static void paid(AppState state, String orderNo) {
        for (AppState.Invest invest : state.invests) {
            if (invest.orderNo.equals(orderNo) && !invest.paid) {
                invest.paid = true;
                if (invest.packet != null) {
                    invest.packet.status = AppState.USED;
                }
                AppState.User user = state.userById(invest.userId);
                user.balance -= invest.charge;
                tender(state, state.loan(invest.borrowId), user, invest.money);
            }
        }
    }

    private static Object invest(AppServer.Request req) {
        AppState state = req.state();
        AppState.User user = req.user();
        if (user == null) {
            return AppServer.reply(1, "请先登录");
        }
        AppState.Loan loan = state.loan(Integer.parseInt(req.param("borrowId")));
        if (loan == null || loan.status != 1) {
            return AppServer.reply(1, "该项目不可投资");
        }
        if (user.realName.isEmpty()) {
            return AppServer.reply(3, "请先实名认证");
        }
        int remaining = loan.account - loan.accountYes;
        if (loan.type.equals("120")) {
            // an experience voucher invests the platform's money on the user's behalf, which the
            // escrow only allows once the user has authorized it
            AppState.Coupon voucher = coupon(req, "2", req.param("redPaperId"));
            if (voucher == null) {
                return AppServer.reply(1, "请选择体验金券");
            }
            if (!user.authorized) {
                return AppServer.reply(2, "请先授权", "apiId", user.apiUsercustId);
            }
            int money = (int) Double.parseDouble(voucher.amount);
            if (money > remaining) {
                return AppServer.reply(1, "投资金额不能大于可购金额");
            }
            voucher.status = AppState.USED;
            tender(state, loan, user, money);
            return AppServer.ok();
        }
        int money;
        try {
            money = Integer.parseInt(req.param("investMoney"));
        } catch (NumberFormatException e) {
            return AppServer.reply(1, "请输入正确的金额");
        }
        if (money < loan.lowestAccount) {
            return AppServer.reply(1, "投资金额不能低于最低起投金额");
        }
        if (money > remaining) {
            return AppServer.reply(1, "投资金额不能大于可购金额");
        }
        double packet = 0;
        AppState.Invest invest = new AppState.Invest();
        if (!req.param("redPaperId").isEmpty()) {
            AppState.Coupon c = coupon(req, "0", req.param("redPaperId"));
            if (c == null || money < Integer.parseInt(c.quota)) {
                return AppServer.reply(1, "该红包不可用");
            }
            invest.packet = c;
            packet = Double.parseDouble(c.amount);
        }
        if (money - packet > user.balance) {
            return AppServer.reply(1, "账户余额不足");
        }
        invest.orderNo = "T" + (state.invests.size() + 1);
        invest.userId = user.userId;
        invest.borrowId = loan.borrowId;
        invest.money = money;
        invest.charge = money - packet;
        state.invests.add(invest);
        // the transfer the payment module asks the user to confirm: the user's escrow account
        // pays the borrower's
        List<Map<String, String>> transfers = new ArrayList<>();
        Map<String, String> t = new LinkedHashMap<>();
        t.put("LoanOutMoneymoremore", user.apiUsercustId);
        t.put("LoanInMoneymoremore", "m" + loan.borrowId);
        t.put("InName", loan.name);
        t.put("OrderNo", invest.orderNo);
        t.put("BatchNo", String.valueOf(loan.borrowId));
        t.put("Amount", AppState.money(invest.charge));
        transfers.add(t);
        Map<String, String> date = new LinkedHashMap<>();
        date.put("loanJsonList", new com.google.gson.Gson().toJson(transfers));
        date.put("transferAction", "1");
        date.put("action", "1");
        date.put("transferType", "2");
        date.put("needAudit", "1");
        return AppServer.ok("date", date);
    }
}
