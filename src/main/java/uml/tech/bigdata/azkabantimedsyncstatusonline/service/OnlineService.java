package uml.tech.bigdata.azkabantimedsyncstatusonline.service;

import java.util.Set;

public interface OnlineService {
    /**
     * Callers must pass a non-empty set of ids.
     */
    void updateOnineStatus(Set<String> dids);
}
