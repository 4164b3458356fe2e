// Stand-in for Brooklyn's Sensor.
package brooklyn.event;

public interface Sensor<T> {

    String getName();
}
