package com.velvator.stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app server stand-in's routes for the start path (home, notices, loan lists, login, logout,
 * the account summary), written for this project.
 */
class StartRoutes {

    static final int PAGE_SIZE = 5;
    /** Open loans shown on the home screen. */
    static final int INDEX_LOANS = 5;

    static void register(AppServer s) {
        s.route("app/index", req -> {
            List<AppState.Loan> open = new ArrayList<>();
            for (AppState.Loan loan : req.state().loans) {
                if (loan.status == 1 && !loan.type.equals("120") && open.size() < INDEX_LOANS) {
                    open.add(loan);
                }
            }
            return AppServer.ok("appVersionNO", req.state().appVersionNO, "borrow", open);
        });

        s.route("app/webNotice", req -> AppServer.ok("webNoticeList", req.state().notices));

        s.route("app/indexPopup", req ->
                AppServer.ok("flag", req.state().popupFlag, "img", req.state().popupImg));

        // type picks the list (the open loans, "1", with the experience loan); page (1-based) a
        // page of PAGE_SIZE, or without it the whole list
        s.route("app/borrowList", req -> {
            List<AppState.Loan> all = new ArrayList<>();
            for (AppState.Loan loan : req.state().loans) {
                if (loan.type.equals(req.param("type"))
                        || loan.type.equals("120") && req.param("type").equals("1")) {
                    all.add(loan);
                }
            }
            int size = req.param("page").isEmpty() ? Math.max(all.size(), 1) : PAGE_SIZE;
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            int start = Math.min((page - 1) * size, all.size());
            int end = Math.min(start + size, all.size());
            PageBean pageBean = new PageBean();
            pageBean.pages = (all.size() + size - 1) / size;
            pageBean.total = all.size();
            pageBean.currentPage = page;
            pageBean.start = start;
            pageBean.end = end;
            pageBean.pernum = size;
            return AppServer.ok("page", pageBean, "list", all.subList(start, end));
        });

        s.route("app/login", req -> {
            AppState.User user = req.state().userByPhone(req.param("phone"));
            if (user == null) {
                return AppServer.reply(1, "该手机号未注册");
            }
            if (!user.password.equals(req.param("pwd"))) {
                return AppServer.reply(1, "密码错误");
            }
            req.startSession(user);
            return AppServer.ok("user", user.bean());
        });

        s.route("app/logout", req -> {
            req.endSession();
            return AppServer.ok();
        });

        s.route("app/userMain", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            List<Object> refresh = new ArrayList<>();
            refresh.add(user.bean());
            // the account tab reads the balance and the user (the totals: app/rock)
            return AppServer.ok("balance", AppState.money(user.balance), "status", "1", "refresh", refresh);
        });
    }

    /** ProjectResulttBean's page. */
    static class PageBean {
        int pages;
        int total;
        int currentPage;
        int start;
        int end;
        int pernum;
    }
}
