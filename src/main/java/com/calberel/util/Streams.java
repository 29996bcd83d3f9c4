package com.calberel.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 流操作
 */
public class Streams {
    /**
     * 对集合按条件进行过滤
     *
     * @param dataList
     * @param filter
     * @return
     */
    public static <T> List<T> filter(List<T> dataList, Predicate<T> filter) {
        // A null collection is treated as empty here and in every method of this class.
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).collect(Collectors.toList());
    }

    /**
     * 对集合按条件进行过滤
     *
     * @param dataList
     * @param filter
     * @return
     */
    public static <T> Set<T> filter(Set<T> dataList, Predicate<T> filter) {
        // Results are collected into a new set, so input iteration order is not kept.
        return Optional.ofNullable(dataList).orElse(Set.of()).stream().filter(filter).collect(Collectors.toSet());
    }

    public static <T> T findFirstOrThrow(List<T> dataList) throws Exception {
        return findFirstOrThrow(dataList, "未找到符合条件的数据");
    }

    /**
     * 找到第一个或者抛出异常
     *
     * @param dataList
     * @param errorMsg
     * @return
     * @throws Exception
     */
    public static <T> T findFirstOrThrow(List<T> dataList, String errorMsg) throws Exception {
        // The default filter skips null elements, so a list holding only nulls throws.
        return findFirstOrThrow(dataList, Objects::nonNull, errorMsg);
    }

    /**
     * 找到第一个或者抛出异常
     *
     * @param dataList
     * @param filter
     * @param errorMsg
     * @return
     * @throws Exception
     */
    public static <T> T findFirstOrThrow(List<T> dataList, Predicate<T> filter, String errorMsg) throws Exception {
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).findFirst().orElseThrow(() -> new Exception(errorMsg));
    }

    /**
     * 找到第一个或者返回默认值
     *
     * @param dataList
     * @param defaultValue
     * @param <T>
     * @return
     */
    public static <T> T findFirstOrElse(List<T> dataList, T defaultValue) {
        return findFirstOrElse(dataList, Objects::nonNull, defaultValue);
    }

    /**
     * 找到第一个或者返回默认值
     *
     * @param dataList
     * @param filter
     * @param defaultValue
     * @param <T>
     * @return
     */
    public static <T> T findFirstOrElse(List<T> dataList, Predicate<T> filter, T defaultValue) {
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).findFirst().orElse(defaultValue);
    }

    /**
     * 转换后有数据时经第一个对象返回不存在就返回空
     *
     * @param dataList
     * @param mapper
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> R findAnyOrNull(List<T> dataList, Function<T, R> mapper) {
        // Null mapping results are skipped. findAny makes no ordering promise; use the findFirst
        // methods when order matters.
        return Optional.ofNullable(dataList).orElse(List.of()).stream().map(mapper).filter(Objects::nonNull).findAny().orElse(null);
    }

    /**
     * 转换后有数据时经第一个对象返回不存在就抛出异常
     *
     * @param dataList
     * @param mapper
     * @param errorMsg
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> R findAnyOrThrow(List<T> dataList, Function<T, R> mapper, String errorMsg) throws Exception {
        return Optional.ofNullable(dataList).orElse(List.of()).stream().map(mapper).filter(Objects::nonNull).findAny().orElseThrow(() -> new Exception(errorMsg));
    }

    /**
     * 集合的数据转换成Set
     *
     * @param dataList
     * @param mapper
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> Set<R> toSet(List<T> dataList, Function<T, R> mapper) {
        return toSet(dataList, Objects::nonNull, mapper);
    }

    /**
     * 集合的数据转换成Set
     * <p>
     * mapper函数做的就是实体转换
     *
     * @param dataList
     * @param filter
     * @param mapper
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> Set<R> toSet(List<T> dataList, Predicate<T> filter, Function<T, R> mapper) {
        // Only inputs are null-checked. A mapper that returns null can still put null into the
        // set.
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).map(mapper).collect(Collectors.toSet());
    }

    /**
     * 集合的数据转换成List
     *
     * @param dataList
     * @param mapper
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> List<R> toList(List<T> dataList, Function<T, R> mapper) {
        return toList(dataList, Objects::nonNull, mapper);
    }

    /**
     * 集合数据转换成List
     * <p>
     * mapper函数做的就是实体转换
     *
     * @param dataList
     * @param filter
     * @param mapper
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> List<R> toList(List<T> dataList, Predicate<T> filter, Function<T, R> mapper) {
        // Unlike toSet this keeps input order, and distinct() drops repeats: mapping [a1, a2, b]
        // to first letters gives [a, b].
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).map(mapper).distinct().collect(Collectors.toList());
    }

    /**
     * 将List集合属性转换成Map
     * <p>
     * keyMapper 函数做的就是对实体中某个属性的获取
     *
     * @param dataList
     * @param keyMapper
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<K, T> mappingToMap(List<T> dataList, Function<T, K> keyMapper) {
        return mappingToMap(dataList, Objects::nonNull, keyMapper);
    }

    /**
     * 将List集合属性转换成Map
     * <p>
     * keyMapper 函数做的就是对实体中某个属性的获取
     *
     * @param dataList
     * @param filter
     * @param keyMapper
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<K, T> mappingToMap(List<T> dataList, Predicate<T> filter, Function<T, K> keyMapper) {
        // On duplicate keys the later element wins, so elements with keys [x, x] yield one entry
        // holding the second element.
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).collect(Collectors.toMap(keyMapper, it -> it, (v1, v2) -> v2));
    }

    /**
     * 将List转换成一个自由定义的Map对象
     * <p>
     * keyMapper 和 valueMapper 函数作用就是对实体中的属性获取
     *
     * @param dataList
     * @param keyMapper
     * @param valueMapper
     * @param <T>
     * @param <K>
     * @param <V>
     * @return
     */
    public static <T, K, V> Map<K, V> toMap(List<T> dataList, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        return toMap(dataList, Objects::nonNull, keyMapper, valueMapper);
    }

    /**
     * 将List转换成一个自由定义的Map对象
     * <p>
     * keyMapper 和 valueMapper 函数作用就是对实体中的属性获取
     *
     * @param dataList
     * @param filter
     * @param keyMapper
     * @param valueMapper
     * @param <T>
     * @param <K>
     * @param <V>
     * @return
     */
    public static <T, K, V> Map<K, V> toMap(List<T> dataList, Predicate<T> filter, Function<T, K> keyMapper, Function<T, V> valueMapper) {
        // Duplicate keys keep the last value: keys [x, x] with values [1, 2] give {x=2}. A
        // valueMapper returning null throws NullPointerException inside Collectors.toMap.
        return Optional.ofNullable(dataList).orElse(List.of()).stream().filter(filter).collect(Collectors.toMap(keyMapper, valueMapper, (v1, v2) -> v2));
    }

}
