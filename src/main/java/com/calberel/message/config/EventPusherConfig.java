/*
 * Registers a fallback IEventPusher that is used only when no other IEventPusher bean exists and
 * RedisTemplate is on the classpath. When its condition flag is true, it builds a ChangedEvent
 * from the DiCode source. It publishes that event inside the application context and, if a
 * RedisTemplate was injected, also sends it to a Redis channel named after the table.
 */
package com.calberel.message.config;

import com.calberel.message.event.ChangedEvent;
import com.calberel.message.pusher.IEventPusher;
import com.calberel.util.CamelUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 事件推送器配置
 */
@Configuration
@ConditionalOnClass(RedisTemplate.class)
public class EventPusherConfig {

    /**
     * Optional; without it, events are only published locally.
     */
    @Autowired(required = false)
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired(required = false)
    private ApplicationContext context;

    /**
     * 事件推送默认实现
     *
     * @return
     */
    @Bean
    @ConditionalOnMissingBean(IEventPusher.class)
    public IEventPusher defaultEventPusher() {
        return (type, tableName, condition, source) -> {
            if (condition) {
                // The event's source is the DiCode's JSON form, not the DiCode itself.
                ChangedEvent event = new ChangedEvent(source.getJson());
                // Lower camel case is applied here, and this same converted name becomes the Redis
                // channel below.
                event.setTableName(CamelUtils.lowerCamel(tableName));
                event.setAppId(source.getAppId());
                event.setTenantId(source.getTenantId());
                event.setId(source.getId());
                event.setType(type.name());

                // 本地事件推送
                context.publishEvent(event);

                // 推送到Redis
                if (redisTemplate != null) {
                    redisTemplate.convertAndSend(event.getTableName(), event);
                }
            }
            // The flag is returned unchanged, so callers learn whether publishing was attempted.
            return condition;
        };
    }

}
