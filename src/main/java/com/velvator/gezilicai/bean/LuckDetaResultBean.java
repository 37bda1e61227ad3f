/*
 * Holds a useCredit string and a rotaryRecord list whose entries carry prizeN, loginN and recordD
 * strings.
 */
package com.velvator.gezilicai.bean;

import java.util.List;

public class LuckDetaResultBean extends BaseResultBean {

    public String useCredit;
    public List<RotaryRecordBean> rotaryRecord;

    public static class RotaryRecordBean {
        public String prizeN;
        public String loginN;
        public String recordD;
    }
}
