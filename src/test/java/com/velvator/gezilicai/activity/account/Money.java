/*
 * Prepares the account tests: it starts both in-process servers and stores a logged-in user in
 * preferences as the login screen does. It also looks up a view's text and builds a list row.
 */
package com.velvator.gezilicai.activity.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.stubserver.AppServer;

/** Shared steps of the account money tests: the seeded user logged in, screens started as the app starts them. */
final class Money {

    /**
     * The seeded user most tests log in as.
     */
    static final String USER = "10001";

    private Money() {
    }

    /** Starts both stand-ins and logs the seeded user in, as the login screen stores it. */
    static AppServer login(String userId) throws Exception {
        AppServer server = AppTestSupport.startServer();
        AppTestSupport.startGateway();
        UserBean user = new UserBean();
        user.userId = userId;
        // localState 1 is the login state AccountTabTest expects to survive a failed logout.
        user.localState = 1;
        PrefsHelper.put("userBean", new Gson().toJson(user));
        return server;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Row {@code position} of a list, laid out as the list shows it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }
}
