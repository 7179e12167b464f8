// Stand-in for a Baidu trace: the service and the entity (the tracked person) it records for.
package com.baidu.trace;

public class Trace {
    private final String entityName;

    public Trace(long serviceId, String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
