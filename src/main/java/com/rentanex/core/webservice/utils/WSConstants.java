package com.rentanex.core.webservice.utils;

/**
 * @Description WSConstants
 */
public interface WSConstants {

  /** webservice处理handler常量 **/

  /** WEBSERVICE调用本身所用的用户名 **/
  public static final String HEAD_USER_NAME = "Username";
  /** 请求的服务名称 **/
  public static final String SERVICE_NAME = "ServiceName";
  /** 请求该服务的IP **/
  public static final String REMOTE_IP = "remoteIp";
  /** 请求时的SessionID **/
  public static final String SESSION_ID = "sessionId";



}
