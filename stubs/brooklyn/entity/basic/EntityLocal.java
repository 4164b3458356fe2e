// Stand-in for Brooklyn's EntityLocal; subscriptions are server-wide.
package brooklyn.entity.basic;

import brooklyn.entity.Entity;
import brooklyn.event.AttributeSensor;
import brooklyn.event.Sensor;
import brooklyn.event.SensorEvent;
import brooklyn.event.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EntityLocal implements Entity {

    private static final List<Object[]> subscriptions = new CopyOnWriteArrayList<Object[]>();
    private final String id;

    public EntityLocal(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public <T> void subscribe(Entity producer, Sensor<T> sensor, SensorEventListener<? super T> listener) {
        subscriptions.add(new Object[] {producer, sensor, listener});
    }

    @SuppressWarnings("unchecked")
    public <T> void setAttribute(AttributeSensor<T> sensor, T value) {
        SensorEvent<T> event = new SensorEvent<T>(this, sensor, value);
        for (Object[] s : subscriptions) {
            // Matches by identity, so a new AttributeSensor of the same name misses, unlike
            // Brooklyn, which matches sensor names.
            if ((s[0] == null || s[0] == this) && (s[1] == null || s[1] == sensor)) {
                ((SensorEventListener<T>) s[2]).onEvent(event);
            }
        }
    }
}
