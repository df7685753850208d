/*
 * Checks, with a mocked NrvpMapper, that updateOnineStatus on 25000 ids calls updateAllOffLine
 * first and then updateOnline in three batches, verifying the batch sizes and that together they
 * carry every id.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline.service.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

import uml.tech.bigdata.azkabantimedsyncstatusonline.mapper.nrvp.NrvpMapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;

class OnlineServiceImplTest {

    @Test
    @SuppressWarnings("unchecked")
    void resetsFirstThenUpdatesInBatchesOf10000() {
        NrvpMapper nrvpMapper = mock(NrvpMapper.class);
        Set<String> dids = new HashSet<>();
        for (int i = 0; i < 25000; i++) {
            dids.add("did" + i);
        }

        new OnlineServiceImpl(nrvpMapper).updateOnineStatus(dids);

        InOrder order = inOrder(nrvpMapper);
        order.verify(nrvpMapper).updateAllOffLine();
        ArgumentCaptor<List<String>> batches = ArgumentCaptor.forClass(List.class);
        // The InOrder check places all three calls after the reset, and the captor keeps each
        // batch in call order.
        order.verify(nrvpMapper, times(3)).updateOnline(batches.capture());
        // 25000 ids cut at 10000 give 10000, 10000, then the 5000 remainder.
        assertEquals(List.of(10000, 10000, 5000), batches.getAllValues().stream().map(List::size).toList());
        // Compared as a set, since HashSet order decides which ids fall in which batch.
        assertEquals(dids, new HashSet<>(batches.getAllValues().stream().flatMap(List::stream).toList()));
    }
}
