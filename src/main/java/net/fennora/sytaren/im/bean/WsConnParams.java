package net.fennora.sytaren.im.bean;

import android.text.TextUtils;

public class WsConnParams {

  private String address;
  private String token;

  public String getAddress() {
    return address;
  }

  public String getToken() {
    return token;
  }

  public void setAddress(String address) {
    if (!TextUtils.isEmpty(address)) {
      if (!address.startsWith("http")) {
        address = "http://" + address;
      }
      this.address = address;
    }
  }

  public void setToken(String token) {
    this.token = token;
  }

}
