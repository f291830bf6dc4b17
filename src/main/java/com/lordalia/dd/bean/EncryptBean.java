/*
 * Wraps a single String field, result_data, with no processing of its own.
 */
package com.lordalia.dd.bean;

public class EncryptBean {

    /**
     * result_data : 需要解密的字符串
     */
    public String result_data;
}
