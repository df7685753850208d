/*
 * Resets every row offline, then marks the given ids online in batches, all in one transaction, so
 * a failure in any batch also rolls back the reset.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline.service.impl;

import cn.hutool.core.collection.CollUtil;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import uml.tech.bigdata.azkabantimedsyncstatusonline.mapper.nrvp.NrvpMapper;
import uml.tech.bigdata.azkabantimedsyncstatusonline.service.OnlineService;

@Service
public class OnlineServiceImpl implements OnlineService {

    final NrvpMapper nrvpMapper;

    /**
     * With 25,000 ids, CollUtil.split yields batches of 10000, 10000 and 5000, giving three
     * updateOnline calls.
     */
    int batchSize = 10000;

    public OnlineServiceImpl(NrvpMapper nrvpMapper) {
        this.nrvpMapper = nrvpMapper;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateOnineStatus(Set<String> dids) {
        nrvpMapper.updateAllOffLine();
        List<List<String>> split = CollUtil.split(dids, batchSize);
        split.forEach(list->{
            nrvpMapper.updateOnline(list);
        });
    }
}
