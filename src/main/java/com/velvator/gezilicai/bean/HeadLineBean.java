/*
 * An immutable value for one ticker line, set only through the constructor.
 */
package com.velvator.gezilicai.bean;

/**
 * One line of the home notice ticker (TaobaoHeadline): a type tag, the title shown and the id
 * of the notice it opens.
 */
public class HeadLineBean {
    /**
     * type is stored but has no getter, so only title and id can be read.
     */
    private String type;
    private String title;
    private String id;

    public HeadLineBean(String type, String title, String id) {
        this.type = type;
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
