/*
 * Boots a Spring application with transaction management on and registers the MyBatis mapper
 * interfaces in the mapper package, so the runner and service beans can be wired at startup.
 */
package uml.tech.bigdata.azkabantimedsyncstatusonline;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableTransactionManagement
@MapperScan("uml.tech.bigdata.azkabantimedsyncstatusonline.mapper")
public class AzkabanTimedsyncOnlineStatusApplication {

    public static void main(String[] args) {
        SpringApplication.run(AzkabanTimedsyncOnlineStatusApplication.class, args);
    }

}
