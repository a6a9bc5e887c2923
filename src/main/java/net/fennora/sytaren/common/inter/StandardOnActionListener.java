package net.fennora.sytaren.common.inter;

/**
 * @Description: 按钮点击回调
 */
public abstract class StandardOnActionListener {
    /**
     * 确认按钮被点击
     */
    public void onEnterClick() {

    }

    /**
     * 取消按钮被点击
     */
    public void onCancelClick() {

    }

    /**
     * 左中右 选中回调
     */
    public void onCenterEnterClick() {

    }

    /**
     * @param index RadioButton 索引
     * 按钮点击回调 由业务处理
     */
    public void onRadioButtonClick(final int index) {

    }

}
