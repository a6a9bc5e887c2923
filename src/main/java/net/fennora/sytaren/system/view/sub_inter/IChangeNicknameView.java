package net.fennora.sytaren.system.view.sub_inter;

public interface IChangeNicknameView {
    void onClickTopLeftButton();

    void setTopTitle();

    String getFieldName();

    String getNickname();

    /**
     * Hands back the saved field name together with its new value.
     */
    void onSaveSuccess(String fieldName, String value);
}

