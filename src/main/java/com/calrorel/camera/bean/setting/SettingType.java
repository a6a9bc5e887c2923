package com.calrorel.camera.bean.setting;

/**
 * How a setting item is shown and edited.
 */
public enum SettingType {
    /**
     * 命令：立即执行的操作（比如格式化操作）
     */
    CTRL,
    /**
     * 复选项 里面列表为开关列表 on off
     */
    CHECK,
    /**
     * 选项 有多个选择 到二级列表进行选择
     */
    LIST,
    /**
     * 修改操作  文本框+键盘
     */
    EDIT,
    /**
     * 文字 不能操作
     */
    TEXT,

    /**
     * 设置组
     */
    GROUP
}
