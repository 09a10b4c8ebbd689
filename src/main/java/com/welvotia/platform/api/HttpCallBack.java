/*
 * Subtype of ApiCallBack that adds nothing; implementers supply only onFinish(String).
 */
package com.welvotia.platform.api;

public interface HttpCallBack extends ApiCallBack {
}
