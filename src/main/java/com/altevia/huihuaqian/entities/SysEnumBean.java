/*
 * Holds an option list of pairs, each an integer key with its text value, under one field.
 */
package com.altevia.huihuaqian.entities;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SysEnumBean implements Serializable {
    private List<KeyValueBean> eSchoolRoll;

    @Data
    public static class KeyValueBean implements Serializable {
        private String value;
        private int key;
    }
}
