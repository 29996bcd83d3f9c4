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
     * @param sourceName 表名称
     * @param condition  推送条件
     * @param source     资源
     * @return
     */
    boolean publishEvent(ChangedEvent.Type type, String sourceName, boolean condition, DiCode source);
}
