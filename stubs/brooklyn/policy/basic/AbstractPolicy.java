// Stand-in for Brooklyn's AbstractPolicy.
package brooklyn.policy.basic;

import brooklyn.entity.Entity;
import brooklyn.entity.basic.EntityLocal;
import brooklyn.event.Sensor;
import brooklyn.event.SensorEventListener;

public abstract class AbstractPolicy {

    private EntityLocal entity;

    public void setEntity(EntityLocal entity) {
        this.entity = entity;
    }

    protected <T> void subscribe(Entity producer, Sensor<T> sensor, SensorEventListener<? super T> listener) {
        // Never removed here; Brooklyn's policies unsubscribe on destroy.
        entity.subscribe(producer, sensor, listener);
    }
}
