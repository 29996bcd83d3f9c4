package com.calberel.message.pusher;

import com.calberel.dicode.model.DiCode;
import com.calberel.message.event.ChangedEvent;

/**
 * 事件推送器
 */
public interface IEventPusher {

    /**
     * 事件推送
     *
     * @param type       事件类型
     * @param tableName  表名称
     * @param condition  推送条件
     * @param source     资源
     * @return
     */
    boolean publishEvent(ChangedEvent.Type type, String tableName, boolean condition, DiCode source);
}
