package com.velvator.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The app server stand-in's routes for the discover tab, written for this project: activity lists
 * and pages, the invite link and partners, the lottery (a draw spends points), the investment
 * ranking, daily sign-in (once a day, adds points), job referrals and VIP upgrades (paid from the
 * balance, they raise the level).
 */
class FoundRoutes {

    static final int DRAW_COST = 20;
    static final int SIGN_BONUS = 10;
    /** The lottery's prizes; the app spins only to these exact names. */
    static final String[] PRIZES = {"iPhone7", "50积分", "10元红包", "提现券", "500积分", "200积分",
            "50元红包", "京东E卡100元", "100积分", "20元红包"};
    /** Contribution needed for VIP levels 1-5 (index = level). */
    static final int[] VIP_NEEDS = {0, 100000, 200000, 500000, 1000000, 2000000};
    static final int VIP_PRICE = 120;

    private static final Random RANDOM = new Random();

    static void register(AppServer s) {
        s.route("app/moreActivity", req -> activities(s, "新手福利", "投资返现", "邀请有礼"));
        s.route("app/escrow", req -> activities(s, "联盟商户优惠", "合作平台专享"));
        s.route("app/activityPage", req -> page(req.param("title"), "活动期间参与即可获得奖励。"));
        s.route("app/engineer", req -> page("工程师", "负责平台系统开发与维护。"));
        s.route("app/administration", req -> page("行政", "负责公司日常行政事务。"));
        s.route("app/market", req -> page("市场", "负责市场推广与渠道合作。"));
        s.route("app/custom", req -> page("客服", "负责解答用户咨询。"));
        s.route("app/invite", req -> page("邀请注册", "您的好友 " + req.param("phone") + " 邀请您注册。"));

        s.route("app/partner", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            List<AppState.User> first = invitees(req.state(), user);
            int second = 0;
            for (AppState.User friend : first) {
                second += invitees(req.state(), friend).size();
            }
            return AppServer.ok("link", base(s) + "app/invite?phone=" + user.phone,
                    "first", String.valueOf(first.size()), "second", String.valueOf(second));
        });

