/*
 * Root of the bean hierarchy: every subclass is Serializable, and the fixed serialVersionUID must
 * stay unchanged for stored instances to deserialize.
 */
package com.velvator.gezilicai.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1234567890123456780L;
}
