/*
 * Runs once at startup as a one-shot job. It reads a look-back window in minutes from a Redis
 * hash, then takes every member of the session sorted set whose score, compared as epoch
 * milliseconds, lies between that many minutes ago and now. It hands those members to the service,
 * which marks all rows offline and then these online. After logging the count, the process exits,
 * so it lives only for one sync.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline.runner;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import java.util.Set;

import org.springframework.boot.CommandLineRunner;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.azkabantimedsyncstatusonline.service.OnlineService;

import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION;
import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION_OFFSET;
import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION_OFFSET_KEY;

@Component
public class SyncRunner implements CommandLineRunner {
    Log log = LogFactory.get();


    final StringRedisTemplate stringRedisTemplate;
    final OnlineService onlineService;
    HashOperations<String, String, String> hashOperations;

    public SyncRunner(StringRedisTemplate stringRedisTemplate, OnlineService onlineService) {
        this.stringRedisTemplate = stringRedisTemplate;
        this.hashOperations = stringRedisTemplate.opsForHash();
        this.onlineService = onlineService;
    }

    @Override
    public void run(String... args) throws Exception {


        // look-back window in minutes, overridable from Redis
        int offset = -5;
        String onlineOffset = hashOperations.get(FARM_SESSION_OFFSET, FARM_SESSION_OFFSET_KEY);
        if (ObjectUtil.isNotEmpty(onlineOffset) && NumberUtil.isNumber(onlineOffset)) {
            // A stored "10" gives offset -10, the last ten minutes; "7.9" truncates to 7 through
            // intValue; an empty or non-numeric value keeps -5.
            offset = -NumberUtil.toBigDecimal(onlineOffset).intValue();
        }

        // Each bound reads the clock separately, and rangeByScore includes scores equal to either
        // bound.
        Set<String> onlines = stringRedisTemplate.opsForZSet().rangeByScore(FARM_SESSION, DateUtil.date().offset(DateField.MINUTE, offset).getTime(), DateUtil.date().getTime());

        log.info("在线数:{}", onlines.size());

        // An empty window still resets every row to offline.
        onlineService.updateOnineStatus(onlines);

        log.info("执行完成");
        // Exit status 0 ends the process as soon as the sync is done.
        System.exit(0);
    }
}