        // the invited friends; commission 1% of what each invested
        s.route("app/superPartner", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (AppState.User friend : invitees(req.state(), user)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("username", friend.username);
                row.put("commission", AppState.money(req.state().invested(friend) / 100));
                row.put("addlength", AppState.money(req.state().invested(friend)));
                list.add(row);
            }
            return AppServer.ok("list", list);
        });

        // the lottery answers code 1 (its success code), also for refusals, told by the message
        s.route("app/luckDetail", req -> {
            AppState.User user = req.user();
            List<Map<String, String>> records = new ArrayList<>(req.state().draws);
            Collections.reverse(records);
            return AppServer.reply(1, "成功", "useCredit",
                    user == null ? "请先登录！" : String.valueOf(user.credit), "rotaryRecord", records);
        });

        s.route("app/goAward", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "对不起，您还没有登录！请先登录再进行抽奖!");
            }
            if (user.credit < DRAW_COST) {
                return AppServer.reply(1, "对不起，您当前积分不足，还不能进行抽奖！");
            }
            user.credit -= DRAW_COST;
            String prize = PRIZES[RANDOM.nextInt(PRIZES.length)];
            if (prize.endsWith("积分")) {
                user.credit += Integer.parseInt(prize.substring(0, prize.length() - 2));
            }
            Map<String, String> record = new LinkedHashMap<>();
            record.put("loginN", masked(user.phone));
            record.put("prizeN", prize);
            record.put("recordD", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            req.state().draws.add(record);
            return AppServer.reply(1, "成功", "prizeName", prize);
        });

        s.route("app/investRanking", req -> {
            AppState state = req.state();
            List<AppState.User> investors = new ArrayList<>();
            for (AppState.User user : state.users) {
                if (state.invested(user) > 0) {
                    investors.add(user);
                }
            }
            investors.sort((a, b) -> Double.compare(state.invested(b), state.invested(a)));
            List<Map<String, String>> rankList = new ArrayList<>();
            for (AppState.User user : investors) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("userRank", String.valueOf(rankList.size() + 1));
                row.put("realName", user.realName.isEmpty() ? masked(user.phone) : user.realName.charAt(0) + "**");
                row.put("money", AppState.money(state.invested(user)));
                row.put("vipLevel", "VIP" + user.vipStatus);
                rankList.add(row);
            }
            AppState.User me = req.user();
            int mine = investors.indexOf(me);
            return AppServer.ok("userRank", mine < 0 ? "" : String.valueOf(mine + 1),
                    "totalMoney", me == null ? "0.00" : AppState.money(state.invested(me)), "rankList", rankList);
        });

        s.route("app/showSign", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            LocalDate today = LocalDate.now();
            int week = 0;
            for (String day : user.signDays) {
                if (LocalDate.parse(day).isAfter(today.minusDays(7))) {
                    week++;
                }
            }
            return AppServer.ok("ifdo", user.signDays.contains(today.toString()) ? 1 : 0,
                    "signValidValue", user.credit, "ifdoday", week);
        });

        s.route("app/doSign", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            String today = LocalDate.now().toString();
            if (user.signDays.contains(today)) {
                return AppServer.reply(1, "今日已签到");
            }
            user.signDays.add(today);
            user.credit += SIGN_BONUS;
            return AppServer.reply(0, "签到成功，获得" + SIGN_BONUS + "积分", "sign", today);
        });

        s.route("app/recruit", req -> {
            String phone = req.param("recommendPhone");
            for (String line : req.state().recruits) {
                if (line.split(",")[1].equals(phone)) {
                    return AppServer.reply(1, "该人选已被推荐");
                }
            }
            req.state().recruits.add(String.join(",", req.param("recommendName"), phone,
                    req.param("recommendPosition"), req.param("username"), req.param("phone")));
            return AppServer.reply(0, "提交成功，感谢您的推荐");
        });

        s.route("app/userVipDetail", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            int level = Integer.parseInt(user.vipStatus);
            double invested = req.state().invested(user);
            double sub = level == 5 ? 0 : Math.max(VIP_NEEDS[level + 1] - invested, 0);
            return AppServer.ok("userName", user.realName.isEmpty() ? user.username : user.realName,
                    "vipLevel", level, "useConvMoney", invested == 0 ? "0" : AppState.money(invested),
                    "levelSub", AppState.money(sub));
        });

        // an upgrade costs VIP_PRICE a year per level above the current one, paid from the balance
        s.route("app/payVip", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            int level = Integer.parseInt(user.vipStatus);
            int target = Integer.parseInt(req.param("vipLevel"));
            if (target <= level || target > 5) {
                return AppServer.reply(1, "您已是该等级会员");
            }
            int price = VIP_PRICE * (target - level);
            if (user.balance < price) {
                return AppServer.reply(1, "账户余额不足，请先充值");
            }
            user.balance -= price;
            user.vipStatus = String.valueOf(target);
            return AppServer.reply(0, "升级成功，您已是VIP" + target + "会员");
        });
    }

    /** The server's own address, as the app reaches it. */
    private static String base(AppServer s) {
        return "http://127.0.0.1:" + s.port() + "/";
    }

    /** Activities: img relative to the server address, url the activity's page. */
    private static Map<String, Object> activities(AppServer s, String... titles) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String title : titles) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("img", "app/activityImg" + (list.size() + 1) + ".png");
            row.put("url", base(s) + "app/activityPage?title=" + URLEncoder.encode(title, StandardCharsets.UTF_8));
            list.add(row);
        }
        return AppServer.ok("activityList", list);
    }

    private static List<AppState.User> invitees(AppState state, AppState.User user) {
        List<AppState.User> list = new ArrayList<>();
        for (AppState.User other : state.users) {
            if (other.referrer.equals(user.phone)) {
                list.add(other);
            }
        }
        return list;
    }

    private static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static AppServer.Html page(String title, String text) {
        return new AppServer.Html("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }
}
