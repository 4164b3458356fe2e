// Stand-in for Brooklyn's SensorEvent.
package brooklyn.event;

import brooklyn.entity.Entity;

public class SensorEvent<T> {

    private final Entity source;
    private final Sensor<T> sensor;
    private final T value;

    public SensorEvent(Entity source, Sensor<T> sensor, T value) {
        this.source = source;
        this.sensor = sensor;
        this.value = value;
    }

    public Entity getSource() {
        return source;
    }

    public Sensor<T> getSensor() {
        return sensor;
    }

    public T getValue() {
        return value;
    }
}
