/*
 * Holds one string, aliPayApiConfig, set and read through a plain accessor pair.
 */
package com.ixvitia.zhongbao.Bean;

public class AlipayBeen {

  private String aliPayApiConfig;

  public String getAliPayApiConfig() {
    return aliPayApiConfig;
  }

  public void setAliPayApiConfig(String aliPayApiConfig) {
    this.aliPayApiConfig = aliPayApiConfig;
  }
}
