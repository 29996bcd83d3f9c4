package com.calberel.handler;

/**
 * 自定义请求处理器，存在时替代 CustomController
 */
public abstract class AbstractRequestHandler {
}
