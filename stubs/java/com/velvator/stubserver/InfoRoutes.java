package com.velvator.stubserver;

/**
 * The app server stand-in's information pages (one notice, the company news and one news item,
 * the security/guarantee page), written for this project. They are small HTML pages built from
 * the state; the notice list itself is in {@link StartRoutes}.
 */
class InfoRoutes {

    /** Company news: id, title, date, text. */
    static final String[][] COMPANY_NEWS = {
            {"1", "平台获得A轮融资", "2024-04-12", "平台完成A轮融资，将用于风控体系建设与产品研发。"},
            {"2", "平台荣获年度诚信企业称号", "2024-05-30", "在年度行业评选中，平台荣获诚信企业称号。"},
            {"3", "平台与银行签署资金存管协议", "2024-06-26", "平台与银行签署资金存管协议，用户资金由银行存管。"},
    };

    static void register(AppServer s) {
        s.route("app/webNoticeDetail", req -> {
            for (AppState.Notice notice : req.state().notices) {
                if (notice.noticeId.equals(req.param("noticeId"))) {
                    return page(notice.title, "<p>" + notice.publish + "</p><p>" + notice.content + "</p>");
                }
            }
            return page("公告不存在", "<p>该公告不存在或已删除。</p>");
        });

        s.route("app/companyStateDetailAlt", req -> {
            StringBuilder list = new StringBuilder("<ul>");
            for (String[] news : COMPANY_NEWS) {
                list.append("<li><a href=\"companyStateDetail?id=").append(news[0]).append("\">")
                        .append(news[1]).append("</a> ").append(news[2]).append("</li>");
            }
            return page("公司动态", list.append("</ul>").toString());
        });

        s.route("app/companyStateDetail", req -> {
            for (String[] news : COMPANY_NEWS) {
                if (news[0].equals(req.param("id"))) {
                    return page(news[1], "<p>" + news[2] + "</p><p>" + news[3] + "</p>");
                }
            }
            return page("动态不存在", "<p>该动态不存在或已删除。</p>");
        });

        s.route("app/securityHelp", req -> page("安全保障",
                "<p>资金存管：用户资金由银行存管，平台不触碰用户资金。</p>"
                        + "<p>风险控制：每笔借款均经过实地审核与抵押登记。</p>"
                        + "<p>信息安全：全站数据加密传输。</p>"));
    }

    private static AppServer.Html page(String title, String body) {
        return new AppServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }
}
