package uml.tech.bigdata.azkabantimedsyncstatusonline.service;

import java.util.Set;

public interface OnlineService {
    /**
     * An empty set sets every row offline.
     */
    void updateOnineStatus(Set<String> dids);
}
