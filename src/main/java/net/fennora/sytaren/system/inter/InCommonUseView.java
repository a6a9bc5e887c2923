package net.fennora.sytaren.system.inter;

public interface InCommonUseView {
    void onDestinationChanged(int item, String address);

    void onVipChanged(int item, String phone);
}

