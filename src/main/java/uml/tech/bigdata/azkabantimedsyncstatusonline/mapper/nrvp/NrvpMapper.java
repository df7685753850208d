/*
 * Declares the two status updates the service calls, routed to the data source named nrvp;
 * updateOnline receives one batch bound as list.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline.mapper.nrvp;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@DS("nrvp")
public interface NrvpMapper {

    void updateOnline(@Param("list") List<String> list);

    void updateAllOffLine();
}
