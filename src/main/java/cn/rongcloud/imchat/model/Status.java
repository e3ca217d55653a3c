/*
 * The states a Resource passes through: loading first, then success or error.
 */
package cn.rongcloud.imchat.model;

/**
 * 请求状态
 */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
