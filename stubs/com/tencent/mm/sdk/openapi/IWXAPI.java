/*
 * Stand-in for the WeChat SDK's IWXAPI (a sign-in and payment service, not rebuilt): the app only
 * creates one.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Declares no methods, unlike the WeChat SDK's IWXAPI, which has registerApp, sendReq and others.
 */
public interface IWXAPI {
}
