package com.velvator.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The app server stand-in's routes for accounts and settings (verification codes, register,
 * forgotten and changed passwords, email binding, personal info, real name, feedback, the help
 * page), written for this project. A code sent to a phone or an email is kept in
 * {@link AppState#codes} until it is used.
 */
class UserRoutes {

    private static final Random RANDOM = new Random();

    static void register(AppServer s) {
        // register: a code for a phone that has no account yet
        s.route("app/valiCode", req -> {
            if (req.state().userByPhone(req.param("phone")) != null) {
                return AppServer.reply(1, "该手机号已注册");
            }
            return AppServer.ok("valiCode", sendCode(req, req.param("phone")));
        });

        s.route("app/register", req -> {
            String phone = req.param("phone");
            if (req.state().userByPhone(phone) != null) {
                return AppServer.reply(1, "该手机号已注册");
            }
            if (!useCode(req, phone, req.param("valiCode"))) {
                return AppServer.reply(1, "验证码错误");
            }
            if (!req.param("pwd").equals(req.param("confirmPwd"))) {
                return AppServer.reply(1, "两次输入的密码不一致");
            }
            AppState.User user = req.state().addUser(phone, req.param("pwd"));
            user.email = req.param("email");
            req.startSession(user);
            return AppServer.reply(0, "注册成功", "user", user.bean());
        });

        // forgotten password: a code for a phone that has an account
        s.route("app/isPhone", req -> {
            if (req.state().userByPhone(req.param("phone")) == null) {
                return AppServer.reply(1, "该手机号未注册");
            }
            sendCode(req, req.param("phone"));
            return AppServer.reply(0, "验证码已发送");
        });

        s.route("app/getPassword", req -> {
            AppState.User user = req.state().userByPhone(req.param("phone"));
            if (user == null) {
                return AppServer.reply(1, "该手机号未注册");
            }
            if (!useCode(req, user.phone, req.param("valiCode"))) {
                return AppServer.reply(1, "验证码错误");
            }
            if (!req.param("newPwd").equals(req.param("confirmNewPwd"))) {
                return AppServer.reply(1, "两次输入的密码不一致");
            }
            user.password = req.param("newPwd");
            return AppServer.reply(0, "密码已重置");
        });

        s.route("app/updatePwd", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            if (!user.password.equals(req.param("oldPwd"))) {
                return AppServer.reply(1, "原密码错误");
            }
            if (req.param("newPwd").isEmpty() || !req.param("newPwd").equals(req.param("confirmNewPwd"))) {
                return AppServer.reply(1, "两次输入的密码不一致");
            }
            user.password = req.param("newPwd");
            return AppServer.reply(0, "修改成功");
        });

        s.route("app/emailValiCode", req -> {
            if (!req.param("email").contains("@")) {
                return AppServer.reply(1, "邮箱格式不正确");
            }
            return AppServer.ok("validCode", sendCode(req, req.param("email")));
        });

        s.route("app/bindingEmail", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            if (!useCode(req, req.param("email"), req.param("validCode"))) {
                return AppServer.reply(1, "验证码错误");
            }
            user.email = req.param("email");
            return AppServer.reply(0, "绑定成功");
        });

        s.route("app/refresh", req -> {
            AppState.User user = req.user();
            if (user == null) {
                return AppServer.reply(1, "请先登录");
            }
            List<Object> array = new ArrayList<>();
            array.add(user.bean());
            return AppServer.ok("array", array);
        });

        s.route("app/saveReal", req -> {
            AppState.User user = req.state().userByPhone(req.param("phone"));
            if (user == null) {
                return AppServer.reply(1, "该手机号未注册");
            }
            if (req.param("realName").isEmpty() || !req.param("idCard").matches("\\d{17}[\\dXx]")) {
                return AppServer.reply(1, "请输入正确的姓名和身份证号");
            }
            user.realName = req.param("realName");
            user.idCard = req.param("idCard");
            return AppServer.ok();
        });

        // the escrow's server-to-server report: this phone's user now has an escrow account
        s.route("app/registerNotify", req -> {
            AppState.User user = req.state().userByPhone(req.param("Mobile"));
            if (user != null && req.param("ResultCode").equals("88")) {
                user.apiUsercustId = req.param("MoneymoremoreId");
            }
            return "SUCCESS";
        });

        s.route("app/feedback", req -> {
            if (req.param("content").trim().isEmpty()) {
                return AppServer.reply(1, "请输入反馈内容");
            }
            req.state().feedback.add(req.param("phone") + " " + req.param("email") + ": " + req.param("content"));
            return AppServer.reply(0, "感谢您的反馈");
        });

        s.route("app/problem", req -> new AppServer.Html("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>"
                + "<h3>常见问题</h3>"
                + "<p><b>如何注册？</b>在登录页点击注册，填写手机号、验证码和密码即可。</p>"
                + "<p><b>忘记登录密码怎么办？</b>在登录页点击忘记密码，通过手机验证码重新设置。</p>"
                + "<p><b>为什么要实名认证？</b>开通资金托管账户需要真实姓名和身份证号。</p>"
                + "</body></html>"));
    }

    /** A new 6-digit code for the phone or email, kept until used. */
    private static String sendCode(AppServer.Request req, String to) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        req.state().codes.put(to, code);
        return code;
    }

    /** Whether the code is the one sent to the phone or email; a right code is used up. */
    private static boolean useCode(AppServer.Request req, String to, String code) {
        if (code.isEmpty() || !code.equals(req.state().codes.get(to))) {
            return false;
        }
        req.state().codes.remove(to);
        return true;
    }
}
