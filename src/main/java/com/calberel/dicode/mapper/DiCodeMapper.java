package com.calberel.dicode.mapper;

import com.calberel.dicode.model.DiCode;
import com.calberel.dicode.provider.DiCodeDaoProvider;
import com.calberel.mapper.AbstractMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * @Description: 数据库 Mapper 接口
 */
@Mapper
public interface DiCodeMapper extends AbstractMapper<DiCode> {

    /**
     * 根据条件删除数据
     *
     * @param sql       SQL语句
     * @param params    参数
     * @return 结果，删除数
     */
    @DeleteProvider(type = DiCodeDaoProvider.class, method = "query")
    int delete(String sql, @Param("param") Map<String, Object> params);

    /**
     * 根据条件批量更新数据
     *
     * @param sql       SQL语句
     * @param params    参数
     * @return 结果，更新数
     */
    @UpdateProvider(type = DiCodeDaoProvider.class, method = "query")
    int update(String sql, @Param("param") Map<String, Object> params);

    /**
     * 根据条件查询一条数据
     *
     * @param sql       SQL语句
     * @param params    参数
     * @return 结果
     */
    @SelectProvider(type = DiCodeDaoProvider.class, method = "query")
    Map<String, Object> getOne(String sql, @Param("param") Map<String, Object> params);

    /**
     * 根据条件查询
     *
     * @param sql       SQL语句
     * @param params    参数
     * @return 结果
     */
    @SelectProvider(type = DiCodeDaoProvider.class, method = "query")
    List<Map<String, Object>> list(String sql, @Param("param") Map<String, Object> params);

    /**
     * 根据条件查询
     *
     * @param sql       SQL语句
     * @param params    参数
     * @return 结果
     */
    @SelectProvider(type = DiCodeDaoProvider.class, method = "query")
    Long count(String sql, @Param("param") Map<String, Object> params);

}
